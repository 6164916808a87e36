package br.com.garvelor.vendas;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Filter for UltPedidosClienteActivity. Receives ID_CLIENTE and returns DTI and DTF (dd/MM/yyyy,
 * both blank for no date filter), TIPO (a status, blank for all), ID_PEDIDO and ID_CLIENTE (0 for
 * no filter).
 */
public class FiltraPedidoClienteActivity extends Activity {

	/** Position 0 means every status; the others are the statuses stored in PEDIDO. */
	private static final String[] SITUACOES = {"TODOS", "PENDENTE", "ENVIADO", "EM DIGITACAO", "FINALIZADO"};

	private EditText txtFiltroDtInicial;
	private EditText txtFiltroDtFinal;
	private EditText txtFiltroIdPedido;
	private Spinner spinnerFiltroSituacao;
	private int idCliente;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filtra_pedido_cliente);
		setTitle(R.string.pedidos_filtrar);

		idCliente = getIntent().getIntExtra("ID_CLIENTE", 0);
		txtFiltroDtInicial = (EditText) findViewById(R.id.txtFiltroDtInicial);
		txtFiltroDtFinal = (EditText) findViewById(R.id.txtFiltroDtFinal);
		txtFiltroIdPedido = (EditText) findViewById(R.id.txtFiltroIdPedido);
		spinnerFiltroSituacao = (Spinner) findViewById(R.id.spinnerFiltroSituacao);
		spinnerFiltroSituacao.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SITUACOES));
	}

	public void onFiltrarClick(View v) {
		String dtInicial = txtFiltroDtInicial.getText().toString().trim();
		String dtFinal = txtFiltroDtFinal.getText().toString().trim();

		// The caller slices the dates as dd/MM/yyyy, so only complete, valid dates pass; a range
		// needs both ends.
		if (dtInicial.length() > 0 || dtFinal.length() > 0) {
			if (!isDataValida(dtInicial) || !isDataValida(dtFinal)) {
				Toast.makeText(this, "Informe as duas datas no formato dd/mm/aaaa", Toast.LENGTH_LONG).show();
				return;
			}
		}

		int idPedido = 0;
		try {
			idPedido = Integer.parseInt(txtFiltroIdPedido.getText().toString().trim());
		} catch (NumberFormatException e) {
		}

		int posicao = spinnerFiltroSituacao.getSelectedItemPosition();

		Intent i = new Intent();
		i.putExtra("DTI", dtInicial);
		i.putExtra("DTF", dtFinal);
		i.putExtra("TIPO", posicao > 0 ? SITUACOES[posicao] : "");
		i.putExtra("ID_PEDIDO", idPedido);
		i.putExtra("ID_CLIENTE", idCliente);
		setResult(RESULT_OK, i);
		finish();
	}

	public void onCancelarFiltroClick(View v) {
		finish();
	}

	private boolean isDataValida(String data) {
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		formato.setLenient(false);
		if (data.length() != 10) {
			return false;
		}
		try {
			formato.parse(data);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
