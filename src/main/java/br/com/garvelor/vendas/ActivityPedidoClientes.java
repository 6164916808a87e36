package br.com.garvelor.vendas;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Order editor: a new order for CODCLI, or the order ID_PEDIDO (CONSULTA, PED_FINALIZADO).
 */
public class ActivityPedidoClientes extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pedido_clientes);
	}
}
