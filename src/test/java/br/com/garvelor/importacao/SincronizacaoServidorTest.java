/*
 * Drives the import and send screens and services end to end against a local sales server, started
 * on a free port over a temporary copy of its sample data, and checks what lands in the database.
 * Before each test, setup stores a configuration that points both server addresses at that port, a
 * released device record and an unblocked user 5. Teardown stops the server and closes the
 * database. Helpers click menu rows and pump the main looper until a message dialog shows, or run
 * a started service until it stops itself. Tests then count rows, read single values or read the
 * file the server wrote.
 */
package br.com.garvelor.importacao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import br.com.ellemex.DAO.ClienteDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.ItensPedidoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.ItensPedidoBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Clientes;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import salesserver.ServidorVendas;

/**
 * The import and send jobs against the sales server's stand-in, started here over a copy of its
 * sample data, on a device whose release (company 1, seller 5) is already stored.
 */
@RunWith(RobolectricTestRunner.class)
public class SincronizacaoServidorTest {

    private ServidorVendas servidor;
    private File dados;
    private SQLiteDatabase db;
    private Application app;

    @Before
    public void iniciar() throws Exception {
        // Each test gets its own temporary copy, so changes such as the rewritten rotas.json stay
        // out of the sample files and out of other tests.
        dados = Files.createTempDirectory("salesserver").toFile();
        copiar(new File("stubs/salesserver-data"), dados);
        // Port 0 lets the server pick a free port, which getPorta reads back for the addresses
        // below.
        servidor = ServidorVendas.iniciar(0, dados);
        app = RuntimeEnvironment.getApplication();
        db = Util.criaDatabase(app);
        ConfigGeralBean config = new ConfigGeralBean();
        config.setId(1);
        config.setVendedor(5);
        // Ramo C is why the import menu shows twelve rows in the first test.
        config.setRamoAtividade("C");
        config.setModoImportacao("D");
        // The cloud address and the web-service path both point at the local server. The path also
        // adds empresa=1.
        config.setIpServerNuvem("http://127.0.0.1:" + servidor.getPorta());
        config.setPath_servidor("http://127.0.0.1:" + servidor.getPorta() + "/ws?empresa=1");
        new ConfigGeralDAO(app, db).insert(config);
        LiberaDispositivo liberacao = new LiberaDispositivo();
        liberacao.setId(1);
        liberacao.setIdClienteTi(1);
        liberacao.setIdVendedor(5);
        liberacao.setHash("0123456789abcdef0123456789abcdef");
        liberacao.setStatus("LIBERADO");
        new LiberaDispositivoDAO(app, db).insert(liberacao);
        // Seller 5 is the configured seller, and N leaves them unblocked. Tests call gravarUsuario
        // again to switch the flag.
        gravarUsuario(5, "N");
    }

    @After
    public void parar() {
        // Runs after every test, including those that already stopped the server midway.
        servidor.parar();
        db.close();
    }

    /**
     * Copies a directory tree recursively, and the source folder must exist.
     */
    private static void copiar(File origem, File destino) throws IOException {
        destino.mkdirs();
        for (File f : origem.listFiles()) {
            if (f.isDirectory()) {
                copiar(f, new File(destino, f.getName()));
            } else {
                Files.copy(f.toPath(), new File(destino, f.getName()).toPath());
            }
        }
    }

    private void gravarUsuario(int id, String bloqueado) {
        // Deleting first lets the same id be written again with a different blocked flag.
        db.execSQL("delete from usuario where _id = ?", new Object[]{id});
        Usuario u = new Usuario(db);
        u.setId(id);
        u.setNome("JOAO");
        u.setSenha("X");
        u.setBloqueado(bloqueado);
        u.insert();
    }

