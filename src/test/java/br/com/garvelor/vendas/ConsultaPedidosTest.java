/*
 * Robolectric tests of the order screens, each run over the database that setUp fills through
 * PedidosDados: settings with ramo "O", customer 10, and two one-line orders, 50 PENDENTE and 51
 * ENVIADO. The tests click rows and dialog buttons, then flush the main looper so posted work runs
 * before they check the intents started and the rows left in the tables. A screen that another
 * screen would start is built by hand from the intent it recorded. The pending-orders report is
 * reached through row 5 of RelPedidos, and the filter's answer is passed back by hand through
 * receiveResult.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.relatorios.RelPedidos;

import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A customer's last orders, viewed or deleted, and an order's detail in its two tabs. The pending
 * orders, filtered by period and status.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultaPedidosTest {

	/**
	 * Application context shared by the seeding helpers, the intents and the read-backs through
	 * PedidosDados.valor.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Ramo "O" sets CONFIG_GERAL.RAMO_ATIVIDADE. Both orders below have one CADERNO line, with
		// totals of 25 and 40.
		PedidosDados.preencher(ctx, "O");
		PedidosDados.pedido(ctx, 50, "PENDENTE", 25);
		PedidosDados.pedido(ctx, 51, "ENVIADO", 40);
	}

	/**
	 * Builds each row through the adapter with no recycled view and returns the one whose view id
	 * equals the order id, so the adapter must tag rows with the order's _id. Building rows runs
	 * getView again, which the redraw test depends on. Throws AssertionError naming the order when
	 * no row matches.
	 */
	private static View linhaDoPedido(ListView lista, int idPedido) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			View linha = lista.getAdapter().getView(i, null, lista);
			if (linha.getId() == idPedido) {
				return linha;
			}
		}
		throw new AssertionError("pedido " + idPedido);
	}

	/**
	 * Runs the tasks queued on the main looper, so dialog clicks that post their work have taken
	 * effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void ultimosPedidosDoClienteConsultaExcluiEDetalhe() {
		// CODCLI selects whose last orders are listed. setup() takes the activity through create,
		// start and resume.
		UltimosPedidosActivity tela = Robolectric.buildActivity(UltimosPedidosActivity.class,
				new Intent(ctx, UltimosPedidosActivity.class).putExtra("CODCLI", PedidosDados.CLIENTE)).setup().get();
		ListView lista = tela.findViewById(R.id.listViewUltPedidos);
		assertEquals(2, lista.getAdapter().getCount());

		// a sent order can be viewed, not deleted, and opens read-only
		linhaDoPedido(lista, 51).performClick();
		AlertDialog opcoes = ShadowAlertDialog.getLatestAlertDialog();
		// The sent order's options dialog hides the delete button. The check only requires "not
		// VISIBLE", so GONE and INVISIBLE both pass.
		assertNotEquals(View.VISIBLE, opcoes.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		opcoes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button starts the order screen, carrying ID_PEDIDO 51.
		Intent consulta = shadowOf(tela).getNextStartedActivity();
		assertEquals(51, consulta.getIntExtra("ID_PEDIDO", 0));
		ActivityPedidoClientes pedido = Robolectric.buildActivity(ActivityPedidoClientes.class, consulta).setup().get();
		// The read-only mode shows in the hidden save button. The single seeded line is listed.
		assertEquals(View.GONE, pedido.findViewById(R.id.btnSalvarPedido).getVisibility());
		assertEquals(1, ((ListView) pedido.findViewById(R.id.listViewItensPedido)).getAdapter().getCount());

		// a pending one is deleted with its lines
		linhaDoPedido(lista, 50).performClick();
		// Negative asks for a confirmation, and the positive button of that second dialog deletes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Both counts are joined as "header|lines". Item rows share the order's _id, so "0|0"
		// means the header and its line are gone.
		assertEquals("0|0", PedidosDados.valor(ctx, "select (select count(*) from pedido where _id = 50)||'|'||(select count(*) from itens_pedido where _id = 50)"));
		// The open list drops the row without being rebuilt, leaving only order 51.
		assertEquals(1, lista.getAdapter().getCount());

		// the detail in two tabs: header, then lines, each screen built from its tab's intent
		DetalhePedidoActivity detalhe = Robolectric.buildActivity(DetalhePedidoActivity.class,
				new Intent(ctx, DetalhePedidoActivity.class).putExtra("ID_PEDIDO", 51).putExtra("NOME_CLIENTE", "LOJA AZUL")).setup().get();
		// The tabs are tagged "0" and "1", and each tab's content is an intent that is built here
		// as its own activity.
		ShadowTabHost abas = shadowOf((TabHost) detalhe.findViewById(R.id.tabdetalhepedido));
		assertEquals("Pedido", shadowOf(abas.getSpecByTag("0")).getIndicatorLabel());
		assertEquals("Itens", shadowOf(abas.getSpecByTag("1")).getIndicatorLabel());
		InfoPedidoActivity info = Robolectric.buildActivity(InfoPedidoActivity.class,
				shadowOf(abas.getSpecByTag("0")).getContentAsIntent()).setup().get();
		// The header labels come from the extras (ID_PEDIDO, NOME_CLIENTE) and from the stored
		// status.
		assertEquals("Pedido: 51", ((TextView) info.findViewById(R.id.txvInfoPedidoNumero)).getText().toString());
		assertEquals("Cliente: LOJA AZUL", ((TextView) info.findViewById(R.id.txvInfoPedidoCliente)).getText().toString());
		assertEquals("Situação: ENVIADO", ((TextView) info.findViewById(R.id.txvInfoPedidoSituacao)).getText().toString());
		Info_Pedido_ItemActivity itens = Robolectric.buildActivity(Info_Pedido_ItemActivity.class,
				shadowOf(abas.getSpecByTag("1")).getContentAsIntent()).setup().get();
		assertEquals(1, ((ListView) itens.findViewById(R.id.lstItensPedido)).getAdapter().getCount());
	}

	/** The deleted order leaves the list, even when the rows are redrawn while the confirmation is open. */
	@Test
	public void excluirPedidoComListaRedesenhadaRemoveOPedidoCerto() {
		UltimosPedidosActivity tela = Robolectric.buildActivity(UltimosPedidosActivity.class,
				new Intent(ctx, UltimosPedidosActivity.class).putExtra("CODCLI", PedidosDados.CLIENTE)).setup().get();
		ListView lista = tela.findViewById(R.id.listViewUltPedidos);
		// Opens order 50's dialog and then its delete confirmation.
		linhaDoPedido(lista, 50).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		// the rows are drawn again, 51's last, while the confirmation is open
		linhaDoPedido(lista, 51);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, lista.getAdapter().getCount());
		// The remaining row is order 51, so the delete did not act on the last row drawn.
		assertEquals(51, ((DadosUltimoPedido) lista.getAdapter().getItem(0)).getId_pedido());
	}

	@Test
	public void pedidosPendentesFiltradosEDetalhe() {
		RelPedidos relatorios = Robolectric.buildActivity(RelPedidos.class).setup().get();
		ListView menu = relatorios.findViewById(R.id.listMenuRelPedidos);
		// Clicks position 5 of the reports menu with no view. The screen records the intent it
		// starts.
		menu.performItemClick(null, 5, 5);
		UltPedidosClienteActivity tela = Robolectric.buildActivity(UltPedidosClienteActivity.class,
				shadowOf(relatorios).getNextStartedActivity()).setup().get();
		// Before any filter, one of the two seeded orders is listed.
		assertEquals(1, tela.getListView().getAdapter().getCount());

		shadowOf(tela).clickMenuItem(R.id.ult_pedido_filtrar);
		// The filter is started for a result, and the recorded IntentForResult keeps the request
		// intent that receiveResult needs later.
		ShadowActivity.IntentForResult chamada = shadowOf(tela).getNextStartedActivityForResult();
		FiltraPedidoClienteActivity filtro = Robolectric.buildActivity(FiltraPedidoClienteActivity.class, chamada.intent).setup().get();

		// an incomplete date is refused
		((EditText) filtro.findViewById(R.id.txtFiltroDtInicial)).setText("1/2/2020");
		filtro.findViewById(R.id.btnFiltrarPedidos).performClick();
		// "1/2/2020" lacks the zero padding of dd/MM/yyyy, so the filter refuses it and stays
		// open.
		assertTrue(!filtro.isFinishing());

		// Today's date matches the seeded orders, which are dated with date('now').
		String hoje = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
		((EditText) filtro.findViewById(R.id.txtFiltroDtInicial)).setText(hoje);
		((EditText) filtro.findViewById(R.id.txtFiltroDtFinal)).setText(hoje);
		((Spinner) filtro.findViewById(R.id.spinnerFiltroSituacao)).setSelection(2);
		filtro.findViewById(R.id.btnFiltrarPedidos).performClick();
		assertTrue(filtro.isFinishing());
		// A finishing filter means accepted. Its result code and intent are handed back to the
		// list as the system would.
		shadowOf(tela).receiveResult(chamada.intent, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());

		ListView lista = tela.getListView();
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals(51, ((DadosUltimoPedido) lista.getAdapter().getItem(0)).getId_pedido());

		// a row opens the order's detail
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		Intent detalhe = shadowOf(tela).getNextStartedActivity();
		assertEquals(DetalhePedidoActivity.class.getName(), detalhe.getComponent().getClassName());
		assertEquals(51, detalhe.getIntExtra("ID_PEDIDO", 0));
	}
}
