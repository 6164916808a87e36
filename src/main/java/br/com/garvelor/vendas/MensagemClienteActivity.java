package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/**
 * Shows the message (observation) stored for the client given in "ID_CLIENTE" before an order is
 * started. Continuing opens the order screen for that client with "CODCLI".
 */
public class MensagemClienteActivity extends AppCompatActivity {

	private int idCliente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mensagem_cliente);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Mensagem do Cliente");

		idCliente = getIntent().getIntExtra("ID_CLIENTE", 0);

		TextView txvNomeClienteMsg = (TextView) findViewById(R.id.txvNomeClienteMsg);
		TextView txvMensagemCliente = (TextView) findViewById(R.id.txvMensagemCliente);

		Conexao conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
		SQLiteDatabase db = conexaoDb.getReadableDatabase();
		try {
			Clientes cliente = new ClienteDAO(this, db).getById(idCliente);
			txvNomeClienteMsg.setText(cliente.getNome());
			txvMensagemCliente.setText(cliente.getObservacao());
		} finally {
			db.close();
		}
	}

	/**
	 * Opens the order screen for this client and closes the message, so Back does not return here.
	 */
	public void onContinuarClick(View v) {
		Intent i = new Intent(this, ActivityPedidoClientes.class);
		i.putExtra("CODCLI", idCliente);
		startActivity(i);
		finish();
	}

	public void onSairClick(View v) {
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
