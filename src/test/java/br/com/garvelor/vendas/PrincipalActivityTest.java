/*
 * Robolectric tests of the main menu, covering the screen each row opens, the blocked-user rule,
 * the mode "A" start-up online, and the e-mailed backup with its restore. abrirMenu logs in
 * offline and rebuilds the menu from the recorded intent only after reconnecting, so the menu's
 * own online work runs. clicarLinha turns a row click into the class name started, or null when
 * the row only asks first. The backup test runs a GreenMail SMTP server with the host, port and
 * account that the app's resources name.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.importacao.ImportarDadosActivity;
import br.com.garvelor.relatorios.RelPedidos;
import br.com.garvelor.util.Util;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.concurrent.Callable;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

@RunWith(RobolectricTestRunner.class)
public class PrincipalActivityTest extends AmbienteInicio {

    /** The main menu as the log-in opens it (offline, so with no sync); then back online. */
    private PrincipalActivity abrirMenu(String usuario, String senha) {
        // The NetworkInfo returned is the one comInternet restores below.
        NetworkInfo rede = semInternet();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnLogar).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        comInternet(rede);
        // Built after reconnecting, so the menu starts online.
        return Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
    }

    /**
     * Clicks the row with a real row view and returns the class name of the activity started. It
     * returns null when nothing started, for example when the row shows a dialog.
     */
    private static String clicarLinha(PrincipalActivity menu, int linha) {
        ListView lista = menu.findViewById(R.id.listmenuprincipal);
        lista.performItemClick(lista.getAdapter().getView(linha, null, lista), linha, linha);
        Intent aberta = shadowOf(menu).getNextStartedActivity();
        return aberta == null ? null : aberta.getComponent().getClassName();
    }

    /** Each of the 13 rows opens its screen (or asks first). */
    @Test
    public void cadaLinhaDoMenuAbreSuaTela() {
        dispositivoLiberado("D", 5);
        usuario(5, "JOAO", "123", "N");
        SQLiteDatabase db = banco();
        // One catalogue is stored before the menu opens.
        CatalogoBean catalogo = new CatalogoBean();
        catalogo.setId(1);
        catalogo.setDescricao("Promoção");
        new CatalogoDAO(app, db).insert(catalogo);
        db.close();

        PrincipalActivity menu = abrirMenu("JOAO", "123");
        ListView lista = menu.findViewById(R.id.listmenuprincipal);
        // The menu has 13 rows, and the first is labelled DASHBOARD.
        assertEquals(13, lista.getAdapter().getCount());
        assertEquals("DASHBOARD", ((TextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.txvItemMenu)).getText().toString());

        assertEquals(NewDashBoard.class.getName(), clicarLinha(menu, 0));
        assertEquals(ListaClientesActivity.class.getName(), clicarLinha(menu, 1));
        assertEquals(ImportarDadosActivity.class.getName(), clicarLinha(menu, 2));
        assertEquals(RelPedidos.class.getName(), clicarLinha(menu, 3));
        assertEquals(ProdutosActivity.class.getName(), clicarLinha(menu, 4));
        assertEquals(CatalogoActivity.class.getName(), clicarLinha(menu, 5));
        assertEquals(ConfiguracoesActivity.class.getName(), clicarLinha(menu, 6));
        assertEquals(ConfigEmailActivity.class.getName(), clicarLinha(menu, 7));
        assertEquals(AboutActivity.class.getName(), clicarLinha(menu, 8));
        // Rows 9 and 10 start nothing. They ask about backup and restore first.
        assertNull(clicarLinha(menu, 9));
        assertTrue(mensagemDialogo().contains("backup"));
        assertNull(clicarLinha(menu, 10));
        assertTrue(mensagemDialogo().contains("restaurar backup"));
        assertEquals(OrucActivity.class.getName(), clicarLinha(menu, 11));
        // Confirming the last row's question finishes the menu.
        assertNull(clicarLinha(menu, 12));
        confirmar();
        assertTrue(menu.isFinishing());
    }

    /** Rule: a blocked user gets "Sistema bloqueado", except on settings, about, import and exit. */
    @Test
    public void usuarioBloqueadoSoAcessaConfiguracoes() {
        dispositivoLiberado("D", 6);
        usuario(6, "MARIA", "abc", "S");

        PrincipalActivity menu = abrirMenu("MARIA", "abc");
        for (int linha : new int[]{0, 1, 3, 4, 7, 11}) {
            // Clears the last recorded dialog, so the message checked comes from this row and not
            // the previous one.
            ShadowAlertDialog.reset();
            assertNull(clicarLinha(menu, linha));
            assertTrue(mensagemDialogo().contains("Sistema bloqueado"));
        }
        // Settings and about still open for the blocked user.
        assertEquals(ConfiguracoesActivity.class.getName(), clicarLinha(menu, 6));
        assertEquals(AboutActivity.class.getName(), clicarLinha(menu, 8));
    }

    /**
     * Mode "A" online asks the server for the version (the licence server refuses, so the
     * release goes) and, the day's import done, sends the pending orders, which become ENVIADO.
     */
    @Test
    public void verificacaoDeVersaoRecusadaRemoveLiberacao() throws Exception {
        dispositivoLiberado("A", 5);
        usuario(5, "JOAO", "123", "N");
        // Pending order 77 with a total of 300, to be sent on start-up.
        pedido(77, 300);
        SQLiteDatabase banco = banco();
        // Today's date in atualiza_dados marks the day's import as done, so start-up moves on to
        // sending.
        banco.execSQL("insert into atualiza_dados (data) values (?)", new Object[]{Util.getFormatoData().format(new Date())});
        // Customer 1, LOJA AZUL, is the name later checked in the sent file. Every order is then
        // given payment form 1.
        banco.execSQL("insert into CLIENTES (_id, NOME, NOMEFANTASIA, ENDERECO, BAIRRO, CEP, NUMERO, UF, NOMECID, CPF, CNPJ, IE, CONTATO, FONE, "
                + "TELEFONE2, CELULAR, CELULAR2, RESPONSAVEL, EMAIL, OBSERVACAO) values (1, 'LOJA AZUL', '', '', '', '', '', 'SP', 'CAMPINAS', '', "
                + "'11222333000181', '', '', '', '', '', '', '', '', '')");
        banco.execSQL("update PEDIDO set FPAGTO = 1");
        banco.close();
        // Built directly with VENDEDOR 5 rather than through the log-in, so start-up runs online.
        Intent intent = new Intent(app, PrincipalActivity.class).putExtra("VENDEDOR", 5);
        PrincipalActivity menu = Robolectric.buildActivity(PrincipalActivity.class, intent).setup().get();
        // Order 77 is marked ENVIADO once sent.
        esperar("pedido enviado", () -> contar("select count(*) from PEDIDO where _ID = 77 and STATUS = 'ENVIADO'") == 1);
        // pedidos_recebidos.json under pastaDados must contain the customer's name.
        assertTrue(new String(Files.readAllBytes(new File(pastaDados, "pedidos_recebidos.json").toPath()), "UTF-8").contains("LOJA AZUL"));
        esperarMensagem("não liberado");

        SQLiteDatabase db = banco();
        // The refused version check removes the release, leaving id 0.
        assertEquals(0, new LiberaDispositivoDAO(app, db).getLiberacao().getId());
        db.close();
        confirmar();
        assertTrue(menu.isFinishing());
    }

    /** The backup is e-mailed; the restore, behind the captcha, brings the orders back. */
    @Test
    public void backupEnviadoERestauradoComCaptcha() throws Exception {
        // The server listens on the host and port the app's backup resources name, and accepts the
        // same user and password.
        GreenMail smtp = new GreenMail(new ServerSetup(app.getResources().getInteger(R.integer.smtp_backup_porta),
                app.getString(R.string.smtp_backup_host), "smtp"));
        smtp.setUser(app.getString(R.string.smtp_backup_usuario), app.getString(R.string.smtp_backup_usuario),
                app.getString(R.string.smtp_backup_senha));
        smtp.start();
        try {
            dispositivoLiberado("D", 5);
            usuario(5, "JOAO", "123", "N");
            // The Download folder under external storage is created before the backup runs.
            new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
            pedido(77, 1234.5);

            final PrincipalActivity menu = abrirMenu("JOAO", "123");
            clicarLinha(menu, 9);
            confirmar();
            esperarMensagem("Backup realizado com sucesso");
            MimeMessage[] recebidas = smtp.getReceivedMessages();
            assertTrue(recebidas.length > 0);
            // The received mail is multipart with at least two parts.
            assertTrue(((MimeMultipart) recebidas[0].getContent()).getCount() >= 2);

            SQLiteDatabase db = banco();
            // Deleting the orders makes the restore's effect visible.
            db.execSQL("delete from PEDIDO");
            db.close();

            clicarLinha(menu, 10);
            confirmar();
            AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
            String codigo = ((TextView) captcha.findViewById(R.id.txvCaptcha)).getText().toString();
            ((EditText) captcha.findViewById(R.id.txtCaptcha)).setText(codigo + "9");
            captcha.findViewById(R.id.btnConfirmaCaptcha).performClick();
            assertTrue(mensagemDialogo().contains("não confere"));
            assertEquals(0, contar("select count(*) from PEDIDO"));

            ((EditText) captcha.findViewById(R.id.txtCaptcha)).setText(codigo);
            captcha.findViewById(R.id.btnConfirmaCaptcha).performClick();
            esperarMensagem("Backup restaurado");
            // Typing the exact code restores order 77 with its total of 1234.5.
            assertEquals(1, contar("select count(*) from PEDIDO where _ID = 77 and TOTAL_BRUTO = 1234.5"));
        } finally {
            // Stopped even when an assertion fails, so the port is released.
            smtp.stop();
        }
    }
}
