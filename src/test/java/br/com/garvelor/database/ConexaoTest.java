/*
 * Checks that moving from the previous schema version to the current one keeps orders, order
 * items, users and configuration while imported tables start empty, and that the database can be
 * opened from a thread without a Looper. The old version is created, filled and closed first. The
 * current version is then opened on a worker thread, so the upgrade runs there. Any throwable from
 * the worker is captured and asserted null on the test thread.
 */
package br.com.garvelor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import br.com.garvelor.util.Util;

@RunWith(RobolectricTestRunner.class)
public class ConexaoTest {

    /**
     * Returns the first column of the first row as text, or null when the query yields no rows.
     * The cursor is closed either way.
     */
    private String primeiro(SQLiteDatabase db, String sql) {
        Cursor c = db.rawQuery(sql, null);
        String valor = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return valor;
    }

    @Test
    public void upgradeGuardaPedidosUsuariosEConfiguracao_eAbreForaDaThreadPrincipal() throws Exception {
        Context contexto = RuntimeEnvironment.getApplication();
        // Opening one version below the current one builds the old schema that the upgrade starts
        // from.
        SQLiteDatabase antigo = new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB() - 1).getWritableDatabase();
        antigo.execSQL("insert into PEDIDO (_id, data, total_liquido, status, cliente) values (7, '2026-12-01', 80.5, 'PENDENTE', 101)");
        antigo.execSQL("insert into ITENS_PEDIDO (_id, nitem, qtde, codprod) values (7, 1, 2, 10)");
        antigo.execSQL("insert into USUARIO (_id, nome, senha, venda_online) values (5, 'JOAO', 'x', 'S')");
        antigo.execSQL("insert into CONFIG_GERAL (_id, vendedor, num_pedido, modo_importacao) values (1, 5, 7, 'A')");
        antigo.execSQL("insert into ROTA (_id, descricao) values (1, 'CENTRO')");
        // The old handle is closed, so the worker's open at the current version performs the
        // upgrade on this data.
        antigo.close();

        // Services and worker threads open the database too (EnviaPedidos.run): no Looper there.
        AtomicReference<Throwable> erro = new AtomicReference<>();
        AtomicReference<SQLiteDatabase> aberto = new AtomicReference<>();
        // An exception on the worker would not reach the test thread. The two AtomicReferences
        // carry the error and the opened handle back.
        Thread worker = new Thread(() -> {
            try {
                aberto.set(new Conexao(contexto, Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase());
            } catch (Throwable t) {
                erro.set(t);
            }
        });
        worker.start();
        // join also makes the worker's writes to both references visible here before they are
        // read.
        worker.join();
        assertNull(erro.get());

        SQLiteDatabase db = aberto.get();
        // getString returns every value as text, so 80.5 and 2 are compared as strings.
        assertEquals("80.5", primeiro(db, "select total_liquido from PEDIDO where _id = 7"));
        assertEquals("2", primeiro(db, "select qtde from ITENS_PEDIDO where _id = 7"));
        assertEquals("JOAO", primeiro(db, "select nome from USUARIO where _id = 5"));
        assertEquals("S", primeiro(db, "select venda_online from USUARIO where _id = 5"));
        assertEquals("A", primeiro(db, "select modo_importacao from CONFIG_GERAL"));
        // The configuration row also keeps its num_pedido of 7.
        assertEquals("7", primeiro(db, "select num_pedido from CONFIG_GERAL"));
        // Imported tables start empty again; they are fetched from the server.
        assertNull(primeiro(db, "select descricao from ROTA"));
        db.close();
    }
}
