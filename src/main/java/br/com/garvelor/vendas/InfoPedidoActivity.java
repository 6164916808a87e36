package br.com.garvelor.vendas;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.FpagtoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import java.text.SimpleDateFormat;

/**
 * The order tab of DetalhePedidoActivity: the header of the order ID_PEDIDO. NOME_CLIENTE is
 * shown as given, or read from the customer when absent.
 */
public class InfoPedidoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_pedido);

		int idPedido = getIntent().getIntExtra("ID_PEDIDO", 0);
		String nomeCliente = getIntent().getStringExtra("NOME_CLIENTE");

		Conexao conexao = new Conexao(this, Util.getDataBaseName(), null, Util.getVersaoDB());
		SQLiteDatabase dbSQLite = conexao.getReadableDatabase();
		try {
			PedidoBean pedido = new PedidoDAO(this, dbSQLite).getPedido(idPedido);
			if (nomeCliente == null) {
				nomeCliente = new ClienteDAO(this, dbSQLite).getById(pedido.getCliente()).getNome();
			}
			String fpagto = new FpagtoDAO(this, dbSQLite).getFpagto(pedido.getFpagto()).getDescricao();

			setTexto(R.id.txvInfoPedidoNumero, "Pedido: " + pedido.get_ID());
			setTexto(R.id.txvInfoPedidoCliente, "Cliente: " + (nomeCliente == null ? "" : nomeCliente));
			setTexto(R.id.txvInfoPedidoData, "Data: " + (pedido.getData() == null ? "" : new SimpleDateFormat("dd/MM/yyyy").format(pedido.getData())));
			setTexto(R.id.txvInfoPedidoSituacao, "Situação: " + (pedido.getStatus() == null ? "" : pedido.getStatus().trim()));
			setTexto(R.id.txvInfoPedidoFpagto, "Forma de pagamento: " + (fpagto == null ? "" : fpagto));
			setTexto(R.id.txvInfoPedidoQtdePecas, "Peças: " + pedido.getQtde_pecas());
			setTexto(R.id.txvInfoPedidoTotalBruto, "Total bruto: " + Util.formatFloat("0.00", pedido.getTotal_bruto(), true));
			setTexto(R.id.txvInfoPedidoDesconto, "Desconto: " + Util.formatFloat("0.00", pedido.getDesconto(), true));
			setTexto(R.id.txvInfoPedidoTotal, "Total: " + Util.formatFloat("0.00", pedido.getTotal_liquido(), true));
			setTexto(R.id.txvInfoPedidoObs, "Observação: " + (pedido.getObs() == null ? "" : pedido.getObs()));
		} finally {
			dbSQLite.close();
		}
	}

	private void setTexto(int id, String texto) {
		((TextView) findViewById(id)).setText(texto);
	}
}
