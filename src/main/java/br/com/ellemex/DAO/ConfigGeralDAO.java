/*
 * Reads and writes the single general-settings row and supplies static cursor helpers that other
 * DAOs in the package reuse. getValues is the one mapping from ConfigGeralBean to columns, shared
 * by insert and update. The helpers turn a missing column or null value into 0, an empty string or
 * a null date instead of throwing. update and updateDataImportacao have no where clause, so they
 * change every row and assume the table keeps one.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.Date;

import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.enuns.E_PESQUISA_PRODUTO;
import br.com.garvelor.util.Util;

/**
 * The general settings, one row of CONFIG_GERAL. Dates are kept as yyyy-MM-dd text.
 */
public class ConfigGeralDAO {

	private final String TABLE_NAME = "CONFIG_GERAL";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public ConfigGeralDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** The first row; an unfilled bean (id 0) when the table is empty. */
	public ConfigGeralBean getGeralBean() {
		ConfigGeralBean bean = new ConfigGeralBean();
		// Ordering by _id with limit 1 picks the lowest key if more than one row exists.
		Cursor dados = dbSQLite.rawQuery("select * from " + TABLE_NAME + " order by _id limit 1", null);
		if (dados.moveToFirst()) {
			bean.setId(getInt(dados, "_ID"));
			bean.setLogin(getString(dados, "LOGIN"));
			bean.setPath_servidor(getString(dados, "PATH_SERVIDOR"));
			bean.setVendedor(getInt(dados, "VENDEDOR"));
			bean.setNum_pedido(getInt(dados, "NUM_PEDIDO"));
			bean.setDT_ULT_IMPORTACAO(getData(dados, "DT_ULT_IMPORTACAO"));
			bean.setIpServidor(getString(dados, "IP_SERVIDOR"));
			bean.setTab_preco(getInt(dados, "TAB_PRECO"));
			bean.setLote(getInt(dados, "LOTE"));
			bean.setRamoAtividade(getString(dados, "RAMO_ATIVIDADE"));
			bean.setVl_minimo_pedido(getDouble(dados, "VL_MINIMO_PEDIDO"));
			bean.setVl_minimo_parcela_boleto(getDouble(dados, "VL_MINIMO_PARCELA_BOLETO"));
			bean.setPadraoPesquisaClientes(getString(dados, "PADRAO_PESQ_CLIENTES"));
			bean.setMetaVendas(getDouble(dados, "META_VENDAS"));
			bean.setModoImportacao(getString(dados, "MODO_IMPORTACAO"));
			bean.setIpServerNuvem(getString(dados, "IP_SERVER_NUVEM"));
			bean.setPrazoBloqueio(getInt(dados, "PRAZO_BLOQUEIO"));
			bean.setDtUltImportDupReceber(getData(dados, "dtUltImportDupReceber"));
			bean.setPadraoPesquisaProduto(toPesquisaProduto(getString(dados, "PADRAO_PESQUISA_PRODUTO")));
		}
		dados.close();
		return bean;
	}

	public boolean insert(ConfigGeralBean bean) {
		ContentValues values = getValues(bean);
		// The row is stored with the bean's id or with 1, but the bean itself keeps its original
		// id.
		values.put("_ID", bean.getId() > 0 ? bean.getId() : 1);
		return dbSQLite.insert(TABLE_NAME, null, values) > 0;
	}

	/** Number of rows changed; 0 when there is no settings row yet. */
	public int update(ConfigGeralBean bean) {
		// With no where clause, every row receives the bean's values.
		return dbSQLite.update(TABLE_NAME, getValues(bean), null, null);
	}

	/** Marks today as the day of the last full import. */
	public void updateDataImportacao() {
		ContentValues values = new ContentValues();
		values.put("DT_ULT_IMPORTACAO", Util.getFormatoData().format(Util.getDataAtual()));
		dbSQLite.update(TABLE_NAME, values, null, null);
	}

