/*
 * Stores and lists the seller's monthly sales values in METAS_VENDAS, and builds a separate
 * per-month total from the PEDIDO table. Month names come from Util.getNomeMes whenever no stored
 * name is present. excluirTabela followed by criarTabela rebuilds the table from scratch, the
 * second step going through Conexao with this DAO's database handle.
 */
package br.com.ellemex.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.bean.ResumoVendasMensalBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/** Monthly sales of the seller (METAS_VENDAS), and the month-by-month summary of the orders. */
public class MetasVendasDAO {

	private final String TABLE_NAME = "METAS_VENDAS";
	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public MetasVendasDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	public boolean insert(MetasVendasBean meta) {
		ContentValues values = new ContentValues();
		values.put("MES", meta.getMes());
		values.put("ANO", meta.getAno());
		values.put("VALOR_VENDAS", meta.getValor());
		// A bean without a month name gets one derived from its month number, so the row is stored
		// with a name.
		values.put("NOME_MES", meta.getNomeMes() != null ? meta.getNomeMes() : Util.getNomeMes(meta.getMes()));
		// insert returns the new row id, or -1 on error, without throwing; the comparison turns
		// that into true or false.
		return dbSQLite.insert(TABLE_NAME, null, values) > 0;
	}

	public void excluirTabela() {
		dbSQLite.execSQL("DROP TABLE IF EXISTS METAS_VENDAS");
	}

	public void criarTabela() {
		// Conexao is built with the app's database name and version only to reach its
		// table-creation method, which is given the handle this DAO already holds.
		new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).criarTabelaMetaVendas(dbSQLite);
	}

	public void deleteAll() {
		dbSQLite.delete(TABLE_NAME, null, null);
	}

	/** Sales per month, oldest first. */
	public List<MetasVendasBean> getMetas() {
		List<MetasVendasBean> lista = new ArrayList<>();
		// Sorting by ANO and then MES gives chronological order, so month 12 of one year comes
		// before month 1 of the next.
		Cursor dados = dbSQLite.rawQuery("select MES, ANO, VALOR_VENDAS, NOME_MES from METAS_VENDAS order by ANO, MES", null);
		while (dados.moveToNext()) {
			MetasVendasBean meta = new MetasVendasBean();
			meta.setMes(dados.getInt(0));
			meta.setAno(dados.getInt(1));
			meta.setValor(dados.getFloat(2));
			// A NULL NOME_MES is filled from the month number in column 0, so every returned bean
			// has a name.
			meta.setNomeMes(dados.isNull(3) ? Util.getNomeMes(dados.getInt(0)) : dados.getString(3));
			lista.add(meta);
		}
		dados.close();
		return lista;
	}

	/** Net total of the stored orders per month, newest first; deleted orders are left out. */
	public List<ResumoVendasMensalBean> getResumoMensal() {
		List<ResumoVendasMensalBean> lista = new ArrayList<>();
		// Expects data as text starting with a four-digit year, a separator and a two-digit month:
		// characters 1-4 give ano and 6-7 give mes, e.g. "YYYY-03-..." yields mes 3. Grouping on
		// the first seven characters makes one row per year-month. A NULL total_liquido counts as
		// 0, a NULL excluido counts as not deleted, and the descending text sort is newest first
		// because the format is fixed-width.
		Cursor dados = dbSQLite.rawQuery("select cast(substr(data,6,2) as integer) as mes, cast(substr(data,1,4) as integer) as ano, "
				+ "sum(coalesce(total_liquido,0)) from PEDIDO where coalesce(excluido,'N') <> 'S' and data is not null "
				+ "group by substr(data,1,7) order by substr(data,1,7) desc", null);
		while (dados.moveToNext()) {
			ResumoVendasMensalBean resumo = new ResumoVendasMensalBean();
			resumo.setMes(dados.getInt(0));
			resumo.setAno(dados.getInt(1));
			// PEDIDO has no month name, so it is always derived from the month number.
			resumo.setNomeMes(Util.getNomeMes(dados.getInt(0)));
			resumo.setValor(dados.getFloat(2));
			lista.add(resumo);
		}
		dados.close();
		return lista;
	}
}
