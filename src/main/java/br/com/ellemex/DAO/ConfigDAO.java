/*
 * Loads one CONFIG_GERAL row into the smaller ConfigBean. It reuses ConfigGeralDAO's static column
 * readers, so missing columns give 0 or an empty string and dates go through the same yyyy-MM-dd
 * parsing.
 */
package br.com.ellemex.DAO;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.garvelor.objetos.ConfigBean;

/**
 * CONFIG_GERAL read as the short ConfigBean (server, seller, price table, branch of activity).
 */
public class ConfigDAO {

	private Context contexto;
	private SQLiteDatabase dbSQLite;

	public ConfigDAO(Context contexto, SQLiteDatabase dbSQLite) {
		this.contexto = contexto;
		this.dbSQLite = dbSQLite;
	}

	/** The settings row with this _ID; an unfilled bean when there is none. */
	public ConfigBean getById(int id) {
		ConfigBean bean = new ConfigBean();
		// Filters on _id, so the caller must pass the row's actual key; ConfigGeralDAO.insert
		// stores 1 when no id is given.
		Cursor dados = dbSQLite.rawQuery("select * from CONFIG_GERAL where _id = ?", new String[]{String.valueOf(id)});
		if (dados.moveToFirst()) {
			bean.setId(ConfigGeralDAO.getInt(dados, "_ID"));
			bean.setLogin(ConfigGeralDAO.getString(dados, "LOGIN"));
			bean.setIp_servidor(ConfigGeralDAO.getString(dados, "IP_SERVIDOR"));
			bean.setPath_servidor(ConfigGeralDAO.getString(dados, "PATH_SERVIDOR"));
			bean.setTab_preco(ConfigGeralDAO.getInt(dados, "TAB_PRECO"));
			bean.setDT_ULT_IMPORTACAO(ConfigGeralDAO.getData(dados, "DT_ULT_IMPORTACAO"));
			bean.setNum_pedido(ConfigGeralDAO.getInt(dados, "NUM_PEDIDO"));
			bean.setVendedor(ConfigGeralDAO.getInt(dados, "VENDEDOR"));
			bean.setUsar_ip_servidor(ConfigGeralDAO.getString(dados, "USAR_IP_SERVIDOR"));
			// Unlike the other fields, this reads the column directly, so a null RAMO_ATIVIDADE
			// stays null instead of becoming an empty string.
			bean.setRamoAtividade(dados.getString(dados.getColumnIndex("RAMO_ATIVIDADE")));
			bean.setPadraoPesquisaProduto(ConfigGeralDAO.toPesquisaProduto(ConfigGeralDAO.getString(dados, "PADRAO_PESQUISA_PRODUTO")));
		}
		dados.close();
		return bean;
	}
}
