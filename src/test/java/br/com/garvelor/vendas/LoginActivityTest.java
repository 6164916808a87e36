/*
 * Robolectric tests of the log-in screen, over AmbienteInicio's database and server helpers. The
 * first run seeds CONFIG_GERAL and sends the user to the release screen until dispositivoLiberado
 * stores a release. After that, the credentials decide whether PrincipalActivity opens, and with
 * which seller in the VENDEDOR extra. Offline, nothing is synchronised. Online, in modes "A" and
 * "D", the log-in runs a background sync that the tests poll with esperar, and then the imported
 * tables are counted.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.garvelor.bean.ConfigGeralBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AmbienteInicio {

    /** The first run seeds CONFIG_GERAL and opens the release; once released, the log-in shows. */
    @Test
    public void primeiraExecucaoAbreLiberacaoDepoisOLogin() {
        // With no release stored, the first start opens the release screen and finishes itself.
        LoginActivity primeira = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent liberacao = shadowOf(primeira).getNextStartedActivity();
        assertEquals(LiberaDispositivoActivity.class.getName(), liberacao.getComponent().getClassName());
        assertTrue(primeira.isFinishing());

        SQLiteDatabase db = banco();
        ConfigGeralBean config = new ConfigGeralDAO(app, db).getGeralBean();
        db.close();
        // The seeded settings are row 1, import mode "A" and ramo "O".
        assertEquals(1, config.getId());
        assertEquals("A", config.getModoImportacao());
        assertEquals("O", config.getRamoAtividade());

        // still no release: back to the release screen
        LoginActivity segunda = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(LiberaDispositivoActivity.class.getName(), shadowOf(segunda).getNextStartedActivity().getComponent().getClassName());

        // Once released, no activity is started and the log-in stays open, waiting for
        // credentials.
        dispositivoLiberado("A", 5);
        LoginActivity terceira = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(terceira).getNextStartedActivity());
        assertFalse(terceira.isFinishing());
    }

    /** The log-in and its rules: the built-in user while USUARIO is empty, then only USUARIO's users. */
    @Test
    public void loginConfereUsuarioESenha() {
        dispositivoLiberado("A", 5);
        // Offline, so these log-ins open the menu without any sync.
        semInternet();

        // With USUARIO still empty, the built-in "ti"/"TI" log-in is accepted as seller 0.
        LoginActivity padrao = logar("ti", "TI");
        Intent principal = shadowOf(padrao).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), principal.getComponent().getClassName());
        assertEquals(0, principal.getIntExtra("VENDEDOR", -1));

        usuario(5, "JOAO", "123", "N");

        // A wrong password starts nothing and shows the invalid-login dialog.
        LoginActivity senhaErrada = logar("JOAO", "321");
        assertNull(shadowOf(senhaErrada).getNextStartedActivity());
        assertTrue(mensagemDialogo().contains("Login e Senha invalido"));

        // Once USUARIO has a row, the built-in log-in, typed here as "TI", is refused with its own
        // message.
        LoginActivity padraoRecusado = logar("TI", "TI");
        assertNull(shadowOf(padraoRecusado).getNextStartedActivity());
        assertTrue(mensagemDialogo().contains("padrao invalido"));

        LoginActivity certo = logar("JOAO", "123");
        principal = shadowOf(certo).getNextStartedActivity();
        assertEquals(PrincipalActivity.class.getName(), principal.getComponent().getClassName());
        // The seller id passed on is the user's USUARIO _ID, 5.
        assertEquals(5, principal.getIntExtra("VENDEDOR", -1));
    }

    /** Mode "A" online: catalogues received and confirmed, then the day's full import. */
    @Test
    public void loginModoASincronizaCatalogosEDados() throws Exception {
        dispositivoLiberado("A", 5);
        usuario(5, "JOAO", "123", "N");

        final LoginActivity login = logar("JOAO", "123");
        // The sync runs in the background, so the test polls until the log-in finishes.
        esperar("tela principal", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(PrincipalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Exactly one catalogue is received. Customers and products are imported, and USUARIO
        // holds at least three rows counting JOAO. One atualiza_dados row records the day's
        // import.
        assertEquals(1, contar("select count(*) from CATALOGOS"));
        assertTrue(contar("select count(*) from CLIENTES") > 0);
        assertTrue(contar("select count(*) from PRODUTO") > 0);
        assertTrue(contar("select count(*) from USUARIO") >= 3);
        assertEquals(1, contar("select count(*) from atualiza_dados"));
    }

    /** Mode "D" online: goals and messages imported, then the main menu with the unread message over it. */
    @Test
    public void loginModoDSincronizaMensagensEMetas() throws Exception {
        dispositivoLiberado("D", 5);
        usuario(5, "JOAO", "123", "N");

        final LoginActivity login = logar("JOAO", "123");
        // Polls for the goals too, since the log-in can finish before METAS_VENDAS is written.
        esperar("fim da sincronização", new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing() && contar("select count(*) from METAS_VENDAS") > 0;
            }
        });
        // the last started (on top) is the message, under it the main menu
        Intent mensagem = shadowOf(login).getNextStartedActivity();
        assertEquals(EditaMensagemActivity.class.getName(), mensagem.getComponent().getClassName());
        assertEquals(1, mensagem.getIntExtra("ID_MSG", 0));
        assertEquals(PrincipalActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The imported message with this subject is stored once.
        assertEquals(1, contar("select count(*) from cadastro_mensagens where assunto = 'Meta de dezembro'"));
    }
}
