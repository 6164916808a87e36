/*
 * Checks the quantity and value totals of one product's size-and-colour grid within an order,
 * filtered by both order and product. Setup registers products 10 and 11 before any grid row is
 * written. Each test then adds rows through lancar, which sets each row's total to quantity times
 * unit price. The empty case checks that an order with no rows still yields a totals object
 * holding zeros.
 */
package br.com.ellemex.DAO;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import br.com.garvelor.cadastros.Cor;
import br.com.garvelor.cadastros.ItemGradePedido;
import br.com.garvelor.cadastros.Produtos;
import br.com.garvelor.cadastros.Tamanho;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.objetos.TotalItemGrade;
import br.com.garvelor.util.Util;

@RunWith(RobolectricTestRunner.class)
public class ItemGradePedidoDAOTest {

    private Context contexto;
    private SQLiteDatabase db;
    private ItemGradePedidoDAO gradeDAO;

    @Before
    public void abrir() {
        contexto = RuntimeEnvironment.getApplication();
        db = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
        // One DAO, bound to the same handle as the products, is used both by lancar and by the
        // test body.
        gradeDAO = new ItemGradePedidoDAO(contexto, db);
        ProdutoDAO produtoDAO = new ProdutoDAO(contexto, db);
        for (int codigo : new int[]{10, 11}) {
            Produtos produto = new Produtos();
            produto.setCodigo(codigo);
            produto.setDescricao("CAMISETA " + codigo);
            produtoDAO.insert(produto);
        }
    }

    @After
    public void fechar() {
        db.close();
    }

    /**
     * Writes one grid row. The colour and size objects carry only their ids, and the total is qtde
     * times unitario, e.g. 2 × 12.7 = 25.4.
     */
    private void lancar(int pedido, int nItem, int produto, int cor, int tamanho, int qtde, double unitario) {
        Cor c = new Cor();
        c.setId(cor);
        Tamanho t = new Tamanho();
        t.setId(tamanho);
        ItemGradePedido item = new ItemGradePedido();
        item.setIdPedido(pedido);
        item.setnItem(nItem);
        item.setProduto(produto);
        item.setCor(c);
        item.setTamanho(t);
        item.setQtde(qtde);
        item.setValorUnitario(unitario);
        item.setValorTotal(qtde * unitario);
        gradeDAO.insert(item);
    }

    @Test
    public void totaisDaGrade_porPedidoEProduto() {
        lancar(1, 1, 10, 1, 1, 2, 12.7);
        lancar(1, 1, 10, 1, 2, 3, 12.7);
        lancar(1, 2, 11, 1, 1, 4, 10.0);   // another product of the same order
        lancar(2, 1, 10, 1, 1, 7, 39.9);   // the same product in another order

        // Only the first two rows match order 1 and product 10, so the quantity is 2 + 3 = 5.
        TotalItemGrade total = gradeDAO.getTotaisItemGrade(1, 10);
        assertEquals(5, total.getQtde());
        // 25.4 + 38.1 sums to 63.49999999999999 in doubles; cut to two places it is still 63.50.
        assertEquals(63.5, total.getTotal(), 0.0);
        // The single-value query over the same rows must agree on 63.5, within a tolerance.
        assertEquals(63.5, gradeDAO.getByTotalItemGrade(1, 10), 0.001);

        // Order 3 has no rows, yet the call returns an object whose getters read zero.
        TotalItemGrade vazio = gradeDAO.getTotaisItemGrade(3, 10);
        assertEquals(0, vazio.getQtde());
        assertEquals(0.0, vazio.getTotal(), 0.0);
    }
}
