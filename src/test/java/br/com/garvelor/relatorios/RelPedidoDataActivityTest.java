/*
 * Exercises the orders-by-date report over three local orders dated today. One test ticks orders
 * for sending, where an order below its payment form's minimum or already sent is refused, and
 * checks that the sending service gets just the ticked ids. Another test mails an order's PDF
 * through a local GreenMail SMTP server, after first failing on an empty host and landing on the
 * e-mail settings screen. The last test shares a PDF to an installed package, opens an order for
 * editing, moves it to another customer, and looks orders up on a sales server.
 */
package br.com.garvelor.relatorios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.garvelor.bean.Cliente;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.importacao.EnviaPedidos;
import br.com.garvelor.objetos.DadosUltimoPedido;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.ActivityPedidoClientes;
import br.com.garvelor.vendas.ConfigEmailActivity;
import br.com.garvelor.vendas.R;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import salesserver.ServidorVendas;

@RunWith(RobolectricTestRunner.class)
public class RelPedidoDataActivityTest {

    /**
     * Server data copy, used only by the test that starts the server.
     */
    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Null in the tests that need no server, so abrirTela then stores an empty address.
     */
    private ServidorVendas servidor;
    /**
     * Started only in the e-mail test and null elsewhere.
     */
    private GreenMail smtp;
    /**
     * Today's date in Util's format, which dates every seeded order; the substrings below read it
     * as year-month-day.
     */
    private String hoje = Util.getFormatoData().format(Util.getDataAtual());

    @After
    public void parar() {
        // Each one is stopped only if it was started.
        if (servidor != null) servidor.parar();
        if (smtp != null) smtp.stop();
    }

