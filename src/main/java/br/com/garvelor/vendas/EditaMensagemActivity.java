/*
 * Shows one message, loaded by the id in the ID_MSG extra, with its date, subject and text, plus a
 * check box for its "visto" flag. Ticking the box only changes the in-memory bean. Nothing is
 * stored until the user confirms Salvar, which writes the bean through the DAO, returns RESULT_OK
 * and closes. The writable database opened in onCreate backs the DAO for the whole screen and is
 * closed in onDestroy.
 */
package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.ellemex.DAO.CadMensagensDAO;
import br.com.garvelor.bean.CadMensagensBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EditaMensagemActivity extends Activity {
	
	private TextView txvIdMsg;
	private TextView txvDataMsg;
	private TextView txvAssuntoMsg;
	private TextView txvTextoMsg;
	private CheckBox checBoxVistaMsg;

	private SQLiteDatabase dbSQLite;
	private Conexao conexao;
	private CadMensagensDAO cadMensagensDAO;

	private CadMensagensBean cadMensagensBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edita_mensagem);
		
		int id_msg = getIntent().getIntExtra("ID_MSG", 0);

		conexao = new Conexao(EditaMensagemActivity.this, Util.getDataBaseName(), null, Util.getVersaoDB());		
		dbSQLite = conexao.getWritableDatabase();
		
		cadMensagensDAO = new CadMensagensDAO(this, dbSQLite);
		// The lines below read this bean's date, subject, text and visto, so a message with this
		// id is expected to exist.
		cadMensagensBean = cadMensagensDAO.getCadMensagem(id_msg);	
		
		txvIdMsg = (TextView)findViewById(R.id.txvIdMsg);
		txvDataMsg = (TextView)findViewById(R.id.txvDataMsg);
		txvAssuntoMsg = (TextView)findViewById(R.id.txvAssuntoMsg);
		txvTextoMsg = (TextView)findViewById(R.id.txvTextoMsg);
		checBoxVistaMsg = (CheckBox)findViewById(R.id.checBoxVistaMsg);
		
		txvIdMsg.setText("Id: " + String.valueOf(id_msg));
		
				
		// These Date accessors follow the old Date conventions (year minus 1900, zero-based month,
		// so March gives 2), and the constructor takes the same form. The result is the stored day
		// with its time dropped, and it is used only for the log line.
		int ano = cadMensagensBean.getData().getYear();
		int mes = cadMensagensBean.getData().getMonth();
		int dia = cadMensagensBean.getData().getDate(); 
		
		Date data = new Date(ano,mes,dia);
		
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		Log.d("DATA_MSG", formato.format(data.getTime()));
		
		
		// The screen shows the stored timestamp itself, formatted dd/MM/yyyy.
		txvDataMsg.setText("Data: " + formato.format(cadMensagensBean.getData().getTime()));
		txvAssuntoMsg.setText("Assunto: " + cadMensagensBean.getAssunto());
		txvTextoMsg.setText("Texto: " + cadMensagensBean.getMensagem());
		
		// Trimming lets a padded "S " still count as seen; any other value, including "N", leaves
		// the box unticked.
		if (cadMensagensBean.getVisto().trim().equals("S")){
			checBoxVistaMsg.setChecked(true);
		} else {
			checBoxVistaMsg.setChecked(false);
		}
		
		// Only the bean is updated here, so leaving through onSairClick discards the change.
		checBoxVistaMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (buttonView.isChecked()){
					cadMensagensBean.setVisto("S");
				} else {
					cadMensagensBean.setVisto("N");
				}
			}
		});
	}
	public void onSairClick(View v){
		this.finish();
	}
	public void onSalvarClick(View v){
		Util.msgConfirm(EditaMensagemActivity.this, "Deseja salvar os dados?",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// Runs only from the listener handed to Util.msgConfirm, so the update and
						// RESULT_OK happen after confirmation.
						cadMensagensDAO.update(cadMensagensBean);
						setResult(RESULT_OK);
						finish();						
					}
		});
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		
		// menu_1 closes the screen without saving.
		if (item.getItemId() == R.id.menu_1)
			this.finish();
			
		return super.onMenuItemSelected(featureId, item);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {        
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.dados_cliente, menu);
        return true;
    }	
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Closed after super.onDestroy; the DAO built on it must not be used after this point.
		dbSQLite.close();
	}
}
