/*
 * Checks the route report, which the reports menu opens. It lists the customers of the route
 * picked in the spinner, with each one's open debt and a count of customers. Rows are read by
 * asking the adapter for fresh views, and the looper is idled after each selection so the list
 * reload runs before the assertions.
 */
package br.com.garvelor.relatorios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.garvelor.vendas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelClientesPorRotaActivityTest {

    /**
     * Builds a new row view for the position and reads one TextView from it.
     */
    private static String texto(ListView lista, int posicao, int id) {
        return ((TextView) lista.getAdapter().getView(posicao, null, lista).findViewById(id)).getText().toString();
    }

    /** The reports menu opens the route report; each route lists its customers and their debt. */
    @Test
    public void clientesDaRotaEscolhida() {
        // No server is needed, so the stored address is empty; the seeded database is closed right
        // away.
        DadosTesteRelatorios.preparar(null).close();
        RelPedidos menu = Robolectric.buildActivity(RelPedidos.class).setup().get();
        ListView itensMenu = menu.findViewById(R.id.listMenuRelPedidos);
        itensMenu.performItemClick(null, 2, 2);
        // Menu position 2 must start the route report; the screen itself is then built directly.
        assertEquals(RelClientesPorRotaActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        RelClientesPorRotaActivity tela = Robolectric.buildActivity(RelClientesPorRotaActivity.class).setup().get();
        Spinner rotas = tela.findViewById(R.id.spinnerRotas);
        ListView clientes = tela.findViewById(R.id.listClientesRota);

        // routes by name: ZONA NORTE (2) then ZONA SUL (1)
        rotas.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clientes.getAdapter().getCount());
        assertTrue(texto(clientes, 0, R.id.txvRotaNomeCliente).contains("Mercado Bom Preço"));
        // 150 owed minus 50 paid gives 100, shown with a decimal comma.
        assertEquals("Débito: 100,00", texto(clientes, 0, R.id.txvRotaDebito));

        rotas.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clientes.getAdapter().getCount());
        assertTrue(texto(clientes, 0, R.id.txvRotaNomeCliente).contains("Padaria Central"));
        // The count covers the selected route only, here Padaria Central alone.
        assertEquals("Clientes: 1", ((TextView) tela.findViewById(R.id.txvTotClientesRota)).getText().toString());
    }
}