	public void delete() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	private ContentValues getValues(ConfigGeralBean bean) {
		ContentValues values = new ContentValues();
		values.put("LOGIN", bean.getLogin());
		values.put("PATH_SERVIDOR", bean.getPath_servidor());
		values.put("VENDEDOR", bean.getVendedor());
		values.put("NUM_PEDIDO", bean.getNum_pedido());
		// The import date is formatted without a null check, so the bean must carry a date here,
		// unlike dtUltImportDupReceber below.
		values.put("DT_ULT_IMPORTACAO", Util.getFormatoData().format(bean.getDT_ULT_IMPORTACAO()));
		values.put("IP_SERVIDOR", bean.getIpServidor());
		values.put("TAB_PRECO", bean.getTab_preco());
		values.put("LOTE", bean.getLote());
		values.put("RAMO_ATIVIDADE", bean.getRamoAtividade());
		values.put("VL_MINIMO_PEDIDO", bean.getVl_minimo_pedido());
		values.put("VL_MINIMO_PARCELA_BOLETO", bean.getVl_minimo_parcela_boleto());
		values.put("PADRAO_PESQ_CLIENTES", bean.getPadraoPesquisaClientes());
		values.put("META_VENDAS", bean.getMetaVendas());
		values.put("MODO_IMPORTACAO", bean.getModoImportacao());
		values.put("IP_SERVER_NUVEM", bean.getIpServerNuvem());
		values.put("PRAZO_BLOQUEIO", bean.getPrazoBloqueio());
		// A null date is written as an explicit null, so update clears any stored value instead of
		// leaving it.
		if (bean.getDtUltImportDupReceber() != null) {
			values.put("dtUltImportDupReceber", Util.getFormatoData().format(bean.getDtUltImportDupReceber()));
		} else {
			values.putNull("dtUltImportDupReceber");
		}
		values.put("PADRAO_PESQUISA_PRODUTO", fromPesquisaProduto(bean.getPadraoPesquisaProduto()));
		return values;
	}

	/** CHAR(1) code of the product search: C code, D description, R reference. */
	static E_PESQUISA_PRODUTO toPesquisaProduto(String codigo) {
		// Matching is exact and case-sensitive. C or R pick those modes, and anything else,
		// including null or lowercase, falls back to DESCRICAO.
		if ("C".equals(codigo)) {
			return E_PESQUISA_PRODUTO.CODIGO;
		}
		if ("R".equals(codigo)) {
			return E_PESQUISA_PRODUTO.REFERENCIA;
		}
		return E_PESQUISA_PRODUTO.DESCRICAO;
	}

	static String fromPesquisaProduto(E_PESQUISA_PRODUTO pesquisa) {
		// Inverse of toPesquisaProduto. DESCRICAO and null both give D, so a null mode comes back
		// as DESCRICAO after a write and a read.
		if (pesquisa == E_PESQUISA_PRODUTO.CODIGO) {
			return "C";
		}
		if (pesquisa == E_PESQUISA_PRODUTO.REFERENCIA) {
			return "R";
		}
		return "D";
	}

	static String getString(Cursor dados, String coluna) {
		int i = dados.getColumnIndex(coluna);
		// A column missing from the cursor (index -1) or a SQL null both give an empty string, so
		// callers never get null.
		return (i < 0 || dados.isNull(i)) ? "" : dados.getString(i);
	}

	static int getInt(Cursor dados, String coluna) {
		int i = dados.getColumnIndex(coluna);
		// Only a missing column is turned into 0 here; a null value is not checked and is left to
		// Cursor.getInt.
		return i < 0 ? 0 : dados.getInt(i);
	}

	static double getDouble(Cursor dados, String coluna) {
		int i = dados.getColumnIndex(coluna);
		return i < 0 ? 0 : dados.getDouble(i);
	}

	/** A yyyy-MM-dd column as a Date; null when empty or unreadable. */
	static Date getData(Cursor dados, String coluna) {
		String texto = getString(dados, coluna).trim();
		// Anything shorter than ten characters cannot hold yyyy-MM-dd and gives null. This
		// includes the empty string returned for a missing or null column.
		if (texto.length() < 10) {
			return null;
		}
		try {
			// Only the first ten characters are parsed, so a value with a time after the date,
			// such as yyyy-MM-dd hh:mm, still reads as that day.
			return Util.getFormatoData().parse(texto.substring(0, 10));
		} catch (ParseException e) {
			return null;
		}
	}
}
