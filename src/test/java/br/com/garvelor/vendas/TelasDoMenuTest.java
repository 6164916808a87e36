/*
 * Robolectric tests of menu screens, each built on helpers inherited from AmbienteInicio. Every
 * test except the About one first calls dispositivoLiberado. The tests seed local storage or the
 * database, close the connection, and only then build the activity and check what it lists. Two
 * tests go through the server side: catalogue confirmations are read back from a file in
 * pastaDados, and the customer sync is checked by its message and by rows in CLIENTES. Waits for
 * background work go through esperar and esperarMensagem.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import br.com.ellemex.DAO.CatalogoDAO;
import br.com.ellemex.DAO.ClientesComprasInativoDAO;
import br.com.ellemex.DAO.ControleVersaoDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.bean.CatalogoBean;
import br.com.garvelor.bean.ClientesCompraInativoBean;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TelasDoMenuTest extends AmbienteInicio {

    /** Stored totals, the monthly chart, inactive clients and the monthly summary. */
    @Test
    public void dashboardMostraTotaisInativosEResumo() {
        dispositivoLiberado("A", 5);
        // The stored value 12.5 must appear as "R$ 12.50"; the assertion swaps a comma for a
        // point, so a locale that writes "12,50" passes as well.
        Util.GravarDadosLocalStorage(app, "venda_mes", 12.5f);
        Util.GravarDadosLocalStorage(app, "receberGeral", 300f);
        SQLiteDatabase db = banco();
        MetasVendasDAO metas = new MetasVendasDAO(app, db);
        // Three months with goals of 1000, 2000 and 3000 give the three chart entries checked
        // below.
        for (int mes = 1; mes <= 3; mes++) {
            MetasVendasBean meta = new MetasVendasBean();
            meta.setMes(mes);
            meta.setAno(2026);
            meta.setNomeMes(Util.getNomeMes(mes));
            meta.setValor(1000 * mes);
            metas.insert(meta);
        }
        ClientesComprasInativoDAO inativos = new ClientesComprasInativoDAO(app, db);
        // Two inactive clients give the two rows of the inactive list.
        for (int c = 1; c <= 2; c++) {
            ClientesCompraInativoBean cli = new ClientesCompraInativoBean();
            cli.setCodigo(c);
            cli.setNome("CLIENTE " + c);
            cli.setDt_ult_compra(new Date());
            inativos.insert(cli);
        }
        // The connection is closed before pedido and before the activity is built, both of which
        // use the database afterwards.
        db.close();
        pedido(1, 250.0);

        NewDashBoard tela = Robolectric.buildActivity(NewDashBoard.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("R$ 12.50", ((TextView) tela.findViewById(R.id.txvVendaMes)).getText().toString().replace(',', '.'));
        assertEquals(3, ((com.github.mikephil.charting.charts.LineChart) tela.findViewById(R.id.chart)).getData().getDataSets().get(0).getEntries().size());
        assertEquals(2, ((ListView) tela.findViewById(R.id.listClientesInativos)).getAdapter().getCount());

        ((ViewPager) tela.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The page at index 2 is only built once it is selected and the posted work has run, so
        // the list is looked up after idle().
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) tela.findViewById(R.id.listVendasMes)).getAdapter().getCount());
    }

    /** The versions not yet seen are listed; opening one marks it seen. */
    @Test
    public void novidadesDaVersaoMarcadasComoVistas() {
        dispositivoLiberado("A", 5);
        SQLiteDatabase db = banco();
        // Fills ControleVersao with version rows; antes is their count, and it is checked to be
        // above zero below.
        new Conexao(app, Util.getDataBaseName(), null, Util.getVersaoDB()).CadastrarVersao7_2_4(db);
        int antes = new ControleVersaoDAO(app, db).getAll().size();
        // The list travels in the intent as a Serializable, so the cast needs the list that getAll
        // returns to be serializable.
        Intent intent = new Intent(app, ControleVersaoActivity.class)
                .putExtra("lista", (Serializable) new ControleVersaoDAO(app, db).getAll());
        db.close();
        assertTrue(antes > 0);

        ControleVersaoActivity tela = Robolectric.buildActivity(ControleVersaoActivity.class, intent).setup().get();
        ExpandableListView lista = tela.findViewById(R.id.listControleVersao);
        // There is one expandable group for each stored version.
        assertEquals(antes, lista.getExpandableListAdapter().getGroupCount());
        // Expanding only the first group marks only that version as seen, so the number of unseen
        // versions falls by one, for example from 3 to 2.
        lista.expandGroup(0);
        // coalesce counts a NULL visto as not seen.
        assertEquals(antes - 1, contar("select count(*) from ControleVersao where coalesce(visto,'N') <> 'S'"));
    }

    /** Browse the unseen catalogues; "não ver mais" is confirmed with the server and marked seen. */
    @Test
    public void catalogoNaoVerMais() throws Exception {
        dispositivoLiberado("A", 5);
        // The path is relative to the working directory, so the test must run from the project
        // root.
        byte[] png = Files.readAllBytes(new File("stubs/salesserver-data/imagens/catalogo1.png").toPath());
        SQLiteDatabase db = banco();
        CatalogoBean catalogo = new CatalogoBean();
        catalogo.setId(1);
        catalogo.setDescricao("Promoção de Natal");
        catalogo.setFotoBase64(Base64.getEncoder().encodeToString(png));
        new CatalogoDAO(app, db).insert(catalogo);
        db.close();

        final CatalogoActivity tela = Robolectric.buildActivity(CatalogoActivity.class).setup().get();
        assertEquals(1, ((ViewPager) tela.findViewById(R.id.viewCatalogo)).getAdapter().getCount());
        assertEquals("Promoção de Natal", tela.getSupportActionBar().getSubtitle().toString());

        // The button asks for confirmation first; confirmar answers that dialog.
        tela.findViewById(R.id.btnNaoVerMais).performClick();
        confirmar();
        // The screen finishes only after the server side has answered, so the checks below wait
        // for that.
        esperar("catálogo visto", new Callable<Boolean>() {
            public Boolean call() {
                return tela.isFinishing();
            }
        });
        // No catalogue is left with VISUALIZADO other than 'S'; a NULL counts as unseen.
        assertEquals(0, contar("select count(*) from CATALOGOS where coalesce(VISUALIZADO,'N') <> 'S'"));
        // The confirmation sent to the server is read back from the file written in pastaDados.
        assertTrue(new String(Files.readAllBytes(new File(pastaDados, "catalogos_confirmados.json").toPath()), "UTF-8").contains("visualizado"));
    }

    /** The online-sale customers of a date range are stored and listed as new, then as updated. */
    @Test
    public void clientesVendaOnlineSincronizados() throws Exception {
        dispositivoLiberado("A", 5);
        final OrucActivity tela = Robolectric.buildActivity(OrucActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) tela.findViewById(R.id.txtDtInicio)).setText("01/12/2026");
        ((EditText) tela.findViewById(R.id.txtDtFim)).setText("31/12/2026");

        // With no customer stored yet, the one customer returned for the range is inserted as new.
        tela.findViewById(R.id.btnSincronizar).performClick();
        esperarMensagem("[1] clientes cadastrados [0] clientes atualizados");
        assertEquals(1, contar("select count(*) from CLIENTES where CPF = '12345678909'"));

        ViewPager abas = tela.findViewById(R.id.viewPager);
        // Tab index 2 holds the new customers and tab index 1 the updated ones.
        abas.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) tela.findViewById(R.id.listViewCadastrados)).getAdapter().getCount());

        abas.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Same range again: the customer now exists, so the counts are reversed and it is updated
        // in place.
        tela.findViewById(R.id.btnSincronizar).performClick();
        esperarMensagem("[0] clientes cadastrados [1] clientes atualizados");
        assertEquals(1, ((ListView) tela.findViewById(R.id.listViewAtualizados)).getAdapter().getCount());
        // Still a single row in CLIENTES, so the second sync did not add a duplicate.
        assertEquals(1, contar("select count(*) from CLIENTES"));
    }

    /** About shows the app's version. */
    @Test
    public void sobreMostraVersao() {
        AboutActivity tela = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The expected text is built from the app_version string resource, so the test does not
        // depend on the version number.
        assertEquals("Versão " + app.getString(R.string.app_version), ((TextView) tela.findViewById(R.id.txvVersaoApp)).getText().toString());
    }
}
