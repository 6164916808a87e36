/*
 * Base class for the tests that go through log-in and import. Before each test it copies the
 * sample server data into a new temporary folder, starts ServidorVendas on that folder and grants
 * the phone permissions; after each test it stops the server. The helpers write configuration,
 * release, user and order rows through the app's own DAOs, each on its own freshly opened and
 * closed connection. Other helpers drive the login form, switch the network off and on, and poll
 * the main looper until a condition or an alert message appears.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.ellemex.DAO.PedidoDAO;
import br.com.ellemex.DAO.UsuarioDAO;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.bean.LiberaDispositivo;
import br.com.garvelor.bean.PedidoBean;
import br.com.garvelor.cadastros.Usuario;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import salesserver.ServidorVendas;

/**
 * What the start screens' tests share: the sales server's stand-in over a copy of its sample data,
 * the phone permissions granted, and the rows a released device holds (CONFIG_GERAL row 1 pointing
 * at the stand-in, a LiberaDispositivo row already stored).
 */
abstract class AmbienteInicio {

    /**
     * The Robolectric application, used for the database, permissions and system services.
     */
    protected Application app;
    protected ServidorVendas servidor;
    /**
     * A per-test copy, so a test can rewrite files such as produtos.json without touching the
     * originals or the next test.
     */
    protected File pastaDados;

    @Before
    public void iniciarAmbiente() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pastaDados = Files.createTempDirectory("salesserver").toFile();
        // Only plain files are copied at the top level; the imagens folder is copied in its own
        // loop.
        for (File f : new File("stubs/salesserver-data").listFiles()) {
            if (f.isFile()) {
                Files.copy(f.toPath(), new File(pastaDados, f.getName()).toPath());
            }
        }
        File imagens = new File(pastaDados, "imagens");
        imagens.mkdirs();
        for (File f : new File("stubs/salesserver-data/imagens").listFiles()) {
            Files.copy(f.toPath(), new File(imagens, f.getName()).toPath());
        }
        // Port 0 lets the server take any free port; urlServidor reads the real one back.
        servidor = ServidorVendas.iniciar(0, pastaDados);
        // READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted up front, so no permission
        // prompt comes up during a test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void pararAmbiente() {
        // Runs after every test, so the port and the server are freed even when the test fails.
        servidor.parar();
    }

    protected String urlServidor() {
        // Used for all three server addresses in the configuration row.
        return "http://127.0.0.1:" + servidor.getPorta();
    }

    protected SQLiteDatabase banco() {
        // A new connection on each call; every caller closes it after use.
        return new Conexao(app, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
    }

    /** A device already released for company 1, seller 5, in the given import mode. */
    protected void dispositivoLiberado(String modo, int vendedor) {
        SQLiteDatabase db = banco();
        ConfigGeralBean config = new ConfigGeralBean();
        // Row id 1, the one usuario reads back through getGeralBean.
        config.setId(1);
        config.setLogin("JOAO");
        config.setVendedor(vendedor);
        config.setModoImportacao(modo);
        config.setRamoAtividade("O");
        config.setPadraoPesquisaClientes("R");
        config.setIpServerNuvem(urlServidor());
        config.setIpServidor(urlServidor());
        config.setPath_servidor(urlServidor());
        // Sets today as the last import date.
        config.setDT_ULT_IMPORTACAO(new java.util.Date());
        // Sets a 150.00 minimum order value and a 50.00 minimum boleto installment.
        config.setVl_minimo_pedido(150.0);
        config.setVl_minimo_parcela_boleto(50.0);
        new ConfigGeralDAO(app, db).insert(config);

        LiberaDispositivo liberacao = new LiberaDispositivo();
        liberacao.setId(1);
        liberacao.setIdClienteTi(1);
        // A fixed hash with status LIBERADO for the seller given.
        liberacao.setHash("hash-liberacao");
        liberacao.setStatus("LIBERADO");
        liberacao.setIdVendedor(vendedor);
        liberacao.setNomeVendedor("JOAO");
        new LiberaDispositivoDAO(app, db).insert(liberacao);
        db.close();
    }

    /** A user as the import stores it (call after dispositivoLiberado). */
    protected void usuario(int id, String nome, String senha, String bloqueado) {
        SQLiteDatabase db = banco();
        Usuario u = new Usuario();
        u.setId(id);
        u.setNome(nome);
        // mode "A" imports the server's MD5 of the password; mode "D" (SOAP) the password itself
        boolean modoA = "A".equals(new ConfigGeralDAO(app, db).getGeralBean().getModoImportacao());
        u.setSenha(modoA ? Util.MD5(senha) : senha);
        // The bloqueado flag is passed straight through, so a test can create a blocked user.
        u.setBloqueado(bloqueado);
        u.setVendaOnline("S");
        u.setImport_todos_clientes("N");
        u.setAltera_preco("S");
        new UsuarioDAO(app, db).insert(u);
        db.close();
    }

    /** An order as the order screens store it, with no items. */
    protected void pedido(int id, double total) {
        SQLiteDatabase db = banco();
        PedidoBean pedido = new PedidoBean();
        // The id is set explicitly rather than generated.
        pedido.set_ID(id);
        pedido.setData(new java.util.Date());
        pedido.setHoras(new java.util.Date());
        pedido.setTotal_bruto(total);
        // Gross and net are the same because there is no discount.
        pedido.setTotal_liquido(total);
        // Seller 5 and customer 1 are fixed.
        pedido.setVendedor(5);
        pedido.setCliente(1);
        pedido.setStatus("PENDENTE");
        pedido.setTipo_desconto("V");
        pedido.setObs("");
        pedido.setPrev_entrega("");
        new PedidoDAO(app, db).insert(pedido);
        db.close();
    }

    protected LoginActivity logar(String usuario, String senha) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        // Returns as soon as the button is clicked; the log-in's background work is awaited by the
        // caller through esperar.
        login.findViewById(R.id.btnLogar).performClick();
        return login;
    }

    /** Takes the network away; returns it for comInternet. */
    protected NetworkInfo semInternet() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo rede = cm.getActiveNetworkInfo();
        // A null active network makes the device report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The previous NetworkInfo, to be passed to comInternet to restore it.
        return rede;
    }

    protected void comInternet(NetworkInfo rede) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(rede);
    }

    protected int contar(String sql, String... args) {
        SQLiteDatabase db = banco();
        Cursor c = db.rawQuery(sql, args);
        c.moveToFirst();
        // The first column of the first row, so the query must return exactly one row.
        int n = c.getInt(0);
        c.close();
        db.close();
        return n;
    }

    /** Runs the main looper (Ion's callbacks, AsyncTasks' results) until the condition holds. */
    protected static void esperar(String oque, Callable<Boolean> condicao) throws Exception {
        // Up to 300 rounds of 50 ms, about 15 seconds, before giving up.
        for (int i = 0; i < 300; i++) {
            // Idling runs the callbacks that background work has posted so far.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            // The sleep gives work on other threads time to post its results.
            Thread.sleep(50);
        }
        // One last check, so the failure message names what was being awaited.
        assertTrue("esperando: " + oque, condicao.call());
    }

    protected static String mensagemDialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // An empty string when no alert exists, so contains simply returns false until one
        // appears.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Waits for an alert showing a message that contains the text. */
    protected static void esperarMensagem(final String texto) throws Exception {
        esperar("mensagem '" + texto + "'", new Callable<Boolean>() {
            public Boolean call() {
                return mensagemDialogo().contains(texto);
            }
        });
    }

    protected static void confirmar() {
        // Presses the positive button of the newest alert; if no alert exists this throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
