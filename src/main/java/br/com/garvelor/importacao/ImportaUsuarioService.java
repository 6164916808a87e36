/*
 * Downloads the user list as tagged text on a background thread started from onCreate, then
 * rebuilds the local usuario table from it. run reads the web service URL using a short-lived
 * database handle and fetches the text. When the reply is the failure marker or blank, it stops
 * with a notification. Otherwise it empties the table and walks a StringBuffer, cutting out each
 * <CODIGO> record and the field tags after it and inserting one Usuario per record. The run ends
 * with a notification and stopSelf on every path.
 */
package br.com.garvelor.importacao;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;

public class ImportaUsuarioService extends Service implements Runnable {

	private NotificationManager mNM;
	/**
	 * Opened twice in run: first only to read the URL and closed before the network call, then
	 * reopened for the inserts.
	 */
	private SQLiteDatabase db;

	@Override
	public void onCreate() {
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		// The network and database work runs on this thread, so onCreate returns without waiting
		// for it.
		new Thread(this).start();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported, so null is returned and the service only works when started.
		return null;
	}

	// Position where the next record starts, or the end of the buffer when there is none.
	private int limiteRegistro(StringBuffer buffer) {
		// This is called after the current record's <CODIGO> block has been removed, so the first
		// remaining <CODIGO> marks the next record. A field whose closing tag lies past that point
		// belongs to the next record, so the current record's field is left empty.
		int proximo = buffer.indexOf("<CODIGO>");
		return (proximo < 0) ? buffer.length() : proximo;
	}

