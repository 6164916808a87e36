/*
 * Records and checks the days on which a full data import ran, one row per day in atualiza_dados.
 * Both methods format the day with Util.getFormatoData(), so a lookup matches only rows written
 * with that same pattern.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import br.com.garvelor.bean.AtualizacaoDados;
import br.com.garvelor.util.Util;

/** The days on which the full import ran (atualiza_dados). */
public class AtualizacaoDadosDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public AtualizacaoDadosDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** Whether the import already ran on that day. */
	public boolean getByData(Date data) {
		Cursor dados = dbSQLite.rawQuery("select count(*) from atualiza_dados where data = ?",
				new String[]{Util.getFormatoData().format(data)});
		// moveToFirst guards an empty cursor, but count(*) always yields one row, so any stored
		// match for the day makes this true.
		boolean existe = dados.moveToFirst() && dados.getInt(0) > 0;
		dados.close();
		return existe;
	}

	public boolean insert(AtualizacaoDados atualizacao) {
		ContentValues values = new ContentValues();
		values.put("data", Util.getFormatoData().format(atualizacao.getData()));
		return dbSQLite.insert("atualiza_dados", null, values) > 0;
	}
}
