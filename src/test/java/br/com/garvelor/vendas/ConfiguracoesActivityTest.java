/*
 * Robolectric tests of the settings screen and the e-mail account screen, built on the database
 * and dialog helpers inherited from AmbienteInicio. Each test first calls dispositivoLiberado and,
 * where the settings screen needs it, stores price tables; it then types into the screen's fields,
 * saves through the menu, reads the stored row back through ConfigGeralDAO or ConfigEmailDAO, and
 * reopens the screen to see the saved values again. The update test runs an Apache FTP server with
 * the host, user and password from the app's string resources over a temporary folder holding
 * pedidos.apk. The download must then open a VIEW intent on a file with the served bytes, and with
 * the file gone it must show the failure and start nothing.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.Menu;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.ellemex.DAO.ConfigEmailDAO;
import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.TabelaPrecoDAO;
import br.com.garvelor.bean.ConfigEmail;
import br.com.garvelor.bean.ConfigGeralBean;
import br.com.garvelor.objetos.TabelaPrecoBean;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesActivityTest extends AmbienteInicio {

    /** The price tables an import stores. */
    private void tabelaPreco(int id, String descricao) {
        // Opens its own connection and closes it right after the insert, so no connection is left
        // open while the screen runs.
        SQLiteDatabase db = banco();
        TabelaPrecoBean tabela = new TabelaPrecoBean();
        tabela.setId(id);
        tabela.setDescricao(descricao);
        new TabelaPrecoDAO(app, db).insert(tabela);
        db.close();
    }

    /** The settings are saved into CONFIG_GERAL, keeping what the screen does not show. */
    @Test
    public void salvaConfiguracoes() {
        // The screen shows seller 5 here before anything is typed.
        dispositivoLiberado("A", 5);
        tabelaPreco(1, "VAREJO");
        tabelaPreco(2, "ATACADO");
        SQLiteDatabase db = banco();
        // LOTE is not on the screen, and the save must keep the 3 set here.
        db.execSQL("update CONFIG_GERAL set LOTE = 3");
        db.close();
        ConfiguracoesActivity tela = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        assertEquals("5", ((EditText) tela.findViewById(R.id.txtConfigVendedor)).getText().toString());

        ((EditText) tela.findViewById(R.id.txtConfigLogin)).setText("PEDRO");
        ((EditText) tela.findViewById(R.id.txtConfigVendedor)).setText("7");
        ((EditText) tela.findViewById(R.id.txtMetaVendas)).setText("2500.50");
        ((Spinner) tela.findViewById(R.id.cbRamoAtividade)).setSelection(1);
        ((Spinner) tela.findViewById(R.id.sppinerModoImportacao)).setSelection(1);
        ((Spinner) tela.findViewById(R.id.tabPrecoPadrao)).setSelection(1);
        // Runs the spinners' posted selection events so the chosen items are current when the save
        // reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tela.findViewById(R.id.menu_save_config).performClick();
        // The save asks for confirmation, and confirmar answers it before the row is read.
        confirmar();

        db = banco();
        ConfigGeralBean config = new ConfigGeralDAO(app, db).getGeralBean();
        db.close();
        assertEquals("PEDRO", config.getLogin());
        assertEquals(3, config.getLote());
        // 50.0 is never typed on the screen; it is asserted with LOTE among the values the save
        // leaves in the row.
        assertEquals(50.0, config.getVl_minimo_parcela_boleto(), 0.001);
        assertEquals(7, config.getVendedor());
        assertEquals(2500.50, config.getMetaVendas(), 0.001);
        assertEquals("C", config.getRamoAtividade());
        assertEquals("D", config.getModoImportacao());
        // Position 1 of the price-table spinner is ATACADO, stored as table id 2.
        assertEquals(2, config.getTab_preco());

        ConfiguracoesActivity denovo = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        assertEquals("PEDRO", ((EditText) denovo.findViewById(R.id.txtConfigLogin)).getText().toString());
    }

    /** A sales goal typed with a decimal comma is stored with its cents. */
    @Test
    public void metaDeVendasComVirgula() {
        dispositivoLiberado("A", 5);
        tabelaPreco(1, "VAREJO");
        ConfiguracoesActivity tela = Robolectric.buildActivity(ConfiguracoesActivity.class).setup().get();
        ((EditText) tela.findViewById(R.id.txtMetaVendas)).setText("2500,50");
        tela.findViewById(R.id.menu_save_config).performClick();
        confirmar();

        SQLiteDatabase db = banco();
        ConfigGeralBean config = new ConfigGeralDAO(app, db).getGeralBean();
        db.close();
        assertEquals(2500.50, config.getMetaVendas(), 0.001);
    }

    /** "nova versão" opens the settings with ATUALIZAR_SISTEMA; the update comes over FTP. */
    @Test
    public void atualizacaoBaixadaPorFtp() throws Exception {
        dispositivoLiberado("A", 5);
        tabelaPreco(1, "VAREJO");
        File raiz = Files.createTempDirectory("ftp").toFile();
        // The served file's content, "APK-NOVO", is compared with the downloaded file below.
        Files.write(new File(raiz, "pedidos.apk").toPath(), "APK-NOVO".getBytes("UTF-8"));
        FtpServerFactory fabrica = new FtpServerFactory();
        ListenerFactory ouvinte = new ListenerFactory();
        // The listener uses the host from ftp_atualizacao_host on port 21, and the user comes from
        // the other ftp_atualizacao_ resources.
        ouvinte.setServerAddress(app.getString(R.string.ftp_atualizacao_host));
        ouvinte.setPort(21);
        fabrica.addListener("default", ouvinte.createListener());
        BaseUser usuario = new BaseUser();
        usuario.setName(app.getString(R.string.ftp_atualizacao_usuario));
        usuario.setPassword(app.getString(R.string.ftp_atualizacao_senha));
        usuario.setHomeDirectory(raiz.getAbsolutePath());
        usuario.setAuthorities(Collections.singletonList(new WritePermission()));
        fabrica.getUserManager().save(usuario);
        FtpServer ftp = fabrica.createServer();
        ftp.start();
        try {
            final File download = new File(Environment.getExternalStorageDirectory(), "Download");
            download.mkdirs();
            Intent intent = new Intent(app, ConfiguracoesActivity.class).putExtra("ATUALIZAR_SISTEMA", true);
            final ConfiguracoesActivity tela = Robolectric.buildActivity(ConfiguracoesActivity.class, intent).setup().get();
            // Opened with ATUALIZAR_SISTEMA, the screen first asks whether to update the system.
            assertTrue(mensagemDialogo().contains("atualizar o sistema"));
            confirmar();
            esperar("instalador aberto", new Callable<Boolean>() {
                public Boolean call() {
                    // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity
                    // below still gets it.
                    Intent aberta = shadowOf(tela).peekNextStartedActivity();
                    return aberta != null && Intent.ACTION_VIEW.equals(aberta.getAction());
                }
            });
            // The VIEW intent's data path is the downloaded file.
            File apk = new File(shadowOf(tela).getNextStartedActivity().getData().getPath());
            assertEquals("APK-NOVO", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));

            // no pedidos.apk on the server: the failure is shown and no installer opens
            new File(raiz, "pedidos.apk").delete();
            // The same intent is used again, this time with pedidos.apk removed from the server.
            ConfiguracoesActivity semArquivo = Robolectric.buildActivity(ConfiguracoesActivity.class, intent).setup().get();
            confirmar();
            esperarMensagem("Falha ao baixar o arquivo de atualização");
            assertNull(shadowOf(semArquivo).getNextStartedActivity());
        } finally {
            ftp.stop();
        }
    }

    /** The e-mail account is stored in CONFIG_EMAIL, changed by a second save on the same screen, and shown again. */
    @Test
    public void salvaContaDeEmail() {
        dispositivoLiberado("A", 5);
        ConfigEmailActivity tela = Robolectric.buildActivity(ConfigEmailActivity.class).setup().get();
        // A fresh account screen shows an empty password.
        assertEquals("", ((EditText) tela.findViewById(R.id.txtSenha)).getText().toString());
        ((EditText) tela.findViewById(R.id.txtHost)).setText("smtp.exemplo.test");
        ((EditText) tela.findViewById(R.id.txtPorta)).setText("25");
        ((EditText) tela.findViewById(R.id.txtPortaSocket)).setText("465");
        ((EditText) tela.findViewById(R.id.txtUsuario)).setText("joao");
        ((EditText) tela.findViewById(R.id.txtSenha)).setText("segredo");
        ((EditText) tela.findViewById(R.id.txtEndEmail)).setText("joao@exemplo.test");
        ((EditText) tela.findViewById(R.id.txtNomeRemetente)).setText("Joao");
        // The save is sent through onOptionsItemSelected with a RoboMenuItem carrying the menu id.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_config_salvar));
        ((EditText) tela.findViewById(R.id.txtPorta)).setText("587");
        // A second save with port 587 replaces the 25, while the socket port 465 from the first
        // save stays.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.menu_config_salvar));

        SQLiteDatabase db = banco();
        ConfigEmail conta = new ConfigEmailDAO(app, db).getConfigEmail();
        db.close();
        assertEquals("smtp.exemplo.test", conta.getHost());
        assertEquals(587, conta.getPorta());
        assertEquals(465, conta.getPortaSocket());
        assertEquals("joao@exemplo.test", conta.getEnderecoEmail());

        ConfigEmailActivity denovo = Robolectric.buildActivity(ConfigEmailActivity.class).setup().get();
        assertEquals("Joao", ((EditText) denovo.findViewById(R.id.txtNomeRemetente)).getText().toString());
        assertEquals("587", ((EditText) denovo.findViewById(R.id.txtPorta)).getText().toString());
    }
}
