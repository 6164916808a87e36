/*
 * Replaces the local last-purchase table with the rows of a JSON array on an AsyncTask.
 * onPreExecute opens a writable database and creates the DAO on it, a date format and a Calendar.
 * doInBackground deletes all rows and inserts one DadosUltCompraBean per element inside a single
 * transaction, then returns "OK" or a message. onPostExecute closes the database.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import br.com.ellemex.DAO.DadosUltCompraDAO;
import br.com.garvelor.bean.DadosUltCompraBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImportarDadosUltCompraJSON extends AsyncTask<String, Integer, String> {

	private JsonArray dadosUltCompra = null;
	private int qtdRegistros;
	private ProgressDialog pgBar;
	private Context contexto;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private DadosUltCompraDAO dadosUltCompraDAO;
	private SimpleDateFormat dateFormat;
	private Calendar calendario;
	private String strData;
	/**
	 * These hold scratch values for the date of the row being parsed.
	 */
	private int ano, mes, dia;
	
	public ImportarDadosUltCompraJSON(Context contexto, JsonArray dadosUltCompra, int qtdRegistros, ProgressDialog pgBar){
		this.contexto = contexto;
		this.dadosUltCompra = dadosUltCompra;
		this.pgBar = pgBar;
		this.qtdRegistros = qtdRegistros;
	}
	
	@Override
	protected void onPreExecute() {
		// Later code sets only the year, month and day on this Calendar. Each stored date
		// therefore keeps the time of day at which the Calendar was created. The same instance is
		// reused for every row.
		calendario = Calendar.getInstance();
		conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
		this.dbSQLite = conexao.getWritableDatabase();
		dadosUltCompraDAO = new DadosUltCompraDAO(contexto, dbSQLite);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... strings) {
		try{
			dbSQLite.beginTransaction();
			// The delete runs inside the transaction, so any error return below rolls it back and
			// the old rows stay.
			dadosUltCompraDAO.deleteAll();
			if(dadosUltCompra != null && dadosUltCompra.size() > 0){
				JsonElement element = dadosUltCompra.get(0);
				JsonObject dUltCompra = element.getAsJsonObject();
				// A server error arrives as an "error" key on the first element. Its text is
				// returned as the result and nothing is committed.
				if(dUltCompra.get("error") != null){
					return dUltCompra.get("error").getAsString();
				}
				for (int i = 0; i < dadosUltCompra.size(); i++) {
					element = dadosUltCompra.get(i);
					dUltCompra = element.getAsJsonObject();
					
					DadosUltCompraBean dadosUltCompraBean = new DadosUltCompraBean();
					dadosUltCompraBean.setId(dUltCompra.get("id").getAsInt());
					dadosUltCompraBean.setProduto(dUltCompra.get("produto").getAsInt());
					dadosUltCompraBean.setQtd(dUltCompra.get("qtd").getAsFloat());
					dadosUltCompraBean.setValor_ult_compra(dUltCompra.get("valor_ult_compra").getAsFloat());
					dadosUltCompraBean.setQtd_ult_compra(dUltCompra.get("qtd_ult_compra").getAsFloat());
					dadosUltCompraBean.setDias_sem_comprar(dUltCompra.get("dias_sem_comprar").getAsInt());
					dadosUltCompraBean.setId_vendedor(dUltCompra.get("id_vendedor").getAsInt());
					dadosUltCompraBean.setId_cliente_ti(dUltCompra.get("id_cliente_ti").getAsInt());
					dadosUltCompraBean.setId_cliente(dUltCompra.get("id_cliente").getAsInt());
					// data no formato yyyy-MM-dd
					strData = dUltCompra.get("dt_ult_compra").getAsString();
					// The date is read at fixed positions: characters 0 to 3 are the year, 5 to 6
					// the month and 8 to 9 the day. A shorter string throws, and the exception is
					// caught below.
					ano = new Integer(strData.substring(0, 4));
					mes = new Integer(strData.substring(5, 7));
					dia = new Integer(strData.substring(8,10));
					calendario.set(Calendar.YEAR, ano);
					// Calendar months start at 0, so month 7 in the text is stored as 6.
					calendario.set(Calendar.MONTH, mes - 1);
					calendario.set(Calendar.DAY_OF_MONTH, dia);
					dadosUltCompraBean.setDt_ult_compra(calendario.getTime());
					if(!dadosUltCompraDAO.insert(dadosUltCompraBean)){
						return "Erro ao cadastrar dados da última compra";
					}
				}
			}else{
				// A null or empty array commits nothing, because setTransactionSuccessful is
				// skipped.
				return "Nenhuma informação retornada, tente novamente";
			}
			
			dbSQLite.setTransactionSuccessful();
			// The finally block still runs after this return, and endTransaction then commits.
			return "OK";
		}catch (Exception ex) {
			return "Erro ao cadastrar dados última compra " + ex.getMessage();
		}finally{
			dbSQLite.endTransaction();
		}
		
	}
	
	@Override
	protected void onPostExecute(String resultado) {
		// Closes the handle opened in onPreExecute, once the background work has finished with it.
		dbSQLite.close();
		super.onPostExecute(resultado);
	} 
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		pgBar.incrementProgressBy(values[0]);
	}

}
