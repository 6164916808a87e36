/*
 * Stores cities and looks them up by id or by state. Both readers map rows through lerCidade,
 * which depends on the select listing ID, NOME and UF in that order.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.CidadeBean;

/** Cities (table cidades). */
public class CidadeDAO {

	private final String TABLE_NAME = "cidades";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public CidadeDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(CidadeBean cidade) {
		ContentValues values = new ContentValues();
		values.put("ID", cidade.getId());
		values.put("NOME", cidade.getNome());
		values.put("UF", cidade.getUf());
		// CONFLICT_REPLACE lets a repeated insert overwrite a city whose key is already stored
		// instead of failing.
		return dbSQLite.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** The city with this id; an unfilled bean when it is not stored. */
	public CidadeBean getById(int id) {
		CidadeBean cidade = new CidadeBean();
		Cursor dados = dbSQLite.rawQuery("select ID, NOME, UF from cidades where ID = ?", new String[]{String.valueOf(id)});
		if (dados.moveToFirst()) {
			cidade = lerCidade(dados);
		}
		dados.close();
		return cidade;
	}

	/** The cities of one state, by name. */
	public List<CidadeBean> getByUF(String uf) {
		List<CidadeBean> lista = new ArrayList<>();
		Cursor dados = dbSQLite.rawQuery("select ID, NOME, UF from cidades where upper(trim(UF)) = ? order by NOME",
				new String[]{uf == null ? "" : uf.trim().toUpperCase()});
		while (dados.moveToNext()) {
			lista.add(lerCidade(dados));
		}
		dados.close();
		return lista;
	}

	/**
	 * Reads only the current row; the caller positions the cursor and closes it.
	 */
	private CidadeBean lerCidade(Cursor dados) {
		CidadeBean cidade = new CidadeBean();
		cidade.setId(dados.getInt(0));
		cidade.setNome(dados.getString(1));
		cidade.setUf(dados.getString(2));
		return cidade;
	}
}
