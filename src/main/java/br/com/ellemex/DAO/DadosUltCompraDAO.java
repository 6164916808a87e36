/*
 * Writes last-purchase figures per customer and product. The class offers only an insert that
 * replaces existing rows and deleteAll; it has no readers.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.util.Util;

/** Each customer's last purchase of each product (dadosUltCompra). */
public class DadosUltCompraDAO {

	private final String TABLE_NAME = "dadosUltCompra";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public DadosUltCompraDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(DadosUltCompraBean dados) {
		ContentValues values = new ContentValues();
		values.put("_id", dados.getId());
		values.put("produto", dados.getProduto());
		values.put("qtd", dados.getQtd());
		values.put("valor_ult_compra", dados.getValor_ult_compra());
		// Without a date the column is left out. Because CONFLICT_REPLACE deletes the old row
		// first, a replaced row does not keep its previous date.
		if (dados.getDt_ult_compra() != null) {
			values.put("dt_ult_compra", Util.getFormatoData().format(dados.getDt_ult_compra()));
		}
		values.put("qtd_ult_compra", dados.getQtd_ult_compra());
		values.put("dias_sem_comprar", dados.getDias_sem_comprar());
		values.put("id_vendedor", dados.getId_vendedor());
		values.put("id_cliente_ti", dados.getId_cliente_ti());
		values.put("id_cliente", dados.getId_cliente());
		values.put("qtdComprar", dados.getQtdComprar());
		// A row whose key is already stored is replaced whole, so inserting the same record again
		// overwrites it instead of failing.
		return dbSQLite.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}
}
