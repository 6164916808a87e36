/*
 * Replaces two locally stored price tables with data from the web service on a background thread
 * started in onCreate. run first imports the per-product price entries and then the table list
 * fetched by getCadTabelaPreco, one after the other on that thread. Both importers count the
 * records in the XML, clear the local table only if there is at least one, parse record by record
 * from a fresh copy of the text, and compare the number inserted with the count to choose the
 * notification. The error and msgError fields are set only by ImportaTabelaFpagto and read by
 * both.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.IBinder;

import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.cadastros.ProdTabPreco;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TabelaPrecoBean;
import br.com.garvelor.util.Util;

public class ImportaTabelaPrecos extends Service implements Runnable {

	private NotificationManager mNM;
	private TabelaPrecoBean tabelaPreco;
	private boolean error;
	private String msgError;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Thread th = new Thread(this);
		// The imports do network and database work, so they run off the main thread.
		th.start();
	}

	@Override
	public void run() {
		ImportaProdTabPreco();
		// Runs even when ImportaProdTabPreco called stopSelf, because stopSelf does not end this
		// thread.
		ImportaTabelaFpagto();
	}
	
	private void ImportaTabelaFpagto(){
		Conexao conexao = new Conexao(getBaseContext(), Util.getDataBaseName(), null, Util.getVersaoDB());
		// This one connection serves both the address lookup and the writes, and the finally block
		// closes it on every path, including exceptions.
		SQLiteDatabase dbSQLite = conexao.getWritableDatabase();
		try{
			TabelaPrecoDAO tabelaPrecoDao = new TabelaPrecoDAO(getBaseContext(), dbSQLite);

			String url = Util.getWebService(dbSQLite, getBaseContext());
			WebService ws = new WebService(url, getBaseContext());
			String Vresultado = ws.getCadTabelaPreco();
			if(Vresultado.trim().toUpperCase().equals("FALHA_SERVIDOR")){
				Util.showNotification(getBaseContext(), "Erro Importacao Tabela Preco ", "Falha de Comunicacao com o servidor");
				stopSelf();
			}else{
				if(Vresultado.trim().length()>0){
					StringBuffer buffer = new StringBuffer(Vresultado);
					int tamanho = 0, inicio, fim;
					//Conta os itens retornados
					while(true) {
						inicio = buffer.indexOf("<Id>");
						fim    = buffer.indexOf("</Id>");
						if(inicio>0){//se achou o Id no xml...
							tamanho= tamanho+1;
							buffer.delete(inicio,fim+4);
						} else break;
					}
					
					// The counting pass consumed the tags, so parsing restarts from the untouched
					// response.
					buffer = new StringBuffer(Vresultado);
					if(tamanho>0){
						// The table is dropped and recreated only when at least one record
						// arrived, so an answer without <Id> tags keeps the current rows.
						tabelaPrecoDao.excluirTabela();
						tabelaPrecoDao.criaTabela();
					}
					int i=0;
					
					while(true){
						inicio = buffer.indexOf("<Id>");
						fim = buffer.indexOf("</Id>");
						
						// A record starts at each <Id>; the loop stops when no further pair is
						// found.
						if(inicio<=0 || fim <=0) break;
						
						tabelaPreco = new TabelaPrecoBean();
						int id = Integer.valueOf(buffer.substring(inicio+"<Id>".length(),fim));
						buffer.delete(inicio, fim+"</Id>".length());
						tabelaPreco.setId(id);
						
						inicio = buffer.indexOf("<Descricao>");
						fim    = buffer.indexOf("</Descricao>");
						if(inicio>0 && fim>0){
							String descricao = buffer.substring(inicio+"<Descricao>".length(), fim);
							tabelaPreco.setDescricao(descricao);
							buffer.delete(inicio,fim+"</Descricao>".length());
						}
						inicio = buffer.indexOf("<Percentual>");
						fim =    buffer.indexOf("</Percentual>");
						if(inicio>0 && fim>0){
							String xPercentual = buffer.substring(inicio+"<Percentual>".length(),fim);
							// Commas become dots so a value such as 12,5 parses as 12.5; anything
							// still unreadable is stored as 0.
							xPercentual = xPercentual.replace(",", ".");
							try{
								tabelaPreco.setPercentual(Double.parseDouble(xPercentual));
							}catch(Exception e){
								tabelaPreco.setPercentual(0.00);
							}
							buffer.delete(inicio,fim+"</Percentual>".length());
							
						}
						
						inicio = buffer.indexOf("<Tipo>");
						fim = buffer.indexOf("</Tipo>");
						if(inicio>0 && fim>0){
							String TipoPercentual = buffer.substring(inicio+"<Tipo>".length(),fim);
							tabelaPreco.setTipoPercentual(TipoPercentual);
							buffer.delete(inicio,fim+"</Tipo>".length());
						}
						
						try{
							tabelaPrecoDao.insert(tabelaPreco);
							i = i+1;
						}catch(SQLiteException sqle){
							error = true;
							msgError = "SQLiteException "+sqle.getMessage();
							// An insert failure ends the loop, so i stays below tamanho and the
							// error notification is shown.
							break;
						}catch(Exception sqle){
							error = true;
							msgError = "Exception "+sqle.getMessage();
							break;
						}
						
					}
					// Success needs every counted record inserted: with tamanho 3, all three
					// inserts must pass, and zero records never counts as success.
					if(i==tamanho && i!=0 && error==false){
						Util.showNotification(getBaseContext(), "Tabela de Precos Importada", "Tabela de Precos Importada com sucesso");
					}else{
						Util.showNotification(getBaseContext(), "Erro Importacao Tabela Preco "+msgError, "Tabela de Precos não importados");
					}
					
					stopSelf();
				}else{
					Util.showNotification(getBaseContext(), "Erro Importacao Tabela Preco "+msgError, "Retorno Vazio pelo WebService");
					stopSelf();
				}
				
			}
		}finally{
			dbSQLite.close();
		}
		
	}
	
	
	/**
	 * Replaces the per-product price entries. All rows are deleted only once the download holds
	 * entries, so a failed download keeps the current ones.
	 */
	private void ImportaProdTabPreco(){
		
		SQLiteDatabase db = Util.criaDatabase(getBaseContext());
		String url = Util.getWebService(db,getBaseContext());
		// Closed after reading the address so it is not held open during the download; it is
		// reopened before the writes.
		db.close();
		
		WebService ws = new WebService(url,getBaseContext());
			String Vresultado = ws.getProdTabPreco();
			
			if(Vresultado.trim().toUpperCase().equals("FALHA_SERVIDOR")){
				Util.showNotification(getBaseContext(), "Erro Importacao Tabela Preco ", "Falha de Comunicacao com o servidor");
				
				stopSelf();
			}else{
				
				
				if(Vresultado.trim().length()>0){
					StringBuffer buffer = new StringBuffer(Vresultado);
					int tamanho = 0, i = 0;
					int inicio1, fim1;
					
					while(true) {
						inicio1 = buffer.indexOf("<ID_TABELA>");
						fim1    = buffer.indexOf("</ID_TABELA>");
						if(inicio1>0){//se achou o ID_TABELA no xml...
							tamanho= tamanho+1;
							buffer.delete(inicio1,fim1+"</ID_TABELA>".length());
						} else break;
					}
					
					buffer = new StringBuffer(Vresultado);
					i = 0;
					db = Util.criaDatabase(getBaseContext());
					//Excluir a tabela ProdTabPreco do Dispositivo
					if(tamanho>0){
						// Existing rows are deleted only when the download holds at least one
						// entry, as counted above.
						db.execSQL("delete from PROD_TAB_PRECO_REPRESENT");
					}
					while(true) {
						
						inicio1 = buffer.indexOf("<ID_TABELA>");
						fim1    = buffer.indexOf("</ID_TABELA>");
						// A record needs both ID_TABELA tags; the other fields are optional and
						// are left unset on the new ProdTabPreco when their tags are absent.
						if(inicio1>0 && fim1>0){//testa se achou a posição inicial e final da marcação
							ProdTabPreco prodTabPreco = new ProdTabPreco(db);
							prodTabPreco.setId_tabela(Integer.valueOf(buffer.substring(inicio1+"<ID_TABELA>".length(),fim1)));
							buffer.delete(inicio1, fim1+"</ID_TABELA>".length());
							
							inicio1 = buffer.indexOf("<ID_PRODUTO>");
							fim1 	= buffer.indexOf("</ID_PRODUTO>");
							if(inicio1>0 && fim1>0){//testa se achou a posição inicial e final da marcação
								prodTabPreco.setId_produto(Integer.valueOf(buffer.substring(inicio1+"<ID_PRODUTO>".length(),fim1)));
								buffer.delete(inicio1,fim1+"</ID_PRODUTO>".length());
							}
							
							inicio1 = buffer.indexOf("<PERCENTUAL>");
							fim1 = buffer.indexOf("</PERCENTUAL>");
							if(inicio1>0 && fim1>0){
								String valorTemp ;
								valorTemp = buffer.substring(inicio1+"<PERCENTUAL>".length(),fim1);
								valorTemp = valorTemp.replace(",", ".");
								// An unreadable value becomes 0.
								try{
									prodTabPreco.setPercentual(Double.valueOf(valorTemp));
								}catch(NumberFormatException e){
									prodTabPreco.setPercentual(0.00);
								}
								buffer.delete(inicio1,fim1+"</PERCENTUAL>".length());
							}
							
							inicio1 = buffer.indexOf("<VALOR>");
							fim1 = buffer.indexOf("</VALOR>");
							if(inicio1>0 && fim1>0){
								String valorTemp ;
								valorTemp = buffer.substring(inicio1+"<VALOR>".length(),fim1);
								valorTemp = valorTemp.replace(",", ".");
								try{
									prodTabPreco.setValor(Double.valueOf(valorTemp));
								}catch(NumberFormatException e){
									prodTabPreco.setValor(0.00);
								}
								buffer.delete(inicio1,fim1+"</VALOR>".length());
							}
							
							inicio1 = buffer.indexOf("<TIPO_PERCENT>");
							fim1 = buffer.indexOf("</TIPO_PERCENT>");
							if(inicio1>0 && fim1>0){
								String valorTemp ;
								valorTemp = buffer.substring(inicio1+"<TIPO_PERCENT>".length(),fim1);
								prodTabPreco.setTipo_percentual(valorTemp);
								buffer.delete(inicio1,fim1+"</TIPO_PERCENT>".length());
							}
							
							
							prodTabPreco.insert();
							i = i+1;
							
						} else {
							break; 
						}
					}
					if(db.isOpen()){
						db.close();
					}
					// A full import raises no notification; only a shortfall or a zero count does.
					// error is still false here, since only ImportaTabelaFpagto sets it and run
					// calls that afterwards.
					if(i==tamanho && i!=0 && error==false){
						//todos os registros importados: nenhuma notificacao
					}else{
						Util.showNotification(getBaseContext(), "Erro Importacao ProdTabPreco "+msgError, "Não foram importados todos os registros");
					}
				}else{
					Util.showNotification(getBaseContext(), "Erro Importacao ProdTabPreco "+msgError, "Retorno Vazio do WebService");
				}
			}
				
		}

}
