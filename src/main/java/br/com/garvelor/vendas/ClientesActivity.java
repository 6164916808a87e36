/*
 * Shows the address and contact data of a client read from the local CLIENTES table. onCreate
 * binds the text views through carregaComponentes, reads the client code from the CODCLI extra and
 * passes it to FiltrarClientes. FiltrarClientes runs the query, fills the views from the first row
 * through carregaDados, then closes the cursor and the database. onNextClick and onPriorClick move
 * a given cursor one row and refill the views, reporting when the last or first row is reached.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.garvelor.util.Util;

public class ClientesActivity extends AppCompatActivity {
	SQLiteDatabase db = null;
	Cursor dados;
	TextView txvNome;
	TextView txvEndereco;
	TextView txvBairro;
	TextView txvNumero;
	TextView txvCidade;
	TextView txvCep;
	TextView txvFone;
	TextView txvContato;
	TextView txvEmail;
	TextView txvCelularCliente;
	TextView txvUFCliente;
	EditText etUF;
	EditText etCpf;
	EditText etCnpj;
	EditText etRg;
	EditText etIE;
	EditText etEmail;
	EditText etCelular;
	Button btClientePesquisa;
	Button btVoltar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clientes);

		carregaComponentes();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Endereço");

	    Intent i = getIntent();
	    int codCli = 0;
	    
	    // A missing or non-positive CODCLI leaves codCli at 0, which FiltrarClientes treats as no
	    // filter.
	    if (i.getIntExtra("CODCLI", 0) > 0)
	       codCli = i.getIntExtra("CODCLI", 0);
		
		@SuppressWarnings("unused")
		PrincipalActivity principal = new PrincipalActivity();

		FiltrarClientes(codCli);
		
	}

	public void FiltrarClientes(int cliente) {
		try {
			
			db = Util.criaDatabase(getBaseContext());
			StringBuilder sql = new StringBuilder();
			
			sql.append("Select _id, nome, endereco, bairro, codcid, nomecid, cep, fone, contato, cpf, cnpj, ie, celular, uf, numero, email from CLIENTES ");
			// A positive code restricts the query to that _id; with 0 every client is selected in
			// name order and only the first row is shown. For example, CODCLI 15 gives "... where
			// _id = 15 order by nome".
			if (cliente > 0)
				sql.append("where _id = " + String.valueOf(cliente));

			sql.append(" order by nome");
			
			dados = db.rawQuery(sql.toString(),null);

			// The finally block closes the cursor even when filling the views throws.
			try {
				if (dados.moveToFirst())
					carregaDados(dados);
			} finally {
				dados.close();
			}
			
			if (db.isOpen()) {
				db.close();
			}
			
		} catch (SQLiteException e) {
			// SQLite errors and any other exception end up in a toast, so the screen stays open.
			Toast.makeText(getBaseContext(),"Erro ao executar SQL " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getBaseContext(),"Erro Inesperado " + e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
	}

	public void onVoltarClick(View v) {
		this.finish();
	}

	/**
	 * Advances the given cursor and refills the views; at the last row it shows a toast instead.
	 */
	public void onNextClick(Cursor cursor) {
		if (cursor.moveToNext())
			carregaDados(cursor);
		else
			Toast.makeText(getBaseContext(),"Final do Arquivo Encontrado",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Steps the given cursor back one row and refills the views; at the first row it shows a toast
	 * instead.
	 */
	public void onPriorClick(Cursor cursor) {
		if (cursor.moveToPrevious())
			carregaDados(cursor);
		else
			Toast.makeText(getBaseContext(),
					"Inicio do Arquivo Encontrado",
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Column indexes follow the select list in FiltrarClientes (1 nome, 5 nomecid, 7 fone, 12
	 * celular, 14 numero, 15 email), so that list and these indexes must change together. Null
	 * columns leave a view's current text in place, except name and city, which are always set.
	 */
	private void carregaDados(Cursor cursor) {
		txvNome.setText(cursor.getString(1));
		if(cursor.getString(2) != null)
		txvEndereco.setText(cursor.getString(2));
		if(cursor.getString(3) != null)
		txvBairro.setText(cursor.getString(3));
		// If the number column cannot be read, the field is blanked and the rest of the fill still
		// runs.
		try
		{
			txvNumero.setText(cursor.getString(14));	
		}catch(Exception e){
			txvNumero.setText("");
		}
		
		txvCidade.setText(cursor.getString(5));
		if(cursor.getString(6) != null)
		txvCep.setText(Util.formatCEP(cursor.getString(6)) );
		if(cursor.getString(8) != null)
		txvContato.setText(cursor.getString(8));
		if(cursor.getString(13) != null)
		txvUFCliente.setText(cursor.getString(13));
		if(cursor.getString(15) != null)
		txvEmail.setText(cursor.getString(15));
		if(cursor.getString(7) != null)
		txvFone.setText(Util.formataFone(cursor.getString(7)) );
		if(cursor.getString(12) != null)
		txvCelularCliente.setText(Util.formataFone(cursor.getString(12)) );
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so no items are added beside the up arrow.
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

	public void carregaComponentes(){
		txvNome = (TextView) findViewById(R.id.txvNomeCliente);
		txvEndereco = (TextView) findViewById(R.id.txvEndCliente);
		txvBairro = (TextView) findViewById(R.id.txvBaiCliente);
		txvNumero = (TextView) findViewById(R.id.txvNumeroCliente);
		txvCidade = (TextView) findViewById(R.id.txvCidCliente);
		txvCep = (TextView) findViewById(R.id.txvCepCliente);
		txvFone = (TextView) findViewById(R.id.txvFoneCliente);
		txvContato = (TextView) findViewById(R.id.txvContatoCliente);
		txvEmail = (TextView) findViewById(R.id.txvEmailCliente);
		txvCelularCliente = (TextView) findViewById(R.id.txvCelularCliente);
		txvUFCliente = (TextView) findViewById(R.id.txvUFCliente);
	}
}
