/*
 * Replaces the local color, size and size-grid tables with the contents of a JSON array on an
 * AsyncTask, advancing a ProgressDialog as rows are inserted. onPreExecute opens one writable
 * database and passes it to the three DAOs, so doInBackground can wrap the deletes and every
 * insert in a single transaction. Each array element may carry "cores", "tamanhos" and "grades"
 * arrays. A first pass counts them to size the progress steps, and a second pass inserts them.
 * onPostExecute closes the database, dismisses the dialog and shows the resulting message.
 */
package br.com.garvelor.importacao;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import br.com.ellemex.DAO.CorDAO;
import br.com.ellemex.DAO.GradeProdutosDAO;
import br.com.ellemex.DAO.TamanhoDAO;
import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.GradeTamanho;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ImportarDadosConfeccaoJSON extends AsyncTask<String, Integer, String>{
	
	private JsonArray dadosConfeccao;
	private ProgressDialog pgBar;
	private Context contexto;
	private Conexao conexao;
	private SQLiteDatabase dbSQLite;
	private CorDAO corDAO;
	private TamanhoDAO tamanhoDAO;
	private GradeProdutosDAO gradeProdutosDAO;
	/**
	 * Counts the inserts since the last progress step. Because it is a field, the count carries
	 * over between the color, size and grid loops.
	 */
	private int percentual;
	
	public ImportarDadosConfeccaoJSON(Context contexto, JsonArray dadosConfeccao, ProgressDialog pgBar){
		this.contexto = contexto;
		this.dadosConfeccao = dadosConfeccao;
		this.pgBar = pgBar;
	}
	
	@Override
	protected void onPreExecute() {
		conexao = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB());
		// All three DAOs share this one handle, which the single transaction in doInBackground
		// depends on. onPostExecute closes it.
		this.dbSQLite = conexao.getWritableDatabase();
		corDAO = new CorDAO(contexto, dbSQLite);
		tamanhoDAO = new TamanhoDAO(contexto, dbSQLite);
		gradeProdutosDAO = new GradeProdutosDAO(contexto, dbSQLite);
		super.onPreExecute();
	}
	
	@Override
	protected String doInBackground(String... strings) {
		try{
			int iTamanho = 0;
			// The transaction starts before the deletes, so any early return or exception rolls
			// back the wipe too and leaves the old data in place.
			dbSQLite.beginTransaction();
			corDAO.deleteAll();
			tamanhoDAO.deleteAll();
			gradeProdutosDAO.deleteAll();
			// conta o total de registros para o progresso
			for (JsonElement element : dadosConfeccao) {
				JsonObject dConfeccao = element.getAsJsonObject();
				if(dConfeccao.get("cores") != null){
					JsonArray cores = dConfeccao.get("cores").getAsJsonArray();
					
					for (JsonElement item : cores) {
						
						iTamanho++;
					}
				}
				if(dConfeccao.get("tamanhos") != null){
					JsonArray tamanhos = dConfeccao.get("tamanhos").getAsJsonArray();
					
					for (JsonElement item : tamanhos) {
						
						iTamanho++;
					}
				}
				if(dConfeccao.get("grades") != null){
					JsonArray grades = dConfeccao.get("grades").getAsJsonArray();
					
					for (JsonElement item : grades) {
						
						iTamanho++;
					}
				}
			}
			for (JsonElement element : dadosConfeccao) {
				JsonObject dConfeccao = element.getAsJsonObject();
				if(dConfeccao.get("cores") != null){
					JsonArray cores = dConfeccao.get("cores").getAsJsonArray();
					
					for (JsonElement item : cores) {
						JsonObject objCor = item.getAsJsonObject();
						// An element with an "error" key stops reading this colors array only; the
						// sizes and grids are still loaded.
						if(objCor.get("error") != null){
							break;
						}
						Cor cor = new Cor();
						cor.setId(objCor.get("id_cor").getAsInt());
						cor.setDescricao(objCor.get("descricao").getAsString());
						if(!corDAO.insert(cor)){
							// Returning here skips setTransactionSuccessful, so endTransaction in
							// the finally block rolls back everything, including the deletes.
							return "Erro ao cadastrar cor";
						}else{
							// The step threshold is iTamanho / 100 in integer arithmetic. With 250
							// rows it is 2: the counter goes 0, 1, 2, so the first step is
							// published on the third insert and then on every second insert after
							// it. With fewer than 100 rows the threshold is 0 and every insert
							// publishes a step.
							if(percentual >= Math.floor(iTamanho/100)){
								publishProgress(1);
								percentual = 0;
							}
							percentual++;
						}
							
					}
				}
				if(dConfeccao.get("tamanhos") != null){
					JsonArray tamanhos = dConfeccao.get("tamanhos").getAsJsonArray();
					
					for (JsonElement item : tamanhos) {
						JsonObject objTamanho = item.getAsJsonObject();
						if(objTamanho.get("error") != null){
							break;
						}
						Tamanho tamanho = new Tamanho();
						tamanho.setId(objTamanho.get("id_tamanho").getAsInt());
						tamanho.setDescricao(objTamanho.get("descricao").getAsString());
						try{
							// A missing or non-numeric "ordenar" value falls back to 0 instead of
							// failing the import.
							tamanho.setOrdenar(objTamanho.get("ordenar").getAsInt());
						}catch (Exception e) {
							tamanho.setOrdenar(0);
						}
						if(!tamanhoDAO.insert(tamanho)){
							return "Erro ao cadastrar tamanho";
						}else{
							if(percentual >= Math.floor(iTamanho/100)){
								publishProgress(1);
								percentual = 0;
							}
							percentual++;
						}
							
					}
				}
				if(dConfeccao.get("grades") != null){
					JsonArray grades = dConfeccao.get("grades").getAsJsonArray();
					
					for (JsonElement item : grades) {
						JsonObject objGrade = item.getAsJsonObject();
						if(objGrade.get("error") != null){
							break;
						}
						GradeTamanho gradeTamanho = new GradeTamanho();
						gradeTamanho.setCor(objGrade.get("id_cor").getAsInt());
						gradeTamanho.setEstoque(objGrade.get("estoque").getAsInt());
						gradeTamanho.setPreco(objGrade.get("preco_venda").getAsDouble());
						gradeTamanho.setProduto(objGrade.get("id_produto").getAsInt());
						gradeTamanho.setTamanho(objGrade.get("id_tamanho").getAsInt());
						Log.d("IMPORT_GRADE", String.valueOf(gradeTamanho.getProduto()));
						if(!gradeProdutosDAO.insert(gradeTamanho)){
							return "Erro ao cadastrar grade";	
						}else{
							if(percentual >= Math.floor(iTamanho/100)){
								publishProgress(1);
								percentual = 0;
							}
							percentual++;
						}
							
					}
				}
			}
			// This is reached only when every insert succeeded, and it makes endTransaction
			// commit.
			dbSQLite.setTransactionSuccessful();
		}catch (Exception ex) {
			// Any parse error ends up here, such as a missing key or a value of the wrong type,
			// and the transaction is rolled back.
			return "Erro ao cadastrar dados confecção " + ex.getMessage();
		}finally{
			dbSQLite.endTransaction();
		}
		return "OK";
	}
	
	@Override
	protected void onPostExecute(String resultado) {
		super.onPostExecute(resultado);
		dbSQLite.close();
		pgBar.dismiss();
		// A null result is reported as an unknown error.
		if(resultado != null){
			if("OK".equals(resultado)){
				Util.mensagem(contexto, "Dados importados com sucesso", "Atenção");
			}else
				Util.mensagem(contexto, resultado, "Atenção");
		}else {
			Util.mensagem(contexto, "Erro desconhecido ao sincronizar dados", "Atenção");
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// Each published step adds its value, here 1, to the dialog's progress.
		pgBar.incrementProgressBy(values[0]);
	}
	

}
