/*
 * Fills and empties VENDEDORES_EQUIPES, storing only the seller id of each VendEquipe bean,
 * through the database handle supplied by the caller.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.VendEquipe;

/** The sellers of the logged seller's team (VENDEDORES_EQUIPES). */
public class VendEquipeDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public VendEquipeDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(VendEquipe vendEquipe) {
		ContentValues values = new ContentValues();
		values.put("ID_VENDEDOR", vendEquipe.getIdVendedor());
		// Plain insert returns -1 on error instead of throwing, so a failure shows only as false,
		// with no message kept.
		return dbSQLite.insert("VENDEDORES_EQUIPES", null, values) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete("VENDEDORES_EQUIPES", null, null);
	}
}
