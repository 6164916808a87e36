/*
 * Keeps the customers' open bills and answers per-customer questions: the list of bills, the
 * unpaid total, a cursor for adapters and whether any bill is overdue past a grace period. Dates
 * are stored as text from Util.getFormatoData(). The overdue check compares them as strings, which
 * gives date order because the yyyy-MM-dd layout sorts like the dates it holds.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.util.Util;

/** Open bills of the customers (DUP_RECEBER); dates kept as yyyy-MM-dd text. */
public class DupReceberDAO {

	private final String TABLE_NAME = "DUP_RECEBER";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public DupReceberDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(DupReceberBean dup) {
		ContentValues values = new ContentValues();
		values.put("_id", dup.getId());
		values.put("NDUP", dup.getNdup());
		// A null series is stored as an empty string, so this insert never leaves SDUP null.
		values.put("SDUP", dup.getSdup() == null ? "" : dup.getSdup());
		values.put("CLIENTE", dup.getCliente());
		if (dup.getDtemissao() != null) {
			values.put("DTEMISSAO", Util.getFormatoData().format(dup.getDtemissao()));
		}
		if (dup.getDtvencto() != null) {
			values.put("DTVENCTO", Util.getFormatoData().format(dup.getDtvencto()));
		}
		values.put("VALOR", dup.getValor());
		values.put("VAL_PAGO", dup.getVal_pago());
		values.put("ID_PEDIDO", dup.getId_pedido());
		values.put("ATRASO", dup.getAtraso());
		return dbSQLite.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE) > 0;
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** The customer's bills, by due date. */
	public List<DupReceberBean> getByCliente(int cliente) {
		List<DupReceberBean> lista = new ArrayList<>();
		// Sorting DTVENCTO as text gives due-date order; bills with a null due date come first.
		Cursor dados = dbSQLite.rawQuery("select * from DUP_RECEBER where CLIENTE = ? order by DTVENCTO, _id, NDUP",
				new String[]{String.valueOf(cliente)});
		while (dados.moveToNext()) {
			DupReceberBean dup = new DupReceberBean();
			dup.setId(ConfigGeralDAO.getInt(dados, "_id"));
			dup.setNdup(ConfigGeralDAO.getInt(dados, "NDUP"));
			dup.setSdup(ConfigGeralDAO.getString(dados, "SDUP"));
			dup.setCliente(ConfigGeralDAO.getInt(dados, "CLIENTE"));
			dup.setDtemissao(ConfigGeralDAO.getData(dados, "DTEMISSAO"));
			dup.setDtvencto(ConfigGeralDAO.getData(dados, "DTVENCTO"));
			dup.setValor(ConfigGeralDAO.getDouble(dados, "VALOR"));
			dup.setVal_pago(ConfigGeralDAO.getDouble(dados, "VAL_PAGO"));
			dup.setId_pedido(ConfigGeralDAO.getInt(dados, "ID_PEDIDO"));
			dup.setAtraso(ConfigGeralDAO.getInt(dados, "ATRASO"));
			lista.add(dup);
		}
		dados.close();
		return lista;
	}

	/** What the customer still owes: the bills' values less what was paid of them. */
	public double getTotalDebitoByCliente(int cliente) {
		// Each bill adds VALOR minus VAL_PAGO, with nulls as 0. For example, a bill of 100 with 30
		// paid and a bill of 50 with nothing paid give 70 + 50 = 120. An overpaid bill lowers the
		// total and can make it negative.
		Cursor dados = dbSQLite.rawQuery("select coalesce(sum(coalesce(VALOR,0) - coalesce(VAL_PAGO,0)),0) from DUP_RECEBER where CLIENTE = ?",
				new String[]{String.valueOf(cliente)});
		double total = dados.moveToFirst() ? dados.getDouble(0) : 0;
		dados.close();
		return total;
	}

	/** The customer's bills as a cursor: _id, ndup, sdup, dtemissao, dtvencto, valor. */
	public Cursor getDebitoCliente(int cliente) {
		// The caller owns the cursor and must close it; the dates stay as raw stored text.
		return dbSQLite.rawQuery("select _id, NDUP, SDUP, DTEMISSAO, DTVENCTO, VALOR from DUP_RECEBER where CLIENTE = ? order by DTVENCTO",
				new String[]{String.valueOf(cliente)});
	}

	/** Whether a bill of the customer is more than prazo days overdue. */
	public boolean getClientesAtraso(int cliente, int prazo) {
		Calendar limite = Calendar.getInstance();
		limite.setTime(Util.getDataAtual());
		// Moves today back by prazo days. With prazo 10, a bill due 11 days ago is before the
		// limit and counts, while one due exactly 10 days ago does not.
		limite.add(Calendar.DAY_OF_MONTH, -prazo);
		Cursor dados = dbSQLite.rawQuery("select count(*) from DUP_RECEBER where CLIENTE = ? and DTVENCTO < ? "
				+ "and coalesce(VALOR,0) > coalesce(VAL_PAGO,0)",
				new String[]{String.valueOf(cliente), Util.getFormatoData().format(limite.getTime())});
		boolean atraso = dados.moveToFirst() && dados.getInt(0) > 0;
		dados.close();
		return atraso;
	}
}