    /** Orders 1001 (250,00) and 1002 (16,00) pending on "30/60 DIAS" (minimum 200), 1003 sent; the screen opened from the reports menu. */
    private RelPedidoDataActivity abrirTela() {
        SQLiteDatabase db = DadosTesteRelatorios.preparar(servidor);
        DadosTesteRelatorios.pedido(db, 1001, hoje, 101, 2, "PENDENTE", 1, 10, 25);
        DadosTesteRelatorios.pedido(db, 1002, hoje, 102, 2, "PENDENTE", 2, 2, 8);
        // 1003 is 1 × 8 = 8, so with 250 and 16 the three orders add up to 274,00 in the footer.
        DadosTesteRelatorios.pedido(db, 1003, hoje, 102, 1, "ENVIADO", 2, 1, 8);
        db.close();
        RelPedidos menu = Robolectric.buildActivity(RelPedidos.class).setup().get();
        ((ListView) menu.findViewById(R.id.listMenuRelPedidos)).performItemClick(null, 0, 0);
        // Menu position 0 must start this report.
        assertEquals(RelPedidoDataActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        return Robolectric.buildActivity(RelPedidoDataActivity.class).setup().get();
    }

    private static ListView lista(RelPedidoDataActivity tela) {
        return tela.findViewById(R.id.listRelPedidos);
    }

    private static View linha(RelPedidoDataActivity tela, int posicao) {
        // Each call builds a new row, so state changed by a click is checked on the adapter items
        // rather than on an old view.
        return lista(tela).getAdapter().getView(posicao, null, lista(tela));
    }

    /** The adapter gives the send box and the WhatsApp icon the order's id as view id, the look-up icon the row's position. */
    private static <T extends View> T porPedido(View linha, int idPedido, Class<T> tipo) {
        // Walks the row's view tree breadth-first; the first view with that id and type wins, and
        // null comes back when none matches.
        java.util.ArrayDeque<View> fila = new java.util.ArrayDeque<>();
        fila.add(linha);
        while (!fila.isEmpty()) {
            View v = fila.poll();
            if (v.getId() == idPedido && tipo.isInstance(v)) return tipo.cast(v);
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) fila.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    private static String mensagem() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns an empty string when no dialog has been shown, so comparisons never meet null.
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Orders are marked for sending only above their payment form's minimum and while unsent; the marked ones go to the sending service. */
    @Test
    public void marcarEEnviarPedidos() {
        RelPedidoDataActivity tela = abrirTela();
        assertEquals(3, lista(tela).getAdapter().getCount());
        assertEquals("3 pedido(s)  274,00", ((TextView) tela.findViewById(R.id.txvTotRelPedidos)).getText().toString());
        View primeira = linha(tela, 0);
        assertEquals("1001", ((TextView) primeira.findViewById(R.id.txvRelIdPedido)).getText().toString());
        // The date is stored as year-month-day and shown as day/month/year.
        assertEquals(hoje.substring(8, 10) + "/" + hoje.substring(5, 7) + "/" + hoje.substring(0, 4),
                ((TextView) primeira.findViewById(R.id.txvRelDtPedido)).getText().toString());

        porPedido(primeira, 1001, CheckBox.class).performClick();
        // 250 is not below the 200 minimum and 1001 is pending, so its adapter item is marked.
        assertTrue(((DadosUltimoPedido) lista(tela).getAdapter().getItem(0)).getEnviar());

        CheckBox abaixoDoMinimo = porPedido(linha(tela, 1), 1002, CheckBox.class);
        abaixoDoMinimo.performClick();
        // 16 is under 200, so the box is unticked again and a dialog explains why.
        assertFalse(abaixoDoMinimo.isChecked());
        assertFalse(((DadosUltimoPedido) lista(tela).getAdapter().getItem(1)).getEnviar());
        assertTrue(mensagem().startsWith("Valor do pedido menor que o mínimo"));

        CheckBox enviado = porPedido(linha(tela, 2), 1003, CheckBox.class);
        enviado.performClick();
        // 1003 has status ENVIADO, so it is refused whatever its value.
        assertFalse(enviado.isChecked());
        assertEquals("Pedido já enviado ou finalizado", mensagem());

        tela.findViewById(R.id.btnEnviarPedidos).performClick();
        Intent servico = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EnviaPedidos.class.getName(), servico.getComponent().getClassName());
        // Only 1001 was marked, so the service gets a one-element id array and XML that names that
        // order.
        assertArrayEquals(new int[]{1001}, servico.getIntArrayExtra("ARRAY_PEDIDOS"));
        assertTrue(servico.getStringExtra("XML").contains("1001"));
    }

    /** The order goes by e-mail as a PDF with a blind copy to the seller; incomplete settings send the user to ConfigEmailActivity. */
    @Test
    public void enviarPedidoPorEmail() throws Exception {
        RelPedidoDataActivity tela = abrirTela();
        // Storage permission is granted before the PDF is written.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        SQLiteDatabase db = Util.criaDatabase(tela);
        ConfigEmail conta = new ConfigEmail();
        // The empty host makes the first send fail validation.
        conta.setHost("");
        conta.setPorta(25);
        conta.setPortaSocket(25);
        conta.setUsuario("vendas");
        conta.setSenha("segredo");
        conta.setEnderecoEmail("vendas@exemplo.test");
        conta.setNomeRemetente("Distribuidora Exemplo");
        ConfigEmailDAO configEmailDAO = new ConfigEmailDAO(tela, db);
        // The account is stored through the DAO so the screen reads it from the database.
        configEmailDAO.insert(conta);

        linha(tela, 0).findViewById(R.id.imgEnviaEmail).performClick();
        assertEquals("Host da conta de email deve ser informado ", mensagem());
        // Confirming the error opens the settings screen, which receives the same text in its
        // error extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent config = shadowOf(tela).getNextStartedActivity();
        assertEquals(ConfigEmailActivity.class.getName(), config.getComponent().getClassName());
        assertEquals("Host da conta de email deve ser informado ", config.getStringExtra("error"));

        // Port 0 lets GreenMail bind any free port, which is read back below for the account.
        smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp"));
        smtp.start();
        // Registers a mailbox with the account's login and password so the app's SMTP
        // authentication succeeds.
        smtp.setUser("vendas@exemplo.test", "vendas", "segredo");
        // The account is reloaded and updated so the row the screen reads holds the new host and
        // port.
        conta = configEmailDAO.getConfigEmail();
        conta.setHost("127.0.0.1");
        conta.setPorta(smtp.getSmtp().getPort());
        conta.setPortaSocket(smtp.getSmtp().getPort());
        configEmailDAO.update(conta);
        db.close();

        linha(tela, 0).findViewById(R.id.imgEnviaEmail).performClick();
        AlertDialog envio = ShadowAlertDialog.getLatestAlertDialog();
        // The recipient field is filled from customer 101's e-mail in CLIENTES.
        assertEquals("compras@mercado.test", ((EditText) envio.findViewById(R.id.txtDestinatario)).getText().toString());
        envio.findViewById(R.id.btnEnviar).performClick();
        // Sending runs off the main thread, and the success dialog marks its end.
        DadosTesteRelatorios.esperar(() -> mensagem().equals("Email enviado com sucesso"));

        MimeMessage[] recebidas = smtp.getReceivedMessages();
        // GreenMail stores one copy per recipient: one for the customer and one for the seller's
        // blind copy, whose inbox holds exactly one message.
        assertEquals(2, recebidas.length);
        assertEquals("compras@mercado.test", recebidas[0].getAllRecipients()[0].toString());
        assertEquals(1, smtp.getManagers().getImapHostManager()
                .getInbox(smtp.getManagers().getUserManager().getUserByEmail("joao@exemplo.test")).getMessageCount());
        assertEquals("Comprovante de Pedido Distribuidora Exemplo - número 1001", recebidas[0].getSubject());
        // Part 1 of the multipart is the attachment.
        MimeBodyPart anexo = (MimeBodyPart) ((MimeMultipart) recebidas[0].getContent()).getBodyPart(1);
        assertEquals("pedidos1001.pdf", anexo.getFileName());
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        anexo.getDataHandler().writeTo(pdf);
        // The bytes are decoded as windows-1252 so the accented customer name in the PDF text can
        // be matched.
        String texto = pdf.toString("windows-1252");
        assertTrue(texto.startsWith("%PDF-1.4"));
        assertTrue(texto.contains("PEDIDO 1001"));
        assertTrue(texto.contains("Mercado Bom Preço Ltda"));
        // This is the payment form description of order 1001, which uses form 2.
        assertTrue(texto.contains("30/60 DIAS"));
    }

    /** A row's PDF shared to WhatsApp, the order opened for editing, moved to another customer, and asked about on the server. */
    @Test
    public void compartilharEditarTrocarClienteEConsultar() throws Exception {
        // The server starts before abrirTela so the seeded CONFIG_GERAL holds its port.
        servidor = DadosTesteRelatorios.iniciarServidor(pasta.getRoot());
        // The server knows only order 1003, with a single item.
        DadosTesteRelatorios.gravar(pasta.getRoot(), "pedidos_recebidos", "[{\"idPedido\":\"1003\",\"id_cliente\":\"102\","
                + "\"id_cliente_ti\":\"1\",\"id_vendedor\":\"5\",\"data\":\"" + hoje + "\",\"valor_liquido\":\"8\",\"fpagto\":\"1\","
                + "\"nome_cliente\":\"Padaria Central\",\"itens\":[{\"nitem\":\"1\",\"id_produto\":\"2\",\"descricao\":\"Feijão Carioca 1kg\","
                + "\"quantidade\":\"2\",\"unitario\":\"8\",\"total\":\"16\",\"observacao\":\"\"}]}]");
        RelPedidoDataActivity tela = abrirTela();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Installing a package of this name makes the share icon target it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(tela.getPackageManager()).installPackage(whatsapp);
        porPedido(linha(tela, 0), 1001, android.widget.ImageView.class).performClick();
        // The share intent is wrapped in a chooser, and the inner intent carries the package, the
        // PDF type and the file URI.
        Intent escolha = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, escolha.getAction());
        Intent envio = escolha.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", envio.getPackage());
        assertEquals("application/pdf", envio.getType());
        Uri pdf = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI goes through the app's FileProvider and maps to Download/pedidos1001.pdf under
        // external storage, which is read below.
        assertEquals("content://br.com.garvelor.vendas.fileprovider/download/pedidos1001.pdf", pdf.toString());
        assertTrue(new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Download/pedidos1001.pdf").toPath()),
                "windows-1252").contains("PEDIDO 1001"));

