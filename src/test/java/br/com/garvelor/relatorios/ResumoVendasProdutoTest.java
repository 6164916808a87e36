/*
 * Checks the per-product sales summary against orders written straight into the reports database.
 * Four orders are seeded, the menu is shown to open the summary screen, and the screen is then
 * read row by row as its sent and not-sent filters are switched. Only today's orders that are not
 * marked EXCLUIDO are expected in the totals.
 */
package br.com.garvelor.relatorios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class ResumoVendasProdutoTest {

    /**
     * Joins a row's code, quantity and total as they are shown. The quantity comes out with a
     * point and the total with a comma, as in "2 4.00 32,00".
     */
    private static String linha(ListView lista, int posicao) {
        android.view.View v = lista.getAdapter().getView(posicao, null, lista);
        return ((TextView) v.findViewById(R.id.txvResProdCodigo)).getText() + " "
                + ((TextView) v.findViewById(R.id.txvResProdQtde)).getText() + " "
                + ((TextView) v.findViewById(R.id.txvResProdTotal)).getText();
    }

    /** Today's sales per product, all orders, then only the sent ones; deleted orders never count. */
    @Test
    public void vendasPorProdutoEnviadosOuTodos() {
        // The date in the same format the seeded orders use, so orders 1001, 1002 and 1004 fall on
        // today and 1003 does not.
        String hoje = Util.getFormatoData().format(Util.getDataAtual());
        SQLiteDatabase db = DadosTesteRelatorios.preparar(null);
        // The expected figures bear out the trailing values as product, quantity and unit price:
        // this order is product 1, 2 × 25 = 50.
        DadosTesteRelatorios.pedido(db, 1001, hoje, 101, 1, "PENDENTE", 1, 2, 25);
        // Two lines here: product 1, 1 × 25 = 25, and product 2, 4 × 8 = 32.
        DadosTesteRelatorios.pedido(db, 1002, hoje, 102, 1, "ENVIADO", 1, 1, 25, 2, 4, 8);
        // Sent, but dated outside today's range, so none of its 9 × 8 appears below.
        DadosTesteRelatorios.pedido(db, 1003, "2020-01-10", 102, 1, "ENVIADO", 2, 9, 8);
        DadosTesteRelatorios.pedido(db, 1004, hoje, 102, 1, "ENVIADO", 2, 5, 8);
        // Order 1004 is marked deleted after it is stored, so its 5 units of product 2 must not be
        // counted.
        db.execSQL("update PEDIDO set EXCLUIDO = 'S' where _ID = 1004");
        // Closed before the screens open so that they read the committed rows.
        db.close();

        RelPedidos menu = Robolectric.buildActivity(RelPedidos.class).setup().get();
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 1, 1);
        // Menu position 1 must start the summary screen.
        assertEquals(ResumoVendasProduto.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // Built directly rather than from the menu's intent; the assertion above only checks which
        // class the menu targets.
        ResumoVendasProduto tela = Robolectric.buildActivity(ResumoVendasProduto.class).setup().get();
        ListView lista = tela.findViewById(R.id.listRelResProdData);
        // The start date field defaults to today in dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(Util.getDataAtual()),
                ((EditText) tela.findViewById(R.id.txtRelResProdDtInicio)).getText().toString());
        // With no filter: product 2 is 4 units for 32, and product 1 is 2 + 1 = 3 units for 50 +
        // 25 = 75.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("2 4.00 32,00", linha(lista, 0));
        assertEquals("1 3.00 75,00", linha(lista, 1));
        // The grand total is 32 + 75 = 107.
        assertEquals("107,00", ((EditText) tela.findViewById(R.id.txtTotRelResProdPedidos)).getText().toString());

        ((CheckBox) tela.findViewById(R.id.checkRelResProdPedidoEnviado)).performClick();
        // With sent orders only, order 1001 drops out and product 1 keeps just 1 × 25.
        assertEquals(2, lista.getAdapter().getCount());
        assertEquals("2 4.00 32,00", linha(lista, 0));
        assertEquals("1 1.00 25,00", linha(lista, 1));
        // 32 + 25 = 57.
        assertEquals("57,00", ((EditText) tela.findViewById(R.id.txtTotRelResProdPedidos)).getText().toString());

        ((CheckBox) tela.findViewById(R.id.checkRelResProdPedidoNaoEnviado)).performClick();
        // The two filters exclude each other: checking not-sent clears sent.
        assertEquals(false, ((CheckBox) tela.findViewById(R.id.checkRelResProdPedidoEnviado)).isChecked());
        // Only PENDENTE order 1001 remains, which is product 1 at 2 × 25.
        assertEquals(1, lista.getAdapter().getCount());
        assertEquals("1 2.00 50,00", linha(lista, 0));
    }
}
