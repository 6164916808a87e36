/*
 * Provides shared seed data and helpers for the report tests. preparar writes the local rows every
 * report screen reads and can point CONFIG_GERAL at a running sales server. pedido adds a local
 * order whose items take their values from its arguments. iniciarServidor copies sample data into
 * a test folder and starts the server, gravar then replaces one of its JSON tables, and esperar
 * pumps the main looper until an asynchronous result shows. A test that needs the server address
 * stored must call iniciarServidor before preparar.
 */
package br.com.garvelor.relatorios;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import br.com.garvelor.util.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import salesserver.ServidorVendas;

/**
 * The database rows the report tests start from (a released device of company 1, seller 5 with
 * his e-mail, two payment forms, two customers on a route, two products) and the sales server's
 * stand-in over a copy of its sample data.
 */
class DadosTesteRelatorios {

    /**
     * Robolectric's application for the running test.
     */
    static Context contexto() {
        return RuntimeEnvironment.getApplication();
    }

    /** Seeds the database; the server address is written to CONFIG_GERAL when one is given. */
    static SQLiteDatabase preparar(ServidorVendas servidor) {
        // Opens the database through the same helper the tests later use to read back what the
        // screens wrote.
        SQLiteDatabase db = Util.criaDatabase(contexto());
        // The instance is dropped, so only its constructor's effect on db matters; the insert
        // below needs the LiberaDispositivo table to exist.
        new br.com.ellemex.DAO.LiberaDispositivoDAO(contexto(), db);
        db.execSQL("insert into LiberaDispositivo (_ID, ID_CLIENTE_TI, HASH, STATUS) values (1, 1, 'h', 'LIBERADO')");
        // Without a server the address is an empty string; otherwise it names the loopback port
        // the server bound.
        db.execSQL("insert into CONFIG_GERAL (_ID, VENDEDOR, NUM_PEDIDO, MODO_IMPORTACAO, PADRAO_PESQ_CLIENTES, IP_SERVER_NUVEM) values (1, 5, 0, 'A', 'R', ?)",
                new Object[]{servidor == null ? "" : "http://127.0.0.1:" + servidor.getPorta()});
        db.execSQL("insert into USUARIO (_ID, NOME, SENHA, EMAIL, IMPORT_TODOS_CLIENTES, BLOQUEADO) values (5, 'JOAO', 'x', 'joao@exemplo.test', 'N', 'N')");
        db.execSQL("insert into FPAGTO (_ID, DESCRICAO, VL_MINIMO_PEDIDO) values (1, 'A VISTA', 0)");
        db.execSQL("insert into FPAGTO (_ID, DESCRICAO, VL_MINIMO_PEDIDO) values (2, '30/60 DIAS', 200)");
        db.execSQL("insert into ROTA (_ID, DESCRICAO) values (1, 'ZONA SUL')");
        db.execSQL("insert into ROTA (_ID, DESCRICAO) values (2, 'ZONA NORTE')");
        db.execSQL("insert into CLIENTES (_id, NOME, FANTASIA, ENDERECO, BAIRRO, NOMECID, UF, FONE, EMAIL, CNPJ, CPF, ROTA, VENDEDOR, DEVEDOR, OBSERVACAO, "
                + "CEP, NUMERO, CONTATO, IE, RG, CELULAR, NOMEFANTASIA, RESPONSAVEL, CODCID, PENDENTE_ENVIO) "
                + "values (101, 'Mercado Bom Preço Ltda', 'Mercado', 'Rua 101', 'Centro', 'São Paulo', 'SP', '1133330101', 'compras@mercado.test', '11222333000181', '', 1, 5, 'N', '', '01001000', '101', 'Ana', '', '', '11999990101', 'Mercado', 'Ana', 1, 'N')");
        db.execSQL("insert into CLIENTES (_id, NOME, FANTASIA, ENDERECO, BAIRRO, NOMECID, UF, FONE, EMAIL, CNPJ, CPF, ROTA, VENDEDOR, DEVEDOR, OBSERVACAO, "
                + "CEP, NUMERO, CONTATO, IE, RG, CELULAR, NOMEFANTASIA, RESPONSAVEL, CODCID, PENDENTE_ENVIO) "
                + "values (102, 'Padaria Central', 'Padaria', 'Rua 102', 'Vila', 'Campinas', 'SP', '1933330102', 'padaria@central.test', '', '12345678909', 2, 5, 'N', '', '13010000', '102', 'Rui', '', '', '19999990102', 'Padaria', 'Rui', 2, 'N')");
        // Customer 101 owes 150 and has paid 50, which the route report shows as a debt of 100,00.
        db.execSQL("insert into DUP_RECEBER (_id, NDUP, SDUP, CLIENTE, DTEMISSAO, DTVENCTO, VALOR, VAL_PAGO) values (1, 1, 'A', 101, '2026-01-01', '2026-02-01', 150, 50)");
        // 1.20, which a float holds as 1.2000000476837158: 3 of it must stay 3.60
        db.execSQL("insert into PRODUTO (_id, CODBARRA, DESCRICAO, UNID_V, PRECO_V) values (1, '7890000000011', 'Arroz Tipo 1 5kg', 'UN', 1.2)");
        db.execSQL("insert into PRODUTO (_id, CODBARRA, DESCRICAO, UNID_V, PRECO_V) values (2, '7890000000028', 'Feijão Carioca 1kg', 'UN', 8.0)");
        return db;
    }

