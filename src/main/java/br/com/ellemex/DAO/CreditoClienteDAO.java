/*
 * Keeps customers' credit amounts, one row per credit, and sums them per customer. The table is
 * created on construction, a rejected insert is reported through getError, and deleteAll removes
 * every credit.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import br.com.garvelor.cadastros.CreditoCliente;

/**
 * Customers' credits. No schema script creates this table, so the constructor does, as
 * LiberaDispositivoDAO does for its own.
 */
public class CreditoClienteDAO {

	private final String TABLE_NAME = "CREDITO_CLIENTE";
	private Context contexto;
	private SQLiteDatabase dbSQLite;
	private String error = "";

	public CreditoClienteDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
		criaTabela();
	}

	private void criaTabela() {
		dbSQLite.execSQL("CREATE TABLE IF NOT EXISTS CREDITO_CLIENTE ([_ID] INTEGER NOT NULL PRIMARY KEY, "
				+ "[CLIENTE] INTEGER, [VALOR_CREDITO] NUMERIC(15,2))");
	}

	public boolean insert(CreditoCliente credito) {
		ContentValues values = new ContentValues();
		// _ID comes from the bean and is the primary key, so inserting an id that is already
		// present fails and is reported as false.
		values.put("_ID", credito.getId());
		values.put("CLIENTE", credito.getCliente());
		values.put("VALOR_CREDITO", credito.getValorCredito());
		try {
			dbSQLite.insertOrThrow(TABLE_NAME, null, values);
			return true;
		} catch (SQLiteException e) {
			error = "Erro ao cadastrar crédito do cliente " + e.getMessage();
			return false;
		}
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** The sum of the customer's credits; 0 when there is none. */
	public double getTotalCliente(int cliente) {
		// The inner sum is null when the customer has no rows, and coalesce turns that into 0. For
		// credits of 10.50 and 4.50 the result is 15.0.
		Cursor dados = dbSQLite.rawQuery("select coalesce(sum(VALOR_CREDITO),0) from CREDITO_CLIENTE where CLIENTE = ?",
				new String[]{String.valueOf(cliente)});
		double total = dados.moveToFirst() ? dados.getDouble(0) : 0;
		dados.close();
		return total;
	}

	public String getError() {
		return error;
	}
}