    /**
     * Returns the first column of the first row as text, or null, and closes the cursor even if
     * reading throws.
     */
    private String consultar(String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    /**
     * The table name is concatenated into the SQL, so only fixed names from these tests are passed
     * in.
     */
    private int contar(String tabela) {
        return Integer.parseInt(consultar("select count(*) from " + tabela));
    }

    /** Clicks a menu row and returns the next message shown (alert or toast). */
    private String clicar(ListView lista, int posicao) throws InterruptedException {
        // The dialog already showing is remembered, so an older alert is not taken for the reply
        // to this click.
        Dialog antes = ShadowDialog.getLatestDialog();
        shadowOf(lista).performItemClick(posicao);
        // Runs up to 1000 rounds of 20 ms, about 20 seconds, idling the main looper so background
        // results reach the screen. Progress dialogs are skipped because they are not the result
        // message.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != antes && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
                // Dismissing the alert clears the screen before the next click.
                d.dismiss();
                return String.valueOf(shadowOf((AlertDialog) d).getMessage());
            }
            Thread.sleep(20);
        }
        throw new AssertionError("nenhuma mensagem depois do clique na linha " + posicao);
    }

    /** Runs the service the screen started, as the system would, until it stops itself. */
    private <T extends Service> T executarServico(Class<T> classe) throws InterruptedException {
        // Takes the next service the screen asked to start and checks its class before creating
        // and starting it with that intent.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        T servico = Robolectric.buildService(classe, intent).create().startCommand(0, 1).get();
        // Polls up to 1500 times at 20 ms, about 30 seconds, for the service to stop itself. The
        // assert below fails if it never does.
        for (int i = 0; i < 1500 && !shadowOf(servico).isStoppedBySelf(); i++) {
            Thread.sleep(20);
        }
        assertTrue(classe.getSimpleName() + " não terminou", shadowOf(servico).isStoppedBySelf());
        return servico;
    }

    @Test
    public void importacaoJsonPreencheCadaTabela() throws Exception {
        ImportarDadosJSONActivity tela = Robolectric.buildActivity(ImportarDadosJSONActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listViewMenuImportar);
        assertEquals("ramo C mostra a confecção", 12, lista.getAdapter().getCount());

        // Menu row i imports tabelas[i], so this order must match the menu's.
        String[] tabelas = {"CLIENTES", "FPAGTO", "PRODUTO", "USUARIO", "TABELA_PRECO", "ROTA", "ITENS_DEBITO",
                "cidades", "EMPRESA", "DUP_RECEBER", "IMAGE_BASE64", "CAD_COR"};
        // Clients: seller 5's own, his team's (seller 7) and those where he is second seller.
        int[] esperados = {4, 2, 3, 3, 2, 2, 2, 3, 1, 2, 2, 1};
        for (int i = 0; i < tabelas.length; i++) {
            String msg = clicar(lista, i);
            // The click's message is put into the failure text, so a wrong count also shows what
            // the screen reported.
            assertEquals(tabelas[i] + ": " + msg, esperados[i], contar(tabelas[i]));
        }
        // These side tables have no menu row of their own and are checked after all rows have run.
        assertEquals("a última compra vem com os clientes", 1, contar("dadosUltCompra"));
        assertEquals(2, contar("PROD_TAB_PRECO_REPRESENT"));
        assertEquals(1, contar("GRADEPRODUTOS"));
        // Days overdue are counted by the server on the day of the import.
        long atraso = java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.of(2026, 11, 1), java.time.LocalDate.now());
        // Math.max covers a run before the due date, when the day difference would be negative and
        // 0 is expected.
        assertEquals(Math.max(0, atraso), Long.parseLong(consultar("select atraso from DUP_RECEBER where cliente = 101")));
    }

    @Test
    public void importacaoJsonRecusada() throws Exception {
        // A blocked user may import only the users.
        gravarUsuario(5, "S");
        ImportarDadosJSONActivity tela = Robolectric.buildActivity(ImportarDadosJSONActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listViewMenuImportar);
        // Row 0 is the client import, and a blocked user gets the refusal text with nothing
        // stored.
        assertEquals("Sistema bloqueado entre em contato com a empresa", clicar(lista, 0));
        assertEquals(0, contar("CLIENTES"));
        // Row 3 loads the server's three users.
        clicar(lista, 3);
        assertEquals(3, contar("USUARIO"));

        // The server's [{"error":…}] reply is shown and the stored rows stay.
        gravarUsuario(5, "N");
        tela = Robolectric.buildActivity(ImportarDadosJSONActivity.class).setup().get();
        lista = tela.findViewById(R.id.listViewMenuImportar);
        clicar(lista, 5);
        assertEquals(2, contar("ROTA"));
        // Emptying rotas.json makes the next route import receive an empty reply.
        Files.write(new File(dados, "rotas.json").toPath(), "[]".getBytes(StandardCharsets.UTF_8));
        assertEquals("Nenhum registro encontrado", clicar(lista, 5));
        assertEquals(2, contar("ROTA"));

        // Server down.
        servidor.parar();
        // With the server stopped, row 0 shows a sync error and row 10 shows the connection's
        // refused text.
        String msg = clicar(lista, 0);
        assertTrue(msg, msg.startsWith("Erro ao sincronizar clientes"));
        msg = clicar(lista, 10);
        assertTrue(msg, msg.contains("refused"));
        assertEquals(0, contar("CLIENTES"));
    }

    /** The screen closed (a rotation) while the cities are stored: the import still ends whole. */
    @Test
    public void importacaoTerminaComATelaFechada() throws Exception {
        // AsyncTask work is collected in a list instead of running, so the test can destroy the
        // screen before the background part runs.
        List<Runnable> tarefas = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tarefas::add);
        ActivityController<ImportarDadosJSONActivity> tela = Robolectric.buildActivity(ImportarDadosJSONActivity.class).setup();
        // Row 7 imports the cities.
        shadowOf((ListView) tela.get().findViewById(R.id.listViewMenuImportar)).performItemClick(7);
        for (int i = 0; i < 1000 && tarefas.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The activity goes through pause, stop and destroy while the task is still queued.
        tela.pause().stop().destroy();
        // The captured task runs now, and idling the looper lets its completion step run. All
        // three cities must still be stored.
        tarefas.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, contar("cidades"));
    }

    @Test
    public void importacaoSoapPreencheProdutosUsuariosETabelas() throws Exception {
        ImportarDadosActivity tela = Robolectric.buildActivity(ImportarDadosActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listViewMenuImportar);

        // Each row of this screen starts a service rather than showing a message, so
        // executarServico runs it and the table is checked once it stops.
        shadowOf(lista).performItemClick(0);
        executarServico(ImportaProdutosService.class);
        assertEquals(3, contar("PRODUTO"));
        // Accented text must come through the import unchanged.
        assertEquals("Café Torrado 500g", consultar("select descricao from PRODUTO where _id = 3"));

        shadowOf(lista).performItemClick(1);
        executarServico(ImportaUsuarioService.class);
        assertEquals(3, contar("USUARIO"));
        // trim removes any padding around the stored flag. User 6 arrives blocked from the server.
        assertEquals("S", consultar("select trim(bloqueado) from USUARIO where _id = 6"));

        shadowOf(lista).performItemClick(2);
        executarServico(ImportaTabelaPrecos.class);
        assertEquals(2, contar("TABELA_PRECO"));
        assertEquals(2, contar("PROD_TAB_PRECO_REPRESENT"));
    }

    /** Order 77 of client 101, ready to send. */
    private void gravarPedidoPendente() throws Exception {
        Clientes cliente = new Clientes();
        // Every String setter of Clientes is first called with an empty string, so no text field
        // is left null before the few fields below are set.
        for (Method m : Clientes.class.getMethods()) {
            if (m.getName().startsWith("set") && m.getParameterTypes().length == 1
                    && m.getParameterTypes()[0] == String.class) {
                m.invoke(cliente, "");
            }
        }
        cliente.setCodigo(101);
        cliente.setNome("Mercado Bom Preço Ltda");
        cliente.setCnpj("11222333000181");
        cliente.setCidade("São Paulo");
        cliente.setUf("SP");
        new ClienteDAO(app, db).insert(cliente);
        PedidoBean pedido = new PedidoBean();
        pedido.set_ID(77);
        pedido.setData(new Date());
        pedido.setHoras(new Date());
        pedido.setCliente(101);
        pedido.setVendedor(5);
        pedido.setFpagto(1);
        pedido.setStatus("PENDENTE");
        // The total of 51.8 equals the single item's 2 × 25.9, so the totals check agrees.
        pedido.setTotal_bruto(51.8);
        pedido.setTotal_liquido(51.8);
        pedido.setTipo_desconto("V");
        pedido.setObs("");
        pedido.setPrev_entrega("");
        pedido.setCodigo_empresa(1);
        new PedidoDAO(app, db).insert(pedido);
        ItensPedidoBean item = new ItensPedidoBean();
        item.set_ID(77);
        item.setNITEM(1);
        item.setCODPROD(1);
        item.setDESCRICAO("Arroz Tipo 1 5kg");
        item.setCODBARRA("7890000000011");
        item.setOBSITEM("");
        item.setQTDE(2);
        item.setUNITARIO(25.9);
        item.setTOTAL(51.8);
        new ItensPedidoDAO(app, db).insert(item);

    }

    @Test
    public void pedidoPendenteEnviadoGravadoNoServidorEMarcado() throws Exception {
        gravarPedidoPendente();
        Activity tela = Robolectric.buildActivity(ImportarDadosActivity.class).setup().get();
        // exportarPedido starts the send service for the pending orders, and executarServico runs
        // that service.
        Util.exportarPedido(tela, new PedidoDAO(app, db).getPendentes(app), db);
        executarServico(EnviaPedidosConfeccao.class);

        // The server writes the orders it received to this file in its data folder.
        String recebidos = new String(Files.readAllBytes(new File(dados, "pedidos_recebidos.json").toPath()),
                StandardCharsets.UTF_8);
        assertTrue(recebidos, recebidos.contains("\"idPedido\": \"77\"") && recebidos.contains("Arroz Tipo 1 5kg"));
        assertEquals("ENVIADO", consultar("select status from PEDIDO where _id = 77"));
        // Once marked ENVIADO, the order no longer counts as pending.
        assertEquals(0, new PedidoDAO(app, db).getPendentes(app).size());
    }

    @Test
    public void servidorForaDoArNadaMuda() throws Exception {
        gravarPedidoPendente();
        // With the server down, the users, price tables and pending order must all stay as they
        // were.
        servidor.parar();
        ImportarDadosActivity tela = Robolectric.buildActivity(ImportarDadosActivity.class).setup().get();
        ListView lista = tela.findViewById(R.id.listViewMenuImportar);

        shadowOf(lista).performItemClick(1);
        executarServico(ImportaUsuarioService.class);
        assertEquals("os usuários ficam", "JOAO", consultar("select nome from USUARIO where _id = 5"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failed user import reports through a notification rather than a dialog.
        Notification aviso = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(aviso.extras), String.valueOf(aviso.extras).contains("Falha de Comunicacao"));

        // These rows are inserted by hand so there is something a failed price-table import could
        // lose.
        db.execSQL("insert into TABELA_PRECO (_id, descricao) values (1, 'VAREJO')");
        db.execSQL("insert into PROD_TAB_PRECO_REPRESENT (_id, id_prod, valor_prod) values (1, 1, 25.9)");
        shadowOf(lista).performItemClick(2);
        executarServico(ImportaTabelaPrecos.class);
        assertEquals("as tabelas de preço ficam", 1, contar("TABELA_PRECO"));
        assertEquals(1, contar("PROD_TAB_PRECO_REPRESENT"));

        Util.exportarPedido(tela, new PedidoDAO(app, db).getPendentes(app), db);
        executarServico(EnviaPedidosConfeccao.class);
        // The failed send leaves the order PENDENTE, so it is still picked for sending.
        assertEquals("PENDENTE", consultar("select status from PEDIDO where _id = 77"));
    }
}
