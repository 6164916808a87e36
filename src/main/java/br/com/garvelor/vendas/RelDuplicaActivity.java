/*
 * Shows a client's open duplicates together with a credit summary: the limit, the credit on file,
 * the net debt and the remaining available credit. onCreate loads the client, the duplicate list,
 * the total debt and the total credit through three DAOs that share one database connection, which
 * the finally block closes once the views are filled. Tapping a duplicate opens the items of the
 * order behind it. An optional button starts a new order for the same client.
 */
package br.com.garvelor.vendas;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.ellemex.DAO.DupReceberDAO;
import br.com.garvelor.adapters.DuplicatasAdapter;
import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.relatorios.RelItensDebitoActivity;
import br.com.garvelor.util.Util;

public class RelDuplicaActivity extends AppCompatActivity {

	private TextView txtNomeClienteDup;
	private TextView txtLimiteCreditoCliente;
	private TextView txtDebitoCliente;
	private TextView txtDisponivelCreditoCliente;
	/**
	 * Client id from the "CODCLI" extra, kept so onNovoPedidoClick can pass it on.
	 */
	private int codCli;
	private ListView listViewDuplicatas;
	private Button btnNovoPedido;
	private TextView txtCreditoCliente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rel_duplica);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Duplicatas em aberto");

		txtNomeClienteDup = findViewById(R.id.txtNomeClienteDup);
		txtLimiteCreditoCliente = findViewById(R.id.txtLimiteCreditoCliente);
		txtDebitoCliente = findViewById(R.id.txtDebitoCliente);
		listViewDuplicatas = findViewById(R.id.listViewDuplicatas);
		txtDisponivelCreditoCliente = findViewById(R.id.txtDisponivelCreditoCliente);
		txtCreditoCliente = findViewById(R.id.txtCreditoCliente);
		btnNovoPedido = findViewById(R.id.btnNovoPedido);

		boolean incluirPedido = getIntent().getBooleanExtra("INCLUIR_PEDIDO", false);
		// The new-order button shows only when the caller sets "INCLUIR_PEDIDO" to true. INVISIBLE
		// keeps its space in the layout.
		if(!incluirPedido){
			btnNovoPedido.setVisibility(View.INVISIBLE);
		}
		codCli = getIntent().getIntExtra("CODCLI", 0);
		SQLiteDatabase db = null;
		try{
			Conexao conexaoDb = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
			db = conexaoDb.getWritableDatabase();
			ClienteDAO dao = new ClienteDAO(this, db);
			Clientes c = dao.getById(codCli);
			DupReceberDAO dupDao = new DupReceberDAO(this, db);
			double debitoCliente = dupDao.getTotalDebitoByCliente(codCli);
			DuplicatasAdapter adapter = new DuplicatasAdapter(dupDao.getByCliente(codCli), this);
			listViewDuplicatas.setAdapter(adapter);
			txtNomeClienteDup.setText(c.getNome().trim());
			txtLimiteCreditoCliente.setText("Limite: " + Util.formatFloat("0.00", c.getLimite(), true));
			CreditoClienteDAO creditoClienteDAO = new CreditoClienteDAO(this, db);
			double valorCreditoCliente = creditoClienteDAO.getTotalCliente(codCli);
			// Net debt is the open duplicates minus the client's credit, and the available amount
			// is the limit minus that net. For example, a limit of 1000 with duplicates of 700 and
			// a credit of 100 gives a net of 600 and 400 available.
			debitoCliente -= valorCreditoCliente;
			txtCreditoCliente.setText("Crédito: " + Util.formatFloat("0.00", valorCreditoCliente, true));
			txtDebitoCliente.setText("Débito Líq.: " + Util.formatFloat("0.00", debitoCliente, true));
			double disponivel = c.getLimite() - debitoCliente;
			// When net debt reaches or passes the limit, the difference is zero or negative and
			// 0.00 is shown instead. For example, a limit of 1000 with a net of 1200 displays 0.00
			// rather than -200.00.
			if(disponivel>0){
				txtDisponivelCreditoCliente.setText("Disponível: " + Util.formatFloat("0.00", c.getLimite() - debitoCliente, true));
			}else{
				txtDisponivelCreditoCliente.setText("Disponível: " + Util.formatFloat("0.00", 0.0, true));
			}

			listViewDuplicatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					DupReceberBean duplicata = (DupReceberBean)adapterView.getItemAtPosition(position);
					Intent intent = new Intent(RelDuplicaActivity.this, RelItensDebitoActivity.class);
					// Only the order id of the tapped duplicate goes to RelItensDebitoActivity,
					// under the key "idPedido".
					intent.putExtra("idPedido", duplicata.getId_pedido());
					startActivity(intent);
				}
			});
		}finally {
			db.close();
		}
	}

	public void onVoltarClick(View v){
		finish();
	}

	public void onNovoPedidoClick(View v){
		// When Util.getObsCliente returns true for the client, the message screen opens and this
		// screen stays on the back stack. Otherwise the order screen opens directly with "CODCLI"
		// and this one finishes.
		if(Util.getObsCliente(this, codCli)){
			Intent i = new Intent(this, MensagemClienteActivity.class);
			i.putExtra("ID_CLIENTE", codCli);
			startActivity(i);
		}else{
			Intent i = new Intent(this, ActivityPedidoClientes.class);
			i.putExtra("CODCLI", codCli);
			startActivity(i);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything leaves the options menu empty. The up arrow is
		// still handled in onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ( item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