    /** An order with its items (codprod, qtde, unitario triples), dated yyyy-MM-dd. */
    static void pedido(SQLiteDatabase db, int id, String data, int cliente, int fpagto, String status, double... itens) {
        // Holds the sum of every item's quantity × unit price, which fills both gross and net
        // totals since the discount is 0.
        double total = 0;
        // Items come in triples, so a length that isn't a multiple of 3 ends in an
        // ArrayIndexOutOfBoundsException; for example, 1, 10, 25 means product 1, quantity 10, at
        // 25, for a total of 250.
        for (int i = 0; i < itens.length; i += 3) {
            double tot = itens[i + 1] * itens[i + 2];
            total += tot;
            // Description and barcode are copied from PRODUTO. For an unknown product id the
            // select yields no row and no item is inserted, though its value still counts in
            // total.
            db.execSQL("insert into ITENS_PEDIDO (_ID, NITEM, QTDE, UNITARIO, TOTAL, CODPROD, DESCRICAO, CODBARRA, OBSITEM, VL_CREDITO) "
                    + "select ?, ?, ?, ?, ?, _id, descricao, codbarra, '', 0 from produto where _id = ?",
                    new Object[]{id, i / 3 + 1, itens[i + 1], itens[i + 2], tot, (int) itens[i]});
        }
        // DATA also fills PREV_ENTREGA, QTDE_PECAS counts items rather than units, and
        // NOME_CLIENTE is looked up in CLIENTES, so the customer must already be seeded.
        db.execSQL("insert into PEDIDO (_ID, DATA, HORAS, TOTAL_BRUTO, DESCONTO, TOTAL_LIQUIDO, VENDEDOR, CLIENTE, STATUS, FPAGTO, "
                + "PREV_ENTREGA, QTDE_PECAS, OBS, EXCLUIDO, NOME_CLIENTE, CIDADE_UF, TIPO_DESCONTO, ID_TAB_PRECO, CODIGO_EMPRESA, COND_PAGTO, "
                + "PEDIDO_NOVO, CPF_CNPJ, ACRESCIMO, venda_online) "
                + "values (?, ?, '10:00:00', ?, 0, ?, 5, ?, ?, ?, ?, ?, '', 'N', (select nome from clientes where _id = ?), 'São Paulo-SP', "
                + "'V', 0, 1, 0, 'N', '', 0, 'N')",
                new Object[]{id, data, total, total, cliente, status, fpagto, data, itens.length / 3, cliente});
    }

    /** The stand-in on a free port over a copy of stubs/salesserver-data. */
    static ServidorVendas iniciarServidor(File pasta) throws IOException {
        // This path is resolved against the working directory of the test run.
        File origem = new File("stubs/salesserver-data");
        copiar(origem, pasta);
        // Port 0 asks for any free port, and getPorta reports the one bound.
        return ServidorVendas.iniciar(0, pasta);
    }

    /**
     * Copies a directory tree recursively. listFiles gives null when origem is not a readable
     * directory, and Files.copy fails on a target that already exists, so it must copy into an
     * empty folder.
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

    /**
     * Writes <tabela>.json in UTF-8, creating the file or truncating an existing one, so it
     * replaces whatever the copy brought in.
     */
    static void gravar(File pasta, String tabela, String json) throws IOException {
        Files.write(new File(pasta, tabela + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds (Ion answers and AsyncTasks end on other threads). */
    static void esperar(Callable<Boolean> condicao) throws Exception {
        // Runs at most 200 rounds with 25 ms pauses, about five seconds of waiting before giving
        // up.
        for (int i = 0; i < 200; i++) {
            // Runs what background work posted to the main thread before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condicao.call()) {
                return;
            }
            Thread.sleep(25);
        }
        // On timeout, the latest dialog message and toast text go into the error to show what the
        // screen reported instead.
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        throw new AssertionError("tempo esgotado; mensagem: " + (d == null ? "" : shadowOf(d).getMessage())
                + "; aviso: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