        linha(tela, 0).findViewById(R.id.imgEditarPedido).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult editar = shadowOf(tela).getNextStartedActivityForResult();
        // The order is opened for a result with REL_PEDIDOS_EDITAR and with CONSULTA set.
        assertEquals(Util.REL_PEDIDOS_EDITAR, editar.requestCode);
        assertEquals(ActivityPedidoClientes.class.getName(), editar.intent.getComponent().getClassName());
        assertEquals(1001, editar.intent.getIntExtra("ID_PEDIDO", 0));
        assertTrue(editar.intent.getBooleanExtra("CONSULTA", false));

        linha(tela, 0).findViewById(R.id.btnAlteraCliente).performClick();
        ListView clientes = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listViewClientes);
        // The row of customer 102 is searched for rather than assumed from the list order, and it
        // stays -1 if 102 is absent.
        int padaria = -1;
        for (int i = 0; i < clientes.getAdapter().getCount(); i++) {
            if (((Cliente) clientes.getAdapter().getItem(i)).getCodigo() == 102) padaria = i;
        }
        clientes.performItemClick(null, padaria, padaria);
        // Confirming the change updates the order row, and idle lets that work finish.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SQLiteDatabase db = Util.criaDatabase(tela);
        Cursor c = db.rawQuery("select cliente, nome_cliente from pedido where _id = 1001", null);
        c.moveToFirst();
        // Both the customer code and the stored name now point at 102.
        assertEquals("102 Padaria Central", c.getInt(0) + " " + c.getString(1));
        c.close();

        // 1003 is on the server: its data and items; 1004, sent but not there, is flagged as deleted
        DadosTesteRelatorios.pedido(db, 1004, hoje, 101, 1, "ENVIADO", 1, 1, 25);
        // Reloads the list so the new order 1004 gets a row, at position 3 after 1001 to 1003.
        tela.carregarDados();
        // The look-up icon's id is the row position, so id 2 in row 2 belongs to order 1003.
        porPedido(linha(tela, 2), 2, android.widget.ImageView.class).performClick();
        // The server answer fills the dialog asynchronously, and the wait ends once its customer
        // field exists.
        DadosTesteRelatorios.esperar(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txvCliente) != null);
        AlertDialog dados = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Padaria Central", ((TextView) dados.findViewById(R.id.txvCliente)).getText().toString());
        // The dialog shows one item, as in the server JSON.
        assertEquals(1, ((ListView) dados.findViewById(R.id.listItensPedido)).getAdapter().getCount());

        porPedido(linha(tela, 3), 3, android.widget.ImageView.class).performClick();
        // 1004 is absent on the server, so its look-up ends with this message.
        DadosTesteRelatorios.esperar(() -> mensagem().equals("Pedido não Localizado"));
        c = db.rawQuery("select excluido from pedido where _id = 1004", null);
        c.moveToFirst();
        assertEquals("S", c.getString(0));
        c.close();
        db.close();
        // A freshly built row shows the deleted marker for 1004.
        assertEquals(View.VISIBLE, linha(tela, 3).findViewById(R.id.txvPedExcluido).getVisibility());
    }
}
