/*
 * Checks which orders are picked for sending, that an order's time of day and payment fields
 * survive a round trip, and how the item sum is compared with the order's gross total. Setup
 * stores customer 101 with pending flag N and customer 102 with S, and payment form 1 with a
 * minimum order of 50. Each test then writes orders through gravarPedido, which fixes seller,
 * company and payment condition, so only the arguments differ between cases.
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.garvelor.bean.FpagtoBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

@RunWith(RobolectricTestRunner.class)
public class PedidoDAOTest {

    private Context contexto;
    private SQLiteDatabase db;
    private PedidoDAO pedidoDAO;

    @Before
    public void abrir() {
        contexto = RuntimeEnvironment.getApplication();
        db = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
        pedidoDAO = new PedidoDAO(contexto, db);

        ClienteDAO clienteDAO = new ClienteDAO(contexto, db);
        // Customer 101 carries pending flag N and customer 102 carries S, and the send query
        // treats their orders differently.
        clienteDAO.insert(cliente(101, "N"));
        clienteDAO.insert(cliente(102, "S"));

        FpagtoBean aVista = new FpagtoBean();
        aVista.setCodigo(1);
        aVista.setDescricao("A VISTA");
        // A minimum of 50 is what makes order 4, at 49.9, fall short.
        aVista.setVl_Minimo_Pedido(50.0);
        new FpagtoDAO(contexto, db).insert(aVista);
    }

    @After
    public void fechar() {
        db.close();
    }

    private Clientes cliente(int codigo, String pendenteEnvio) {
        Clientes c = new Clientes();
        c.setCodigo(codigo);
        c.setNome("CLIENTE " + codigo);
        c.setPendenteEnvio(pendenteEnvio);
        return c;
    }

    /**
     * Writes one order with seller 5, payment condition 2 and company 1 fixed. Both total_bruto
     * and total_liquido take the given total.
     */
    private void gravarPedido(int id, int cliente, String status, int fpagto, double total) {
        PedidoBean pedido = new PedidoBean();
        pedido.set_ID(id);
        pedido.setData(new Date());
        pedido.setCliente(cliente);
        pedido.setVendedor(5);
        pedido.setStatus(status);
        pedido.setFpagto(fpagto);
        pedido.setFormaPagto(2);
        pedido.setTotal_bruto(total);
        pedido.setTotal_liquido(total);
        pedido.setCodigo_empresa(1);
        pedido.setPedidoNovo("S");
        pedidoDAO.insert(pedido);
    }

    @Test
    public void pendentesDeEnvio_soOsProntosComFormaDePagamentoEValorMinimo() {
        gravarPedido(1, 101, "PENDENTE", 1, 80.0);      // ready to send
        gravarPedido(2, 101, "", 1, 80.0);              // stored as EM DIGITACAO: still being typed
        gravarPedido(3, 101, "ENVIADO", 1, 80.0);       // already sent
        gravarPedido(4, 101, "PENDENTE", 1, 49.9);      // below the payment form's minimum
        gravarPedido(5, 101, "PENDENTE", 0, 80.0);      // no payment form
        gravarPedido(6, 102, "PENDENTE", 1, 80.0);      // the new customer is still to be sent
        // Status AGUARDE_RETORNO is picked as well. At 60 it clears the minimum of 50.
        gravarPedido(7, 101, "AGUARDE_RETORNO", 1, 60.0);

        List<Integer> ids = new ArrayList<>();
        for (PedidoBean pedido : pedidoDAO.getPendentes(contexto)) {
            ids.add(pedido.get_ID());
        }
        List<Integer> esperados = new ArrayList<>();
        esperados.add(1);
        esperados.add(7);
        // Comparing lists also checks order: 1 must come before 7.
        assertEquals(esperados, ids);

        // What insert stored is what XMLPedido sends: the payment form and the condition apart.
        PedidoBean pronto = pedidoDAO.getPendentes(contexto).get(0);
        assertEquals(1, pronto.getFpagto());
        assertEquals(2, pronto.getFormaPagto());
        assertEquals(1, pronto.getCodigo_empresa());

        // The main menu's badge counts every order not yet ENVIADO, the typed one included.
        assertEquals(6, pedidoDAO.getPendentesEnvio());
    }

    @Test
    public void pedidoLido_guardaAHoraDoDia() {
        gravarPedido(1, 101, "PENDENTE", 1, 80.0);
        // The time is written straight into the column, so this checks only how getPedido reads it
        // back, apart from what insert stores.
        db.execSQL("update PEDIDO set horas = '15:15:00' where _id = 1");

        assertEquals("15:15:00", new SimpleDateFormat("HH:mm:ss").format(pedidoDAO.getPedido(1).getHoras()));
    }

    @Test
    public void totaisConferidos_emCentavos() {
        gravarPedido(1, 101, "PENDENTE", 1, 3.15);
        ItensPedidoBean item = new ItensPedidoBean();
        item.set_ID(1);
        item.setNITEM(1);
        item.setQTDE(3);
        item.setUNITARIO(1.05);
        item.setTOTAL(1.05 * 3);    // 3.1500000000000004, a hair above 3.15
        new ItensPedidoDAO(contexto, db).insert(item);
        PedidoBean pedido = pedidoDAO.getPedido(1);

        // The item total of 3.1500000000000004 and the order's 3.15 agree once both are taken in
        // cents, so the check passes.
        assertEquals("OK", pedidoDAO.validarTotaisPedido(pedido));
        pedido.setTotal_bruto(3.14);
        // A one-cent gap, 315 against 314 cents, is reported with this exact message.
        assertEquals("Somatório do valor dos itens difere do total bruto do pedido", pedidoDAO.validarTotaisPedido(pedido));
    }
}