	@Override
	public void run() {
		db = Util.criaDatabase(getBaseContext());
		String url = Util.getWebService(db, getBaseContext());		
		db.close();

		WebService wbService = new WebService(url,getBaseContext());
		String  texto  = wbService.getXMLUsuario();
		boolean erro = false;
		String  msgErro = "";

		// The reply is trimmed and upper-cased before the comparison, so the failure marker
		// matches in any case and with surrounding spaces.
		if (texto.trim().toUpperCase().equals("FALHA_SERVIDOR")) {
			Util.showNotification(getBaseContext(),"Erro Importacao Usuario ","Falha de Comunicacao com o servidor");
			stopSelf();  //finalizar o servico	
		} else {
			String textoTratado = texto.trim().toUpperCase().trim();
			if (textoTratado.equals("")) {
				Util.showNotification(getBaseContext(),"Erro Importacao Usuario ","Nenhuma informacao retornada");
				stopSelf();  //finalizar o servico						
			} else {
				try {					

					String nome="" ,senha ="", altera_preco ="", import_todos_clientes ="", bloqueado ="";
					int inicio =0,inicio1=0,fim=0,aux=0,inicio2=0,fim1=0,inicio3=0;
					String id ="";
					StringBuffer buffer = new StringBuffer();
					buffer.append(texto);											

					// descarta o que vier antes do primeiro registro
					inicio = buffer.indexOf("<CODIGO>");
					if (inicio > 0) {
						// Deletes from index 1 up to the first tag and keeps the first character,
						// so the first <CODIGO> then sits at index 1 and the loop's > 0 checks
						// pass. Example: "ab<CODIGO>" becomes "a<CODIGO>".
						aux = buffer.delete(1, inicio).length();
					}

					db = Util.criaDatabase(getBaseContext());  
					// Every existing user is removed before parsing, so only the users in the new
					// text remain afterwards.
					db.execSQL("delete from usuario");

					mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

					aux = buffer.length();		

					while (aux  > 0) {
						inicio = buffer.indexOf("<CODIGO>");
						fim = buffer.indexOf("</CODIGO>");
						// The offsets use the tag lengths: "<CODIGO>" is 8 characters and
						// "</CODIGO>" is 9. For "a<CODIGO>12</CODIGO>", inicio is 1 and fim is 11,
						// so id is substring(9, 11) = "12" and delete(1, 20) removes the whole
						// block. When no further <CODIGO> is found, the loop breaks.
						if ((inicio > 0) && (fim > 0)) {
							id = buffer.substring((inicio + 8),fim);
							aux = buffer.delete(inicio,(fim+9)).length();
							// The fields are reset so that a field missing from this record is
							// stored as empty instead of keeping the previous record's value.
							nome = ""; senha = ""; altera_preco = ""; import_todos_clientes = ""; bloqueado = "";

							inicio2 = buffer.indexOf("<NOME>");
							fim1 = buffer.indexOf("</NOME>");
							if ((inicio2  > 0) && (fim1 > 0) && (fim1 < limiteRegistro(buffer))) { 
								nome = buffer.substring((inicio2 + 6),fim1);
								aux = buffer.delete(inicio2,(fim1+7)).length();
							}

							inicio2 = buffer.indexOf("<SENHA>");
							fim1 = buffer.indexOf("</SENHA>");
							if ((inicio2  > 0) && (fim1 > 0) && (fim1 < limiteRegistro(buffer))) {  
								senha = buffer.substring((inicio2 + 7),fim1);
								aux = buffer.delete(inicio2,(fim1+8)).length();
							}

							inicio2 = buffer.indexOf("<ALTERA_PRECO>");
							fim1 = buffer.indexOf("</ALTERA_PRECO>");
							if ((inicio2  > 0) && (fim1 > 0) && (fim1 < limiteRegistro(buffer))) {  
								altera_preco = buffer.substring((inicio2 + 14),fim1);
								aux = buffer.delete(inicio2,(fim1+15)).length();
							}

							inicio2 = buffer.indexOf("<IMPORT_TODOS_CLIENTES>");
							fim1 = buffer.indexOf("</IMPORT_TODOS_CLIENTES>");
							if ((inicio2  > 0) && (fim1 > 0) && (fim1 < limiteRegistro(buffer))) {  
								import_todos_clientes = buffer.substring((inicio2 + 23),fim1);
								aux = buffer.delete(inicio2,(fim1+24)).length();
							}
							
							inicio3 = buffer.indexOf("<BLOQUEADO>");
							fim1 = buffer.indexOf("</BLOQUEADO>");
							if ((inicio3  > 0) && (fim1 > 0) && (fim1 < limiteRegistro(buffer))) {
								bloqueado = buffer.substring((inicio3 + 11),fim1);
								aux = buffer.delete(inicio3,(fim1+12)).length();
							}

							Usuario usuario = new Usuario(db);
							try{
								// A missing or non-numeric code is stored as id 0.
								usuario.setId(Integer.valueOf(id));
							}catch (Exception e) {
								usuario.setId(0);
							}
							usuario.setNome(nome);
							usuario.setSenha(senha);
							usuario.setAltera_preco(altera_preco);
							usuario.setImport_todos_clientes(import_todos_clientes);
							usuario.setBloqueado(bloqueado);
							try{
								usuario.insert();
							}catch (Exception e) {
								// Setting erro makes the final notification report failure, and
								// the loop still goes on with the remaining records.
								erro = true;
								Util.showNotification(getBaseContext(),"Cadastro de Usuarios nao importados ","Erro ao Importar Usuarios" + e.getMessage());
								stopSelf();  //finalizar o servico
							}
						} else {
							break;
						}
					}
				} catch (Exception e) {
					erro = true;
					if (msgErro.equals("")) 
						msgErro = e.getMessage();
				}

				// If the exception came before the table was reopened, db still holds the handle
				// that was closed after reading the URL. The isOpen check keeps it from being
				// closed a second time.
				if (db.isOpen()) {
					db.close();
				}

				if (erro == false) {
					Util.showNotification(getBaseContext(),"Cadastro de Usuarios importados com sucesso","Usuarios Importados");
					stopSelf();  //finalizar o servico
				} else {
					Util.showNotification(getBaseContext(),"Cadastro de Usuarios nao importados","Erro: " + msgErro);
					stopSelf();  //finalizar o servico
				}

			}
		}
	}
}
