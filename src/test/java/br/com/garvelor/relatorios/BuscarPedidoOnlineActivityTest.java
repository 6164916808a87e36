/*
 * Runs the online order search end to end under Robolectric. A sales server is started over a
 * temporary copy of its data and its received-orders file is replaced with three orders. The local
 * database is then seeded with that server's port. The test checks that the reports menu launches
 * the search screen, builds that screen directly, picks a customer, and pumps the main looper
 * until the server answer fills the list. Choosing an order pages the ViewPager to its items, and
 * redoing that order is checked in the local database, where it must carry today's local product
 * prices instead of the server's.
 */
package br.com.garvelor.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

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

import salesserver.ServidorVendas;

@RunWith(RobolectricTestRunner.class)
public class BuscarPedidoOnlineActivityTest {

    /**
     * Each test gets a fresh folder for the server's copied data, so the rewritten
     * pedidos_recebidos.json never reaches another test.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private ServidorVendas servidor;

    @After
    public void parar() {
        // The null check covers a test that fails before the server is assigned.
        if (servidor != null) servidor.parar();
    }

    /**
     * Builds one order item as server JSON. unitario is the server's price, which a redone order
     * must not keep; for example, product 1 costs 20 here against 1.20 locally.
     */
    private static String item(String nitem, String produto, String qtd, String unit) {
        return "{\"nitem\":\"" + nitem + "\",\"id_produto\":\"" + produto + "\",\"descricao\":\"P" + produto + "\",\"quantidade\":\"" + qtd
                + "\",\"unitario\":\"" + unit + "\",\"total\":\"0\",\"observacao\":\"\"}";
    }

    /** The customer's orders on the server, the items of one, and that order redone as a new one at today's prices. */
    @Test
    public void pedidosDoServidorERefazerPedido() throws Exception {
        // The server starts first because it copies the sample data into the folder; the write
        // below then replaces the copied file, whereas Files.copy without REPLACE_EXISTING would
        // refuse a target that already exists.
        servidor = DadosTesteRelatorios.iniciarServidor(pasta.getRoot());
        // Orders 900 and 901 belong to customer 101 and order 902 to customer 102, which is why
        // the search for 101 counts 2.
        DadosTesteRelatorios.gravar(pasta.getRoot(), "pedidos_recebidos", "["
                + "{\"idPedido\":\"900\",\"id_cliente\":\"101\",\"id_cliente_ti\":\"1\",\"id_vendedor\":\"5\",\"data\":\"2026-11-01\","
                + "\"valor_liquido\":\"74\",\"qtd_itens\":\"2\",\"fpagto\":\"1\",\"nome_cliente\":\"Mercado Bom Preço Ltda\","
                + "\"itens\":[" + item("1", "1", "3", "20") + "," + item("2", "2", "2", "7") + "]},"
                + "{\"idPedido\":\"901\",\"id_cliente\":\"101\",\"id_cliente_ti\":\"1\",\"id_vendedor\":\"5\",\"data\":\"2026-11-20\","
                + "\"valor_liquido\":\"35\",\"qtd_itens\":\"1\",\"fpagto\":\"1\",\"nome_cliente\":\"Mercado Bom Preço Ltda\","
                + "\"itens\":[" + item("1", "2", "5", "7") + "]},"
                + "{\"idPedido\":\"902\",\"id_cliente\":\"102\",\"id_cliente_ti\":\"1\",\"id_vendedor\":\"5\",\"data\":\"2026-11-21\","
                + "\"valor_liquido\":\"8\",\"qtd_itens\":\"1\",\"fpagto\":\"1\",\"itens\":[" + item("1", "2", "1", "8") + "]}]");
        // Seeding runs after the start because CONFIG_GERAL stores the server's bound port; the
        // returned database is closed at once.
        DadosTesteRelatorios.preparar(servidor).close();

        RelPedidos menu = Robolectric.buildActivity(RelPedidos.class).setup().get();
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 3, 3);
        // Menu position 3 must launch the search screen; only the started intent is inspected, and
        // the screen is built on its own below.
        assertEquals(BuscarPedidoOnlineActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        BuscarPedidoOnlineActivity tela = Robolectric.buildActivity(BuscarPedidoOnlineActivity.class).setup().get();
        AutoCompleteTextView cliente = tela.findViewById(R.id.txtClienteBuscaPedido);
        // The dropdown is never shown, so the item listener is called with a ListView over the
        // field's own adapter to pick suggestion 1.
        ListView sugestoes = new ListView(tela);
        sugestoes.setAdapter(cliente.getAdapter());
        cliente.getOnItemClickListener().onItemClick(sugestoes, null, 1, 1);
        tela.findViewById(R.id.btnBuscarPedidos).performClick();
        final ListView pedidos = tela.findViewById(R.id.listViewPedidos);
        // The answer arrives off the main thread and the adapter is set only when it lands, so the
        // looper is pumped until it exists.
        DadosTesteRelatorios.esperar(() -> pedidos.getAdapter() != null);
        assertEquals(2, pedidos.getAdapter().getCount());
        View linha = pedidos.getAdapter().getView(0, null, pedidos);
        assertEquals("Pedido: 900", ((TextView) linha.findViewById(R.id.txvIdPedido)).getText().toString());
        // The text ends with the description of local FPAGTO row 1, since the server JSON carries
        // only the id.
        assertTrue(((TextView) linha.findViewById(R.id.txvFormaPagto)).getText().toString().endsWith("A VISTA"));

        // Clicking order 900, which has two items, moves the pager to page 1 once the idle below
        // runs the queued work.
        pedidos.performItemClick(linha, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) tela.findViewById(R.id.viewPagerPedidos)).getCurrentItem());
        ListView itens = tela.findViewById(R.id.listViewItens);
        assertEquals(2, itens.getAdapter().getCount());

        // The redo is confirmed through the dialog's positive button; idle then runs the work that
        // creates the local order and starts the order screen.
        linha.findViewById(R.id.txvRefazerPedido).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent aberto = shadowOf(tela).getNextStartedActivity();
        assertEquals(ActivityPedidoClientes.class.getName(), aberto.getComponent().getClassName());
        SQLiteDatabase db = Util.criaDatabase(tela);
        Cursor c = db.rawQuery("select cliente, status, total_liquido, fpagto, (select group_concat(codprod||'x'||qtde||'x'||unitario, ' ') "
                + "from itens_pedido i where i._id = p._id) from pedido p where _id = ?", new String[]{String.valueOf(aberto.getIntExtra("ID_PEDIDO", 0))});
        assertTrue(c.moveToFirst());
        // Worked total: 3 × 1.2 = 3.6 for product 1 plus 2 × 8 = 16 for product 2 gives 19.6,
        // where the server prices 20 and 7 would have given 74.
        assertEquals("101 EM DIGITACAO 19.6 1 1x3x1.2 2x2x8", c.getInt(0) + " " + c.getString(1) + " " + c.getDouble(2) + " "
                + c.getInt(3) + " " + c.getString(4));
        c.close();
        db.close();
    }
}
