/*
 * Shows the CPF, CNPJ, RG and IE documents of the client whose code arrives in the CODCLI extra. A
 * query on the local clientes table runs only for a positive code. CPF and CNPJ pass through the
 * Util formatters, while RG and IE are shown as stored and only when non-null. The cursor and the
 * database are closed before onCreate returns.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.util.Util;

public class ClientesDocActivity extends AppCompatActivity {
	private TextView txvCPFCliente;
	private TextView txvCNPJCliente;
	private TextView txvRGCliente;
	private TextView txvIECliente;
	private SQLiteDatabase db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientes_doc);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Documentos");
		
		txvCPFCliente = (TextView) findViewById(R.id.txvCPFCliente);
		txvCNPJCliente = (TextView) findViewById(R.id.txvCNPJCliente);
		txvRGCliente = (TextView) findViewById(R.id.txvRGCliente);
		txvIECliente = (TextView) findViewById(R.id.txvIECliente);
		
		Intent i = this.getIntent();
		int codCliente = i.getIntExtra("CODCLI", 0);
		
		
		// With code 0 or no extra, no database is opened and the views keep their layout text.
		if(codCliente > 0) {
			db = Util.criaDatabase(getBaseContext());
			Cursor c = db.rawQuery("select CPF, CNPJ, RG, IE from clientes where _id = " + String.valueOf(codCliente), null);
			
			if(c.moveToFirst()) {
				txvCPFCliente.setText(Util.formatCPF(c.getString(0)));
				txvCNPJCliente.setText(Util.formatCNPJ(c.getString(1)));
				
				if( c.getString(2) != null)
					txvRGCliente.setText(c.getString(2));
				
				if( c.getString(3) != null) {
					Log.d("INSC_ESTADUAL", "INSC_ESTADUAL ["+c.getString(3)+"]");
					txvIECliente.setText(c.getString(3));
				}	
					
			}
			
			c.close();
			if (db.isOpen())
				db.close();

		}
	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == android.R.id.home){
			finish();
		}
		
		// menu_1 closes the screen in the same way as the up arrow.
		if (item.getItemId() == R.id.menu_1) {
			finish();
		}
		
		return super.onOptionsItemSelected(item);
	}

}
