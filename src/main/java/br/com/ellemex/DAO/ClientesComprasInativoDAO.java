/*
 * Holds the list of customers who stopped buying. deleteAll and insert rebuild the list, and
 * GetCursorCliInativos hands the rows to a list adapter with the date already formatted for
 * display.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.util.Util;

/** Customers who stopped buying (CLI_COMPRAS_INATIVOS). */
public class ClientesComprasInativoDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public ClientesComprasInativoDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(ClientesCompraInativoBean cliente) {
		ContentValues values = new ContentValues();
		values.put("CODIGO", cliente.getCodigo());
		values.put("NOME", cliente.getNome());
		values.put("FONE", cliente.getFone());
		values.put("CELULAR", cliente.getCelular());
		values.put("CIDADE", cliente.getCidade());
		// With no date the column stays null; such rows sort first in the cursor, because SQLite
		// orders nulls before text in ascending order.
		if (cliente.getDt_ult_compra() != null) {
			values.put("DT_ULT_COMPRA", Util.getFormatoData().format(cliente.getDt_ult_compra()));
		}
		return dbSQLite.insert("CLI_COMPRAS_INATIVOS", null, values) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete("CLI_COMPRAS_INATIVOS", null, null);
	}

	/**
	 * For a CursorAdapter: _id (the customer code), nome, fone, celular, cidade and dt_ult_compra
	 * (dd/MM/yyyy), the longest without buying first.
	 */
	public Cursor GetCursorCliInativos() {
		// The caller owns the returned cursor and must close it. The substr calls take characters
		// 9-10, then 6-7, then 1-4 of the stored yyyy-MM-dd text to build dd/MM/yyyy. The order by
		// uses the stored form, so the oldest purchase comes first.
		return dbSQLite.rawQuery("select CODIGO as _id, NOME as nome, FONE as fone, CELULAR as celular, CIDADE as cidade, "
				+ "substr(DT_ULT_COMPRA,9,2)||'/'||substr(DT_ULT_COMPRA,6,2)||'/'||substr(DT_ULT_COMPRA,1,4) as dt_ult_compra "
				+ "from CLI_COMPRAS_INATIVOS order by DT_ULT_COMPRA", null);
	}
}
