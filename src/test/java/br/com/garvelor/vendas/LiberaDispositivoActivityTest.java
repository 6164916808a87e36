/*
 * Robolectric tests of the device-release screen, built on AmbienteInicio's app, banco(),
 * dispositivoLiberado, urlServidor and esperarMensagem. Each test reaches the screen as the app
 * does: it builds LoginActivity and then builds LiberaDispositivoActivity from the intent the
 * log-in recorded. One test sends a release that the server refuses and checks that nothing is
 * stored. The other seeds a request in AGUARDANDO and checks that asking again keeps it waiting.
 * Each handle from banco() is closed after use.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.LiberaDispositivoDAO;
import br.com.garvelor.bean.LiberaDispositivo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiberaDispositivoActivityTest extends AmbienteInicio {

    /** The licence server refuses the release; the screen says so and nothing is stored. */
    @Test
    public void pedidoDeLiberacaoRecusado() throws Exception {
        // the first run (LoginActivity) seeds the config and opens this screen
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent the log-in started with. It is reused below to build the screen twice.
        Intent intent = shadowOf(login).getNextStartedActivity();
        LiberaDispositivoActivity tela = Robolectric.buildActivity(LiberaDispositivoActivity.class, intent).setup().get();

        // production/homologation switch stores the address chosen
        Switch servidorSwitch = tela.findViewById(R.id.checkServidor);
        // Unchecking the switch writes the homologation address from resources into CONFIG_GERAL
        // straight away, and ConfigGeralDAO reads it back.
        servidorSwitch.setChecked(false);
        SQLiteDatabase db = banco();
        assertEquals(app.getString(R.string.path_servidor_mysql_homologacao), new ConfigGeralDAO(app, db).getGeralBean().getIpServerNuvem());
        // The address is then pointed at urlServidor(). A fresh instance is built from the same
        // intent, so the request goes out after the change.
        db.execSQL("update CONFIG_GERAL set IP_SERVER_NUVEM = ?", new Object[]{urlServidor()});
        db.close();
        tela = Robolectric.buildActivity(LiberaDispositivoActivity.class, intent).setup().get();

        ((EditText) tela.findViewById(R.id.txtCpfVendedor)).setText("123.456.789-09");
        ((EditText) tela.findViewById(R.id.txtCnpjEmpresa)).setText("11.222.333/0001-81");
        tela.findViewById(R.id.btnLiberarSistema).performClick();
        // Waits for the server's refusal to reach the screen as a message.
        esperarMensagem("não liberado");

        db = banco();
        // An id of 0 from getLiberacao is taken as no stored release.
        assertEquals(0, new LiberaDispositivoDAO(app, db).getLiberacao().getId());
        db.close();
        // The layout for checking a pending request stays hidden after a refusal.
        assertEquals(View.GONE, tela.findViewById(R.id.layout_verifica).getVisibility());
    }

    /** A request still waiting sends the log-in back here; checking it leaves it unreleased. */
    @Test
    public void pedidoAguardandoContinuaNaoLiberado() throws Exception {
        // Releases the device first, then replaces its release row with one waiting as AGUARDANDO,
        // using the same CPF and CNPJ as the refused case.
        dispositivoLiberado("A", 5);
        SQLiteDatabase db = banco();
        LiberaDispositivoDAO dao = new LiberaDispositivoDAO(app, db);
        dao.excluirDadosLiberacao();
        LiberaDispositivo pedido = new LiberaDispositivo();
        pedido.setId(1);
        pedido.setIdClienteTi(1);
        pedido.setHash("hash-pedido");
        pedido.setStatus("AGUARDANDO");
        pedido.setCpfVendedor("123.456.789-09");
        pedido.setCnpjEmpresa("11.222.333/0001-81");
        dao.insert(pedido);
        db.close();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The log-in reads the stored release and passes its status on as the STATUS extra.
        assertEquals("AGUARDANDO", intent.getStringExtra("STATUS"));

        LiberaDispositivoActivity tela = Robolectric.buildActivity(LiberaDispositivoActivity.class, intent).setup().get();
        // An AGUARDANDO status shows the layout with the verify button.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.layout_verifica).getVisibility());
        tela.findViewById(R.id.btnVerificarLiberacao).performClick();
        esperarMensagem("ainda não foi liberado");

        db = banco();
        // The check leaves the stored status unchanged, and the screen stays open.
        assertEquals("AGUARDANDO", new LiberaDispositivoDAO(app, db).getLiberacao().getStatus());
        db.close();
        assertTrue(!tela.isFinishing());
    }
}
