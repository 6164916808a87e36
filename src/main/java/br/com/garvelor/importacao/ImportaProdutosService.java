/*
 * Downloads the product catalogue from the web service in batches on a background thread and
 * replaces the local product table with it. run reads the service address from the database and
 * asks for the highest product code. It then empties the product table and keeps requesting the
 * products after the last code imported, passing each XML batch to setDadosProduto, which inserts
 * every product it parses and returns the last code it saw. The loop ends when that code reaches
 * the highest code or on any failure, and a notification reports the outcome; the import date is
 * saved only on success.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ProdutoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ImportaProdutosService extends Service implements Runnable{

	private NotificationManager mNM;
	private SQLiteDatabase db;
	private ProdutoDAO produtoDAO;
	private String xPreco;
	/**
	 * Set by setDadosProduto just before it returns -1, either from the sale-price exception or
	 * from the DAO's error after a failed insert; run shows it as the notification text.
	 */
	private String xErro = "";	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}
	
	@Override
	public void onCreate(){
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// onCreate runs on the main thread and the import does network and database calls, so the
		// work goes to its own thread; each creation of the service starts one import.
		Thread th = new Thread(this);
		th.start();
	}

	@Override
	public void run() {
		// The database is opened to read the web service address, closed for the first network call,
		// and opened again for the product writes.
		db = Util.criaDatabase(getBaseContext());
		String url = Util.getWebService(db,getBaseContext());
		db.close();
		WebService ws = new WebService(url,getBaseContext());
		// -1 means the highest code could not be obtained, which skips the import and leaves the
		// current products in place.
		int maxCod = ws.getUltimoCodigoProduto();
		if(maxCod!=-1){
			db = Util.criaDatabase(getBaseContext());
			produtoDAO = new ProdutoDAO(getBaseContext(), db);
			int ultimoCodigo = 0;
			String msgErro = "Produtos Importados com sucesso";
			boolean erro = false;
			// All products are removed before the first batch arrives, so a run that breaks out
			// early leaves only the products inserted up to that point.
			produtoDAO.deleteAll();
			// ultimoCodigo holds the last product code imported and is passed to each request. The
			// loop leaves through the inner break once that code reaches maxCod.
			while(ultimoCodigo <= maxCod){
				// Connectivity is checked before every batch, so losing the connection mid-import
				// stops the loop with an error.
				if(!Util.VerificaConexao(getBaseContext())){
					msgErro = "Dispositivo sem conexão [";
					erro=true;
					break;
				}
				try{
					if(ultimoCodigo<maxCod){
						String Vresultado = ws.getXMLProduto(ultimoCodigo);
						// The service reports a server-side failure with this literal text instead
						// of XML; trim and upper-case let the match ignore surrounding spaces and
						// letter case.
						if(Vresultado.trim().toUpperCase().equals("FALHA_SERVIDOR")){
							msgErro = "Falha de Comunicacao com o servidor [";
							erro = true;
							break;
						}
						//Preenche stringbuffer com o resultado do getXmlWebservice
						StringBuffer buffer = new StringBuffer(Vresultado);
						Produtos prod = new Produtos();
						// The returned code is the starting point of the next request: a batch
						// ending at product 250 makes the next call getXMLProduto(250), and if
						// maxCod is 250 the else branch below ends the loop.
						ultimoCodigo = setDadosProduto(buffer, prod);
						if(ultimoCodigo==-1){
							msgErro = xErro;
							erro=true;
							break;
						}
					}else{
						break;
					}
					
				}catch(Exception e){
					msgErro = "Erro ao importar Produtos ["+e.getMessage()+"]";
					erro=true;
					break;
				}
			}
			
			// Shown on both outcomes; msgErro keeps its success text unless one of the breaks
			// above replaced it.
			Util.showNotification(getBaseContext(), msgErro, "");
			
			// The last-import date is recorded only when every batch succeeded.
			if(!erro){
				ConfigGeralDAO cDAO = new ConfigGeralDAO(this, db);
				ConfigGeralBean cGeral = cDAO.getGeralBean();
				cGeral.setDT_ULT_IMPORTACAO(Util.getDataAtual());
				cDAO.updateDataImportacao();
			}
			
			stopSelf();
			if(db.isOpen()){
				db.close();
			}
			
			
		}else{
			// Nothing was deleted on this path, since deleteAll runs only after a valid maximum
			// code.
			Util.showNotification(getBaseContext(), "Falha de comunicacao com o servidor", "");
			stopSelf();
		}			
	}
	
	/**
	 * Parses one XML batch, inserting each product through produtoDAO, and returns the code of the
	 * last product parsed, or -1 with xErro set when a sale price cannot be read or an insert
	 * fails. The same Produtos object is reused for every product in the batch, and setters run
	 * only for tags that are present, so a field whose tag is absent keeps the previous product's
	 * value.
	 */
	private int setDadosProduto(StringBuffer buffer, Produtos prod){

		int retorno = 0;
		
		int inicio1 = buffer.indexOf("<CODIGO>");
		if(inicio1>0){//se achou o codigo, então achou todos os dados referente ao produto.
			// Deletes from index 1 to one character before <CODIGO>, keeping the first character
			// and the one just before the tag; with the tag at 50, indices 1 to 48 go and the tag
			// moves to index 2, which still passes the >0 tests below.
			buffer.delete(1, inicio1-1);
		}
		
		// Each pass reads one product; every tag pair is deleted after its value is read, so the
		// next indexOf calls land on the following product's tags.
		while(buffer.length()> 0){
			//Id Remoto
			inicio1 	= buffer.indexOf("<CODIGO>");
			int fim1 	= buffer.indexOf("</CODIGO>");
			if(inicio1>0){
				// The offsets are the tag lengths: 8 skips "<CODIGO>" to reach the value and
				// fim1+9 deletes through "</CODIGO>"; every field below follows the same pattern
				// with its own lengths.
				prod.setCodigo(Integer.valueOf(buffer.substring(inicio1+8, fim1)));
				buffer.delete(inicio1,fim1+9);
			}else{
				//Retorna o codigo do ultimo produto processado
				retorno = prod.getCodigo();
				break;
			}
			inicio1 	= buffer.indexOf("<CODBARRA>");
			fim1 		= buffer.indexOf("</CODBARRA>");
			if(inicio1>0){
				prod.setCodBarra(buffer.substring(inicio1+10, fim1));
				buffer.delete(inicio1,fim1+11);	
			}
			//Nome 
			inicio1 	= buffer.indexOf("<DESCRICAO>");
			fim1 		= buffer.indexOf("</DESCRICAO>");
			if(inicio1>0){
				prod.setDescricao(buffer.substring(inicio1+11, fim1));
				buffer.delete(inicio1,fim1+12);
			}
			//Nome Grupo
			inicio1 	= buffer.indexOf("<NOME_GRUPO>");
			fim1 		= buffer.indexOf("</NOME_GRUPO>");
			if(inicio1>0){
				prod.setNomeGrupo(buffer.substring(inicio1+12, fim1));
				buffer.delete(inicio1, fim1+13);
			}
			//Nome Marca
			inicio1 	= buffer.indexOf("<NOME_MARCA>");
			fim1 		= buffer.indexOf("</NOME_MARCA>");
			if(inicio1>0){
				prod.setNomeMarca(buffer.substring(inicio1+12, fim1));
				buffer.delete(inicio1, fim1+13);
			}
			//Cod Grupo
			inicio1 	= buffer.indexOf("<CODGRUPO>");
			fim1 		= buffer.indexOf("</CODGRUPO>");
			if(inicio1>0){
				try{
					// A non-numeric group code is stored as 0 instead of aborting the product.
					prod.setCodGrupo(Integer.valueOf(buffer.substring(inicio1+10, fim1)));
				}catch(Exception e){
					prod.setCodGrupo(0);
				}
				buffer.delete(inicio1, fim1+11);
			}
			//Cod Marca
			inicio1 	= buffer.indexOf("<CODMARCA>");
			fim1 		= buffer.indexOf("</CODMARCA>");
			if(inicio1>0){
				try{
					prod.setCodMarca(Integer.valueOf(buffer.substring(inicio1+10, fim1)));
				}catch(Exception e){
					prod.setCodMarca(0);
				}
				buffer.delete(inicio1, fim1+11);
			}
			//Unidade de compra
			inicio1 	= buffer.indexOf("<UNID_C>");
			fim1 		= buffer.indexOf("</UNID_C>");
			if(inicio1>0){
				prod.setUnid_c(buffer.substring(inicio1+8, fim1));
				buffer.delete(inicio1, fim1+9);
			}
			//Unidade de Venda
			inicio1 	= buffer.indexOf("<UNID_V>");
			fim1 		= buffer.indexOf("</UNID_V>");
			if(inicio1>0){
				prod.setUnid_v(buffer.substring(inicio1+8, fim1));
				buffer.delete(inicio1, fim1+9);
			}
			//Preço de Compra
			inicio1 	= buffer.indexOf("<PRECO_C>");
			fim1 		= buffer.indexOf("</PRECO_C>");
			if(inicio1>0){
				try{
					String xPreco = buffer.substring(inicio1+9, fim1);
					// Double.valueOf needs a dot as the decimal separator. A bad purchase price
					// becomes 0.
					prod.setPreco_c(Double.valueOf(xPreco));
				
				}catch(Exception e){
					prod.setPreco_c(0.0f);
				}
				buffer.delete(inicio1, fim1+10);
			}
			//Preço de Venda
			inicio1 	= buffer.indexOf("<PRECO_V>");
			fim1 		= buffer.indexOf("</PRECO_V>");
			if(inicio1>0){
				try{
					String xPreco =buffer.substring(inicio1+9, fim1); 
					prod.setPreco_v(Double.valueOf(xPreco));
				
				}catch(Exception e){
					// Unlike the other numeric fields, an unreadable sale price aborts the whole
					// batch: the loop breaks before this product is inserted and run then stops
					// the import.
					prod.setPreco_v(-11111F);
					retorno = -1;
					xErro = "Erro "+e.getMessage();
					break;
				}
				buffer.delete(inicio1,fim1+10);
			}
			//Trib
			inicio1 	= buffer.indexOf("<TRIB>");
			fim1 		= buffer.indexOf("</TRIB>");
			if(inicio1>0){
				prod.setTrib(buffer.substring(inicio1+6, fim1));
				buffer.delete(inicio1,fim1+7);
			}
			//Saldo
			inicio1 	= buffer.indexOf("<SALDO>");
			fim1 		= buffer.indexOf("</SALDO>");
			if(inicio1>0){
				try{
					prod.setSaldo(Float.valueOf(buffer.substring(inicio1+7, fim1)));
				}catch (Exception e){
					prod.setSaldo(0f);
				}
				buffer.delete(inicio1, fim1+8);
			}
			//Promocao
			inicio1 	= buffer.indexOf("<PROMOCAO>");
			fim1 		= buffer.indexOf("</PROMOCAO>");
			if(inicio1>0){
				try{
					prod.setPromocao(buffer.substring(inicio1+10, fim1));
				}catch (Exception e){
					prod.setPromocao("N");
				}
				buffer.delete(inicio1, fim1+11);
			}
			//DataInicial Promoção
			inicio1 	= buffer.indexOf("<DATAI_PROMO>");
			fim1 		= buffer.indexOf("</DATAI_PROMO>");
			if(inicio1>0){
				String sData = buffer.substring(inicio1+13, fim1);
				if(!"".equals(sData.trim())){
					try{
						// Reads fixed positions: year from characters 0–3, month from 5–6 and day
						// from 8–9, so any single-character separators are accepted; a shorter or
						// non-numeric value throws and this setter is skipped.
						int ano = Integer.parseInt(sData.substring(0, 4)); 
						int mes = Integer.parseInt(sData.substring(5,7));
						int dia	= Integer.parseInt(sData.substring(8, 10));
						
						Calendar calendario = Calendar.getInstance();
						calendario.set(Calendar.YEAR, ano);
						// Calendar months start at 0, so month 3 in the text becomes 2 here; the
						// time of day stays at the moment getInstance was called.
						calendario.set(Calendar.MONTH, mes-1);
						calendario.set(Calendar.DATE, dia);
						prod.setDataiPromo(calendario.getTime());
						SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
					}catch (Exception e){
						
					}
				}
				buffer.delete(inicio1, fim1+14);
			}
			//DataFim Promoção
			inicio1 	= buffer.indexOf("<DATAF_PROMO>");
			fim1 		= buffer.indexOf("</DATAF_PROMO>");
			if(inicio1>0){
				String sData = buffer.substring(inicio1+13, fim1);
				if(!"".equals(sData.trim())){
					try{
						int ano = Integer.parseInt(sData.substring(0, 4)); 
						int mes = Integer.parseInt(sData.substring(5,7));
						int dia	= Integer.parseInt(sData.substring(8, 10));
						
						Calendar calendario = Calendar.getInstance();
						calendario.set(Calendar.YEAR, ano);
						calendario.set(Calendar.MONTH, mes-1);
						calendario.set(Calendar.DATE, dia);
						prod.setDatafPromo(calendario.getTime());
					}catch (Exception e){
						
					}
				}
				buffer.delete(inicio1, fim1+14);
			}
			//Preco Promoção
			inicio1 	= buffer.indexOf("<PRECO_PROMO>");
			fim1 		= buffer.indexOf("</PRECO_PROMO>");
			if(inicio1>0){
				try{
					// trim lets surrounding spaces pass; an unreadable promotional price becomes
					// 0.0.
					String xPreco = buffer.substring(inicio1+13, fim1).trim();
					prod.setPrecoPromo(Double.parseDouble(xPreco));
				}catch (Exception e){
					prod.setPrecoPromo(0.0);
				}
				buffer.delete(inicio1, fim1+14);
			}
			//Observacao
			inicio1 	= buffer.indexOf("<OBSERVACAO>");
			fim1 		= buffer.indexOf("</OBSERVACAO>");
			if(inicio1>0){
				prod.setObservacao(buffer.substring(inicio1+12, fim1).trim());
				buffer.delete(inicio1, fim1+13);
			}
			//CST
			inicio1 	= buffer.indexOf("<CST>");
			fim1 		= buffer.indexOf("</CST>");
			if(inicio1>0){
				prod.setCst(buffer.substring(inicio1+5, fim1));
				buffer.delete(inicio1, fim1+6);
			}
			//Imprime
			inicio1		= buffer.indexOf("<IMPRIME>");
			fim1		= buffer.indexOf("</IMPRIME>");
			if(inicio1>0){
				prod.setImprime(buffer.substring(inicio1+9, fim1));
				buffer.delete(inicio1, fim1+10);
			}
			//Contem
			inicio1		= buffer.indexOf("<CONTEM>");
			fim1		= buffer.indexOf("</CONTEM>");
			if(inicio1>0){
				try{
					prod.setContem(Integer.valueOf(buffer.substring(inicio1+8, fim1)));
				}catch(Exception e){
					// An unreadable CONTEM value falls back to 1, while the other integer fields
					// here fall back to 0.
					prod.setContem(1);
				}
				buffer.delete(inicio1, fim1+9);
			}
			//Fornecedor
			inicio1 	= buffer.indexOf("<FORNECEDOR>");
			fim1 		= buffer.indexOf("</FORNECEDOR>");
			if(inicio1>0){
				try{
					prod.setFornecedor(Integer.valueOf(buffer.substring(inicio1+12, fim1)));
				}catch(Exception e){
					prod.setFornecedor(0);
				}
				buffer.delete(inicio1, fim1+13);
			}
			//SubGrupo
			inicio1 	= buffer.indexOf("<SUB_GRUPO>");
			fim1 		= buffer.indexOf("</SUB_GRUPO>");
			if(inicio1>0){
				try{
					prod.setSub_Grupo(Integer.valueOf(buffer.substring(inicio1+11, fim1)));
				}catch(Exception e){
					prod.setSub_Grupo(0);
				}
				buffer.delete(inicio1, fim1+12);
			} 
			//Tipo
			inicio1		= buffer.indexOf("<TIPO>");
			fim1		= buffer.indexOf("</TIPO>");
			if(inicio1>0){
				prod.setTipo(buffer.substring(inicio1+6, fim1));
				buffer.delete(inicio1, fim1+7);
			}
			//Fiscal
			inicio1		= buffer.indexOf("<FISCAL>");
			fim1		= buffer.indexOf("</FISCAL>");
			if(inicio1>0){
				prod.setFiscal(buffer.substring(inicio1+8, fim1));
				buffer.delete(inicio1, fim1+9);
			}
			//Percentual Máximo de Desconto
			inicio1		= buffer.indexOf("<MAX_DESCONTO>");
			fim1		= buffer.indexOf("</MAX_DESCONTO>");
			if(inicio1>0){
				try{
					prod.setPercent_max_desc(Float.valueOf(buffer.substring(inicio1+14, fim1)));
				}catch(Exception e){
					prod.setPercent_max_desc(0);
				}
				buffer.delete(inicio1, fim1+15);
			}
			//Grade
			inicio1		= buffer.indexOf("<GRADE>");
			fim1		= buffer.indexOf("</GRADE>");
			if(inicio1>0){
				prod.setGrade(buffer.substring(inicio1+7, fim1));
				buffer.delete(inicio1, fim1+8);
			}
			//Código ligação Produto
			inicio1 	= buffer.indexOf("<LIGACAO>");
			fim1 		= buffer.indexOf("</LIGACAO>");
			if(inicio1>0){
				try{
					prod.setLigacao(new Integer(buffer.substring(inicio1+9, fim1)));
				}catch(Exception e){
					prod.setLigacao(0);
				}
				buffer.delete(inicio1, fim1+10);
			}
			//Código da empresa
			inicio1 	= buffer.indexOf("<CODIGO_EMPRESA>");
			fim1 		= buffer.indexOf("</CODIGO_EMPRESA>");
			if(inicio1>0){
				try{
					prod.setCodigo_empresa(new Integer(buffer.substring(inicio1+16, fim1)));
				}catch(Exception e){
					prod.setCodigo_empresa(0);
				}
				buffer.delete(inicio1, fim1+17);
			}
			//Estoque Físico
			inicio1 	= buffer.indexOf("<ESTOQUE_FISICO>");
			fim1 		= buffer.indexOf("</ESTOQUE_FISICO>");
			if(inicio1>0){
				try{
					prod.setEstoqueFisico(new Double(buffer.substring(inicio1+16, fim1)));
				}catch(Exception e){
					prod.setEstoqueFisico(0.0);
				}
				buffer.delete(inicio1, fim1+17);
			}
			
			// Each product is inserted as soon as its tags are read; a failed insert stops the
			// batch with -1 and the DAO's error text, and the earlier products of the batch stay
			// stored.
			if(!produtoDAO.insert(prod)){
				xErro = produtoDAO.getError();
				retorno = -1;
				break;
			}
		}


		return retorno;
	}

	

}
