/*
 * Checks a customer's open debit, credit total, overdue flag and bill order after loading bills
 * and credits through the same JSON-to-bean converters the log-in sync uses. Each test opens a
 * writable database through Conexao and closes it afterwards, and every DAO built in the test
 * shares that one handle. Bill dates are computed relative to today, so the overdue checks give
 * the same result on whatever day the test runs.
 */
package br.com.ellemex.DAO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import br.com.garvelor.bean.DupReceberBean;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;

/** A customer's debit and credit, stored as the log-in sync stores the server's lists. */
@RunWith(RobolectricTestRunner.class)
public class DupReceberDAOTest {

    private Context contexto;
    private SQLiteDatabase db;

    @Before
    public void abrir() {
        contexto = RuntimeEnvironment.getApplication();
        // Opening at the app's current schema version gives the tables the DAOs below read and
        // write, and those DAOs are handed this same handle.
        db = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
    }

    @After
    public void fechar() {
        // Runs after each test, so the next test's setup works on a freshly opened handle.
        db.close();
    }

    /**
     * Returns the date that many days before today in the app's date format. A negative count
     * gives a future date, so diasAtras(-30) is 30 days ahead.
     */
    private String diasAtras(int dias) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dias);
        return Util.getFormatoData().format(c.getTime());
    }

    @Test
    public void debitoECreditoDoCliente() {
        // Customer 101 has two installments of bill 501. The first was due 30 days ago with 100 of
        // 300 paid, and the second is due in 30 days. Customer 102 has one unpaid bill due in 20
        // days.
        JsonArray duplicatas = JsonParser.parseString("["
                + "{\"id\":501,\"ndup\":1,\"sdup\":\"A\",\"cliente\":101,\"dtemissao\":\"" + diasAtras(60) + "\","
                + "\"dtvencto\":\"" + diasAtras(30) + "\",\"valor\":300.0,\"val_pago\":100.0,\"id_pedido\":9001},"
                + "{\"id\":501,\"ndup\":2,\"sdup\":\"A\",\"cliente\":101,\"dtemissao\":\"" + diasAtras(60) + "\","
                + "\"dtvencto\":\"" + diasAtras(-30) + "\",\"valor\":50.0,\"val_pago\":0,\"id_pedido\":9001},"
                + "{\"id\":502,\"ndup\":1,\"sdup\":\"A\",\"cliente\":102,\"dtemissao\":\"" + diasAtras(10) + "\","
                + "\"dtvencto\":\"" + diasAtras(-20) + "\",\"valor\":120.0,\"val_pago\":0,\"id_pedido\":9002}]").getAsJsonArray();
        // Credits 50 and 25.5 belong to customer 101, for a total of 75.5. Credit 3 goes to
        // customer 105, who has no bills, so 105's debit must still come out as 0.
        JsonArray credito = JsonParser.parseString("[{\"id\":1,\"id_cliente\":101,\"valor\":50.0},"
                + "{\"id\":2,\"id_cliente\":101,\"valor\":25.5},{\"id\":3,\"id_cliente\":105,\"valor\":20.0}]").getAsJsonArray();

        DupReceberDAO dupReceberDAO = new DupReceberDAO(contexto, db);
        CreditoClienteDAO creditoClienteDAO = new CreditoClienteDAO(contexto, db);
        // Every insert must report true here, so a refused row fails the test before any total is
        // checked.
        for (DupReceberBean dup : Util.JsonArrayToDuplicatasList(duplicatas)) {
            assertTrue(dupReceberDAO.insert(dup));
        }
        for (CreditoCliente c : Util.JsonArrayToCreditoClientesList(credito)) {
            assertTrue(creditoClienteDAO.insert(c));
        }

        // Still owed: (300 - 100) + 50 for customer 101; the other customer's bill is apart.
        assertEquals(250.0, dupReceberDAO.getTotalDebitoByCliente(101), 0.001);
        assertEquals(120.0, dupReceberDAO.getTotalDebitoByCliente(102), 0.001);
        // Customer 105 has no bills, and the query is expected to give 0 for it.
        assertEquals(0.0, dupReceberDAO.getTotalDebitoByCliente(105), 0.001);
        assertEquals(75.5, creditoClienteDAO.getTotalCliente(101), 0.001);
        // Customer 102 has bills but no credit, so its credit total is 0.
        assertEquals(0.0, creditoClienteDAO.getTotalCliente(102), 0.001);
        // The bills screen lists them by due date.
        assertEquals(2, dupReceberDAO.getByCliente(101).size());
        // Installment 1 comes first because its due date is the earlier of the two.
        assertEquals(1, dupReceberDAO.getByCliente(101).get(0).getNdup());

        // The first bill is 30 days overdue: late for a 10-day limit, not for a 45-day one.
        assertTrue(dupReceberDAO.getClientesAtraso(101, 10));
        assertFalse(dupReceberDAO.getClientesAtraso(101, 45));
        // Customer 102's only bill is not yet due, so even a limit of zero days does not mark it
        // late.
        assertFalse(dupReceberDAO.getClientesAtraso(102, 0));

        // A credit id arriving twice is refused and reported.
        assertFalse(creditoClienteDAO.insert(Util.JsonArrayToCreditoClientesList(credito).get(0)));
        // The refused insert leaves a non-empty message on the DAO's error.
        assertTrue(creditoClienteDAO.getError().length() > 0);
    }
}
