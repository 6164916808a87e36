/*
 * Tests the report of items from a customer's last order on the sales server. Each test starts the
 * server with one order of customer 101 holding two items, seeds the local database with the
 * server's port, picks a customer in the autocomplete field, and waits for the searched items. The
 * first test ticks one item and turns it into a new local order, checking that the stored price
 * comes from the local product table. The second checks that changing customer drops the ticks, so
 * no order is offered.
 */
package br.com.garvelor.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import salesserver.ServidorVendas;

@RunWith(RobolectricTestRunner.class)
public class RelItensVendidosActivityTest {

    /**
     * Holds the server's data copy for one test only.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private ServidorVendas servidor;

    @After
    public void parar() {
        // Stops the server when a test started one.
        if (servidor != null) servidor.parar();
    }

    /** The items of the customer's last order on the server; the ticked ones become a new order at today's prices. */
    @Test
    public void ultimosItensViramNovoPedido() throws Exception {
        iniciarServidor();

        RelPedidos menu = Robolectric.buildActivity(RelPedidos.class).setup().get();
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 4, 4);
        // Menu position 4 must start this report.
        assertEquals(RelItensVendidosActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        final RelItensVendidosActivity tela = Robolectric.buildActivity(RelItensVendidosActivity.class).setup().get();
        ListView itens = itensDoCliente101(tela);
        assertEquals(2, itens.getAdapter().getCount());

        ((CheckBox) itens.getAdapter().getView(0, null, itens).findViewById(R.id.checkSelecionado)).performClick();
        // Ticking item 0, product 1 with quantity 3, gives 3 × 1.20 at the local price, R$ 3.60,
        // not the server's 3 × 20 = 60.
        assertEquals("R$ 3.60", ((TextView) tela.findViewById(R.id.txvTotPedido)).getText().toString());

        // The new-order action asks for confirmation; the positive button accepts, and idle runs
        // the order creation and the screen start.
        shadowOf(tela).clickMenuItem(R.id.menu_novo_pedido);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityPedidoClientes.class.getName(), aberto.getComponent().getClassName());
        int idPedido = aberto.getIntExtra("ID_PEDIDO", 0);
        SQLiteDatabase db = Util.criaDatabase(tela);
        // The join gives one row per item of the new order, so a count of 1 proves only the ticked
        // item was copied.
        Cursor c = db.rawQuery("select p.cliente, p.total_liquido, p.status, i.codprod, i.qtde, i.unitario, i.total "
                + "from pedido p join itens_pedido i on i._id = p._id where p._id = ?", new String[]{String.valueOf(idPedido)});
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Quantity 3 at unit 1.2 must total exactly 3.6; a price taken from the float would print
        // as 3.6000001430511475.
        assertEquals("101 3.6 EM DIGITACAO 1 3.0 1.2 3.6", c.getInt(0) + " " + c.getDouble(1) + " " + c.getString(2) + " "
                + c.getInt(3) + " " + c.getDouble(4) + " " + c.getDouble(5) + " " + c.getDouble(6));
        c.close();
        db.close();
    }

    /** Picking another customer drops the items ticked for the first one, so they never go into his order. */
    @Test
    public void outroClienteNaoLevaItensMarcados() throws Exception {
        iniciarServidor();
        RelItensVendidosActivity tela = Robolectric.buildActivity(RelItensVendidosActivity.class).setup().get();
        ListView itens = itensDoCliente101(tela);
        ((CheckBox) itens.getAdapter().getView(0, null, itens).findViewById(R.id.checkSelecionado)).performClick();

        // Position 2 picks a different suggestion from the one whose items were ticked.
        escolherCliente(tela, 2);
        shadowOf(tela).clickMenuItem(R.id.menu_novo_pedido);
        // With the ticks dropped, the action stops at this toast and never opens the confirmation
        // dialog.
        assertEquals("Nenhum produto selecionado", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /** The server's last order of customer 101 holds two items. */
    private void iniciarServidor() throws Exception {
        servidor = DadosTesteRelatorios.iniciarServidor(pasta.getRoot());
        // Server prices 20 and 7 differ from the local 1.20 and 8.0, which lets the tests tell
        // which prices a new order took.
        DadosTesteRelatorios.gravar(pasta.getRoot(), "pedidos_recebidos", "[{\"idPedido\":\"900\",\"id_cliente\":\"101\","
                + "\"id_cliente_ti\":\"1\",\"id_vendedor\":\"5\",\"data\":\"2026-11-01\",\"horas\":\"10:00:00\",\"fpagto\":\"1\","
                + "\"itens\":[{\"nitem\":\"1\",\"id_produto\":\"1\",\"descricao\":\"Arroz Tipo 1 5kg\",\"quantidade\":\"3\",\"unitario\":\"20\",\"total\":\"60\",\"observacao\":\"\"},"
                + "{\"nitem\":\"2\",\"id_produto\":\"2\",\"descricao\":\"Feijão Carioca 1kg\",\"quantidade\":\"2\",\"unitario\":\"7\",\"total\":\"14\",\"observacao\":\"sem sal\"}]}]");
        // Seeding runs after the start so CONFIG_GERAL gets the bound port.
        DadosTesteRelatorios.preparar(servidor).close();
    }

    /** Picks the customer at this position of the search's suggestions. */
    private static void escolherCliente(RelItensVendidosActivity tela, int posicao) {
        AutoCompleteTextView cliente = tela.findViewById(R.id.txtFiltrarCliente);
        // The dropdown is never opened, so the listener gets a ListView over the field's adapter
        // and the pick reads the same suggestions.
        ListView sugestoes = new ListView(tela);
        sugestoes.setAdapter(cliente.getAdapter());
        cliente.getOnItemClickListener().onItemClick(sugestoes, null, posicao, posicao);
    }

    /** Picks customer 101 and searches his last items on the server. */
    private static ListView itensDoCliente101(RelItensVendidosActivity tela) throws Exception {
        escolherCliente(tela, 1);
        // The search runs off the main thread, and the adapter appears once the server answers.
        tela.findViewById(R.id.btnFiltrarDados).performClick();
        ListView itens = tela.findViewById(R.id.listViewItens);
        DadosTesteRelatorios.esperar(() -> itens.getAdapter() != null);
        return itens;
    }
}
