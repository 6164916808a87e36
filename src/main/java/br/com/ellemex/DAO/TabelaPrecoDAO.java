/*
 * Manages the TABELA_PRECO table: creates or drops it, inserts one row per bean, empties it and
 * reads it all back. GetTabPrecoAux builds on getAll and reduces each table to code and
 * description. A failed insert is reported as false, with the message kept for getError.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.TabPrecoAux;
import br.com.garvelor.objetos.TabelaPrecoBean;

/** Price tables (TABELA_PRECO). */
public class TabelaPrecoDAO {

	private final String TABLE_NAME = "TABELA_PRECO";
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	/**
	 * Holds the message of the last failed insert; a later successful insert leaves it unchanged.
	 */
	private String error = "";

	public TabelaPrecoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(TabelaPrecoBean tabela) {
		ContentValues values = new ContentValues();
		values.put("_ID", tabela.getId());
		values.put("DESCRICAO", tabela.getDescricao());
		values.put("PERCENTUAL", tabela.getPercentual());
		values.put("TIPO_PERCENTUAL", tabela.getTipoPercentual());
		values.put("QTD_MIN_PECAS", tabela.getQtdMinPecas());
		try {
			// insertOrThrow rather than insert, so a duplicate _ID or another constraint failure
			// is caught here and turned into false with its message.
			dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			return true;
		} catch (SQLiteException e) {
			error = "Erro ao cadastrar tabela de preço " + e.getMessage();
			return false;
		}
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	public void excluirTabela() {
		// Dropping loses every stored row; criaTabela must run afterwards before any insert or
		// query on this table.
		dbSQLite.execSQL("DROP TABLE IF EXISTS TABELA_PRECO");
	}

	public void criaTabela() {
		// IF NOT EXISTS makes repeated calls harmless when the table is already there.
		dbSQLite.execSQL("CREATE TABLE IF NOT EXISTS TABELA_PRECO ( [_ID] INTEGER PRIMARY KEY NOT NULL, [DESCRICAO] VARCHAR(100), "
				+ "[PERCENTUAL] NUMERIC(9,2), [VALOR_PROD] NUMERIC(9,2), [TIPO_PERCENTUAL] VARCHAR(1), [QTD_MIN_PECAS] INTEGER)");
	}

	/** Every price table, by id. */
	public List<TabelaPrecoBean> getAll() {
		List<TabelaPrecoBean> lista = new ArrayList<>();
		// The select's column order fixes the indexes 0 to 4 read below; changing one means
		// changing the other.
		Cursor dados = dbSQLite.rawQuery("select _ID, DESCRICAO, PERCENTUAL, TIPO_PERCENTUAL, QTD_MIN_PECAS from TABELA_PRECO order by _ID", null);
		while (dados.moveToNext()) {
			TabelaPrecoBean tabela = new TabelaPrecoBean();
			tabela.setId(dados.getInt(0));
			tabela.setDescricao(dados.getString(1));
			tabela.setPercentual(dados.getDouble(2));
			tabela.setTipoPercentual(dados.getString(3));
			tabela.setQtdMinPecas(dados.getInt(4));
			lista.add(tabela);
		}
		dados.close();
		return lista;
	}

	/** Code and description of every price table, for pickers. */
	public List<TabPrecoAux> GetTabPrecoAux() {
		List<TabPrecoAux> lista = new ArrayList<>();
		// Runs one full query through getAll, so the result follows its order by id.
		for (TabelaPrecoBean tabela : getAll()) {
			TabPrecoAux aux = new TabPrecoAux();
			aux.setCodigo(tabela.getId());
			aux.setDescricao(tabela.getDescricao());
			lista.add(aux);
		}
		return lista;
	}

	public String getError() {
		return error;
	}
}
