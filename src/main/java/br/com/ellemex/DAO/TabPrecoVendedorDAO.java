/*
 * Empties the tabPrecoVendedor table through the database handle the caller supplies.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** The price tables each seller may use (tabPrecoVendedor). */
public class TabPrecoVendedorDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public TabPrecoVendedorDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public void deleteAll() {
		// A null where clause removes every row but leaves the table in place.
		dbSQLite.delete("tabPrecoVendedor", null, null);
	}
}
