/*
 * Robolectric tests that drive the customer screens over a SQLite database filled before each
 * test: the list, the customer menu, the detail tabs, bills and debit items, messages, and the
 * registration form. preencherBanco opens the app database through Conexao and inserts a config
 * row for seller 7, one user, five customers, three bills, two debit items, one credit and one
 * message; the helpers cliente and duplicata build those rows. Each test opens activities with
 * Robolectric, clicks rows, menu items and buttons, runs the main looper, and checks the intents
 * the screens start, the texts they show and the rows they write. Two tests start ServidorVendas
 * over a temporary folder of JSON tables and poll until the screen has the server's answer.
 * fecharBanco closes the database and clears the spinner property after each test.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import br.com.ellemex.DAO.CreditoClienteDAO;
import br.com.garvelor.cadastros.CreditoCliente;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.importacao.ImportarDadosActivity;
import br.com.garvelor.relatorios.RelItensDebitoActivity;
import br.com.garvelor.util.Util;
import salesserver.ServidorVendas;

/**
 * The customer jobs run from their screens over a filled database, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientesJobsTest {

    /**
     * Opened by preencherBanco and closed by fecharBanco; the insert helpers, valor and the tests
     * all write or read through it while the activities open the same data themselves.
     */
    private SQLiteDatabase db;

    /**
     * The tests count on these rows: customers 10, 11 and 14 belong to seller 7 and are listed, 12
     * is marked DEVEDOR 'S', and 13 belongs to seller 8.
     */
    @Before
    public void preencherBanco() {
        // Robolectric's spinner otherwise reports a selection of -1 at once, which a device never does.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The screens read the rows inserted here, so this must be the database name and version
        // the app itself opens.
        db = new Conexao(RuntimeEnvironment.getApplication(), Util.getDataBaseName(), null, Util.getVersaoDB()).getWritableDatabase();
        // Today's local date in yyyy-MM-dd makes the product import count as done today;
        // clienteSemDevedorPedeImportacaoEAbrePedido moves it back to get the import prompt.
        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // VENDEDOR 7 is the seller whose customers the list shows and whose code the import screen
        // receives.
        db.execSQL("insert into CONFIG_GERAL (_ID, VENDEDOR, RAMO_ATIVIDADE, MODO_IMPORTACAO, PADRAO_PESQ_CLIENTES, DT_ULT_IMPORTACAO, IP_SERVER_NUVEM, NUM_PEDIDO) "
                + "values (1, 7, 'O', 'A', 'R', ?, '', 1)", new Object[]{hoje});
        // The user's _ID matches the config's seller 7.
        db.execSQL("insert into USUARIO (_ID, NOME, SENHA, IMPORT_TODOS_CLIENTES, BLOQUEADO) values (7, 'JOAO', 'x', 'N', 'N')");
        // Customer 10 carries the limit, CNPJ and bills that the detail tabs and the bill report
        // check; its CNPJ is shown as 11.222.333/0001-81.
        cliente(10, "MERCADO SILVA LTDA", "SILVA", 7, "N", 1000, "", "11222333000181");
        // This observation is the text MensagemClienteActivity shows before an order for customer
        // 11; its NOME, not its fantasia, contains SOUZA.
        cliente(11, "PADARIA SOUZA ME", "PAO DOURADO", 7, "N", 500, "Cobrar o boleto vencido antes do pedido", "");
        // DEVEDOR 'S' keeps customer 12 out of the list and makes NOVO PEDIDO answer "Cliente
        // Bloqueado".
        cliente(12, "BAR DO ZE", "BAR DO ZE", 7, "S", 0, "", "");
        // Seller 8 is not the configured seller, so this customer never appears in the list.
        cliente(13, "LOJA DE OUTRO VENDEDOR", "OUTRO", 8, "N", 0, "", "");
        // Limit 300 against bill 3 of 500 gives 300 − 500 = −200, which the bill report shows as
        // an available 0.
        cliente(14, "ARMAZEM COSTA", "COSTA", 7, "N", 300, "", "");
        // Bills 1 and 2 of customer 10 add up to 300 + 200 = 500; after the credit of 100 the net
        // debit is 400 and the available credit is 1000 − 400 = 600.
        duplicata(1, 10, "2020-01-10", "2020-02-10", 300, 500);
        // A due date far ahead keeps this bill open yet not overdue, and it is still listed with
        // bill 1.
        duplicata(2, 10, "2020-01-10", "2099-03-10", 200, 500);
        duplicata(3, 14, "2020-01-10", "2020-02-10", 500, 501);
        // Debit items are keyed by the bills' ID_PEDIDO 500, so clicking a bill of customer 10
        // lists these two.
        db.execSQL("insert into ITENS_DEBITO (_id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal) values (500, 1, 33, 'ARROZ 5KG', 10, 20, 200)");
        // 30 × 10 = 300, shown as 300.00 in the item list.
        db.execSQL("insert into ITENS_DEBITO (_id, nItem, codProd, descricao, qtde, valorUnitario, valorTotal) values (500, 2, 34, 'FEIJAO 1KG', 30, 10, 300)");
        // The credit goes in through CreditoClienteDAO on the same database, and the bill report
        // subtracts it from the debit.
        CreditoCliente credito = new CreditoCliente();
        credito.setId(1);
        credito.setCliente(10);
        credito.setValorCredito(100);
        new CreditoClienteDAO(RuntimeEnvironment.getApplication(), db).insert(credito);
        // Message 3 starts unseen ('N'); mensagemDoClienteEMensagemLida marks it 'S'.
        db.execSQL("insert into cadastro_mensagens (_id, data, assunto, visto, remetente, mensagem) values (3, '2026-01-05', 'Nova tabela', 'N', 'Empresa', 'Tabela de precos de janeiro')");
    }

    /**
     * The fantasia is written to both FANTASIA and NOMEFANTASIA, and the address is the same for
     * every customer; devedor may be null, which clienteSemDevedorPedeImportacaoEAbrePedido relies
     * on.
     */
    private void cliente(int id, String nome, String fantasia, int vendedor, String devedor, double limite, String obs, String cnpj) {
        // CEP '13010000' is stored without punctuation, and the address tab shows it as 13010-000.
        db.execSQL("insert into CLIENTES (_id, NOME, FANTASIA, NOMEFANTASIA, ENDERECO, NUMERO, BAIRRO, NOMECID, UF, CEP, FONE, CNPJ, IE, VENDEDOR, DEVEDOR, LIMITE, OBSERVACAO, PENDENTE_ENVIO) "
                        + "values (?, ?, ?, ?, 'RUA DAS FLORES', '120', 'CENTRO', 'CAMPINAS', 'SP', '13010000', '1932345678', ?, '123456', ?, ?, ?, ?, 'N')",
                new Object[]{id, nome, fantasia, fantasia, cnpj, vendedor, devedor, limite, obs});
    }

    /**
     * _id and NDUP both take ndup; with VAL_PAGO 0 the whole value is open.
     */
    private void duplicata(int ndup, int cliente, String emissao, String vencto, double valor, int pedido) {
        db.execSQL("insert into DUP_RECEBER (_id, NDUP, SDUP, CLIENTE, DTEMISSAO, DTVENCTO, VALOR, VAL_PAGO, ID_PEDIDO) values (?, ?, 'A', ?, ?, ?, ?, 0, ?)",
                new Object[]{ndup, ndup, cliente, emissao, vencto, valor, pedido});
    }

    @After
    public void fecharBanco() {
        // Clearing the property keeps the real spinner selection from carrying over into tests
        // that run later in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        db.close();
    }

    private static void idle() {
        // Clicks, dialogs and results posted to the main looper only run here, so the tests call
        // it before asserting on their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent proxima(Activity a) {
        // getNextStartedActivity takes the intent off the queue, so each call returns the next
        // started activity, or null when none was started.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void clicarItem(ListView lista, int posicao) {
        // A row view is built from the adapter because performItemClick needs one; the position
        // also serves as the id.
        lista.performItemClick(lista.getAdapter().getView(posicao, null, lista), posicao, posicao);
        idle();
    }

    /**
     * The menu entries are found by their labels, so the tests do not depend on their order; an
     * absent label fails the test with an AssertionError naming it.
     */
    private static int posicaoDoMenu(ListView lista, String menu) {
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (menu.equals(lista.getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        throw new AssertionError(menu);
    }

    private static String mensagemDoUltimoAlerta() {
        // Takes the most recently created alert, which after a click is the one that click raised.
        AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alerta);
        return shadowOf(alerta).getMessage().toString();
    }

    private static ListaClientesActivity abrirListaDoMenuPrincipal() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ListaClientesActivity.class);
        // With INFO_CLIENTES the list is opened as it is from the main menu, and a row click opens
        // the customer's menu; without it, the row's name is returned as the result.
        i.putExtra("INFO_CLIENTES", true);
        ListaClientesActivity lista = Robolectric.buildActivity(ListaClientesActivity.class, i).setup().get();
        idle();
        return lista;
    }

    private <T extends Activity> T abrir(Class<T> tela, Intent i) {
        T a = Robolectric.buildActivity(tela, i).setup().get();
        idle();
        return a;
    }

    /** The list hides blocked and other sellers' customers, bands days without buying, searches, opens the customer's menu. */
    @Test
    public void listaPesquisaEMenuDoCliente() {
        // 75 days without buying puts customer 11 in the band above 60 days that its row label
        // shows.
        db.execSQL("update CLIENTES set DIAS_SEM_COMPRAR = 75 where _id = 11");
        ListaClientesActivity lista = abrirListaDoMenuPrincipal();
        ListView listView = lista.findViewById(R.id.listViewClientes);
        // Three rows: customers 10, 11 and 14; 12 (DEVEDOR 'S') and 13 (seller 8) are left out.
        assertEquals(3, listView.getAdapter().getCount());

        ((EditText) lista.findViewById(R.id.txtPesquisaCliente)).setText("souza");
        // The lower-case "souza" matches only PADARIA SOUZA ME, so the filter ignores case.
        lista.findViewById(R.id.btnFiltrarCliente).performClick();
        idle();
        assertEquals(1, listView.getAdapter().getCount());
        View linha = listView.getAdapter().getView(0, null, listView);
        assertEquals("Mais de 60 dias sem comprar", ((TextView) linha.findViewById(R.id.txvLabelDiasSemComprar)).getText().toString());
        clicarItem(listView, 0);
        Intent menu = proxima(lista);
        assertEquals(DadosClienteActivity.class.getName(), menu.getComponent().getClassName());
        // The row click passes the customer's _id as the "Cliente" extra.
        assertEquals(11, menu.getIntExtra("Cliente", 0));

        DadosClienteActivity dados = abrir(DadosClienteActivity.class, menu);
        assertEquals("Cliente: PADARIA SOUZA ME", texto(dados, R.id.txvCliente));
        ListView opcoes = dados.findViewById(R.id.lstprincipal);
        // The customer menu holds four entries; three are clicked here and NOVO PEDIDO in other
        // tests.
        assertEquals(4, opcoes.getAdapter().getCount());
        clicarItem(opcoes, posicaoDoMenu(opcoes, "INFORMACAO"));
        Intent info = proxima(dados);
        assertEquals(InfoClientesActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(11, info.getIntExtra("CODCLI", 0));
        clicarItem(opcoes, posicaoDoMenu(opcoes, "FINANCEIRO"));
        assertEquals(RelDuplicaActivity.class.getName(), proxima(dados).getComponent().getClassName());
        clicarItem(opcoes, posicaoDoMenu(opcoes, "ULTIMOS PEDIDOS"));
        assertEquals(UltimosPedidosActivity.class.getName(), proxima(dados).getComponent().getClassName());

        // Picked from the sale header, the list hands the name back instead.
        ListaClientesActivity escolha = abrir(ListaClientesActivity.class, new Intent(RuntimeEnvironment.getApplication(), ListaClientesActivity.class));
        ListView listaEscolha = escolha.findViewById(R.id.listViewClientes);
        // Row 0 is ARMAZEM COSTA, the first of the three listed names in alphabetical order, and
        // the screen finishes with it as its result.
        clicarItem(listaEscolha, 0);
        assertTrue(escolha.isFinishing());
        assertEquals("ARMAZEM COSTA", shadowOf(escolha).getResultIntent().getStringExtra("Cliente"));
    }

    /**
     * A customer's address, documents, statistics (fetched from the server as the details open)
     * and open bills in the tabs of InfoClientesActivity.
     */
    @Test
    public void detalhesDoClienteEmAbas() throws Exception {
        // ServidorVendas serves the tables written into this folder as <table>.json.
        File pasta = Files.createTempDirectory("info").toFile();
        // The server's data on customer 10, and on 11, which its statistics leave out.
        dados(pasta, "clientes", "{'empresa':1,'id_cliente':10,'dt_cadastro':'2015-06-20'}");
        dados(pasta, "pedidos_recebidos", "{'id_cliente':'10','id_cliente_ti':'1','valor_liquido':'400'},"
                + "{'id_cliente':'10','id_cliente_ti':'1','valor_liquido':'250.5'},{'id_cliente':'11','id_cliente_ti':'1','valor_liquido':'90'}");
        dados(pasta, "duplicatas", "{'empresa':1,'cliente':10,'dtvencto':'2020-02-10','valor':300,'val_pago':0},"
                + "{'empresa':1,'cliente':11,'dtvencto':'2020-02-10','valor':90,'val_pago':0}");
        // The port that getPorta reports is the one written into PATH_SERVIDOR, so the statistics
        // request reaches this server.
        ServidorVendas servidor = ServidorVendas.iniciar(0, pasta);
        // empresa=1 matches the 'empresa':1 of the client and bill rows above.
        db.execSQL("update CONFIG_GERAL set PATH_SERVIDOR = ?", new Object[]{"http://127.0.0.1:" + servidor.getPorta() + "/ws?empresa=1"});
        Intent i = new Intent(RuntimeEnvironment.getApplication(), InfoClientesActivity.class).putExtra("CODCLI", 10);
        InfoClientesActivity info = abrir(InfoClientesActivity.class, i);
        // Polls for at most 300 × 50 ms = 15 s while the latest dialog is still showing, running
        // the looper each time so the server's answer can reach the screen.
        for (int t = 0; t < 300 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); t++) {
            Thread.sleep(50);
            idle();
        }
        // Stopped once the wait ends; the tabs below read only what the screen has already
        // fetched.
        servidor.parar();
        // Robolectric's TabHost keeps the tabs' specs but starts no tab activity: each is started
        // here from its tab's intent, as the tab would.
        ShadowTabHost abas = shadowOf((TabHost) info.findViewById(R.id.tabinfoclientes));

        Activity endereco = abrir(ClientesActivity.class, aba(abas, "0", "Endereço"));
        assertEquals("MERCADO SILVA LTDA", texto(endereco, R.id.txvNomeCliente));
        assertEquals("RUA DAS FLORES", texto(endereco, R.id.txvEndCliente));
        // The stored '13010000' is shown with its hyphen.
        assertEquals("13010-000", texto(endereco, R.id.txvCepCliente));

        Activity documentos = abrir(ClientesDocActivity.class, aba(abas, "1", "Documentos"));
        assertEquals("11.222.333/0001-81", texto(documentos, R.id.txvCNPJCliente));

        Activity estatisticas = abrir(TelaInfoClientesActivity.class, aba(abas, "2", "Estatísticas"));
        assertEquals("20/06/2015", texto(estatisticas, R.id.txvDataCadastro));
        // Two orders of customer 10 add up to 400 + 250.5 = 650.5; customer 11's order of 90 is
        // not counted.
        assertEquals("2", texto(estatisticas, R.id.txvNumCompras));
        assertEquals("650.5", texto(estatisticas, R.id.txvTotalCompras));
        // The debit of 300.0 matches the server's bill for customer 10, not the local bills that
        // add up to 500.
        assertEquals("300.0", texto(estatisticas, R.id.txvDebito));

        Activity emAberto = abrir(RelDupEmAbertoActivity.class, aba(abas, "3", "Duplicatas"));
        ListView duplicatas = emAberto.findViewById(R.id.listDupEmAberto);
        // Both local bills of customer 10 are listed, including the one due in 2099.
        assertEquals(2, duplicatas.getAdapter().getCount());
        View linha = duplicatas.getAdapter().getView(0, null, duplicatas);
        // Stored yyyy-MM-dd dates are shown as dd/MM/yyyy: bill 1's emission date 2020-01-10
        // becomes 10/01/2020.
        assertEquals("10/01/2020", ((TextView) linha.findViewById(R.id.txvDtEmissaoEmAberto)).getText().toString());
        assertEquals("10/02/2020", ((TextView) linha.findViewById(R.id.txvDtVenctoEmAberto)).getText().toString());
    }

    /** A table of the sales stand-in's data folder (rows written with ' for "). */
    private static void dados(File pasta, String tabela, String linhas) throws Exception {
        // Every ' becomes ", and the rows are wrapped in [ ], giving a JSON array in UTF-8.
        Files.write(new File(pasta, tabela + ".json").toPath(), ("[" + linhas.replace('\'', '"') + "]").getBytes("UTF-8"));
    }

    private static Intent aba(ShadowTabHost abas, String tag, String titulo) {
        // Each tab is checked for its title and for carrying customer 10 as CODCLI before its
        // intent is used to start the tab's screen.
        ShadowTabHost.ShadowTabSpec aba = Shadow.extract(abas.getSpecByTag(tag));
        assertEquals(titulo, aba.getIndicatorLabel());
        Intent intent = aba.getContentAsIntent();
        assertEquals(10, intent.getIntExtra("CODCLI", 0));
        return intent;
    }

    /** A customer's bills with limit, credit, net debit and what is left, then a bill's items. */
    @Test
    public void duplicatasDoClienteEItensDoDebito() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RelDuplicaActivity.class).putExtra("CODCLI", 10);
        RelDuplicaActivity rel = abrir(RelDuplicaActivity.class, i);
        assertEquals("MERCADO SILVA LTDA", texto(rel, R.id.txtNomeClienteDup));
        // Limit 1000 from the CLIENTES row, formatted with Util.formatFloat as the screen does.
        assertEquals("Limite: " + Util.formatFloat("0.00", 1000, true), texto(rel, R.id.txtLimiteCreditoCliente));
        assertEquals("Crédito: " + Util.formatFloat("0.00", 100, true), texto(rel, R.id.txtCreditoCliente));
        // Net debit: bills 300 + 200 = 500, less the credit of 100, gives 400.
        assertEquals("Débito Líq.: " + Util.formatFloat("0.00", 400, true), texto(rel, R.id.txtDebitoCliente));
        // Available credit: 1000 − 400 = 600.
        assertEquals("Disponível: " + Util.formatFloat("0.00", 600, true), texto(rel, R.id.txtDisponivelCreditoCliente));
        // Opened without INCLUIR_PEDIDO, the report hides its new-order button.
        assertEquals(View.INVISIBLE, rel.findViewById(R.id.btnNovoPedido).getVisibility());

        ListView duplicatas = rel.findViewById(R.id.listViewDuplicatas);
        assertEquals(2, duplicatas.getAdapter().getCount());
        clicarItem(duplicatas, 0);
        Intent itens = proxima(rel);
        assertEquals(RelItensDebitoActivity.class.getName(), itens.getComponent().getClassName());

        // The item list for order 500; row 1 is the second item, 30 × 10 = 300.
        RelItensDebitoActivity relItens = abrir(RelItensDebitoActivity.class, itens);
        ListView lista = relItens.findViewById(R.id.listViewItensDebito);
        assertEquals(2, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("FEIJAO 1KG", ((TextView) linha.findViewById(R.id.txtDescProdDebito)).getText().toString());
        assertEquals("300.00", ((TextView) linha.findViewById(R.id.txtTotProdDebito)).getText().toString());
    }

    /** The customer's message before an order, then reading and marking a message. */
    @Test
    public void mensagemDoClienteEMensagemLida() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DadosClienteActivity.class).putExtra("Cliente", 11);
        DadosClienteActivity dados = abrir(DadosClienteActivity.class, i);
        ListView opcoes = dados.findViewById(R.id.lstprincipal);
        // Customer 11 has an observation, so NOVO PEDIDO shows it first instead of opening the
        // order screen.
        clicarItem(opcoes, posicaoDoMenu(opcoes, "NOVO PEDIDO"));
        Intent msg = proxima(dados);
        assertEquals(MensagemClienteActivity.class.getName(), msg.getComponent().getClassName());

        MensagemClienteActivity mensagem = abrir(MensagemClienteActivity.class, msg);
        assertEquals("Cobrar o boleto vencido antes do pedido", texto(mensagem, R.id.txvMensagemCliente));
        // Continuing passes the same customer on to the order screen as CODCLI.
        mensagem.findViewById(R.id.btnContinuarPedido).performClick();
        Intent pedido = proxima(mensagem);
        assertEquals(ActivityPedidoClientes.class.getName(), pedido.getComponent().getClassName());
        assertEquals(11, pedido.getIntExtra("CODCLI", 0));

        Intent m = new Intent(RuntimeEnvironment.getApplication(), EditaMensagemActivity.class).putExtra("ID_MSG", 3);
        EditaMensagemActivity edita = abrir(EditaMensagemActivity.class, m);
        assertEquals("Assunto: Nova tabela", texto(edita, R.id.txvAssuntoMsg));
        // Message 3 starts unseen ('N'), so the click ticks the checkbox.
        edita.findViewById(R.id.checBoxVistaMsg).performClick();
        edita.findViewById(R.id.btnSalvarMsg).performClick();
        // Saving asks for confirmation; only the positive button writes the row and finishes the
        // screen.
        idle();
        (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edita.isFinishing());
        // The saved flag is read back from the table.
        assertEquals("S", valor("select visto from cadastro_mensagens where _id = 3"));
    }

    /**
     * A customer with no DEVEDOR value is not blocked. With the products imported long ago the order
     * asks for the import first and OK opens it; once imported today, the order screen opens.
     */
    @Test
    public void clienteSemDevedorPedeImportacaoEAbrePedido() {
        // A null DEVEDOR must not count as blocked; the order goes on to the import check.
        cliente(15, "CASA NOVA", "CASA NOVA", 7, null, 0, "", "");
        // An import date in the past makes NOVO PEDIDO ask for a product import first.
        db.execSQL("update CONFIG_GERAL set DT_ULT_IMPORTACAO = '2020-01-01'");
        DadosClienteActivity dados = abrir(DadosClienteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DadosClienteActivity.class).putExtra("Cliente", 15));
        ListView opcoes = dados.findViewById(R.id.lstprincipal);
        clicarItem(opcoes, posicaoDoMenu(opcoes, "NOVO PEDIDO"));
        assertEquals("Favor importar tabela de produtos", mensagemDoUltimoAlerta());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent importar = proxima(dados);
        assertEquals(ImportarDadosActivity.class.getName(), importar.getComponent().getClassName());
        // The import screen gets the configured seller 7.
        assertEquals(7, importar.getIntExtra("VENDEDOR", 0));

        // SQLite's date('now') gives today's date in UTC as yyyy-MM-dd, which counts as imported
        // today.
        db.execSQL("update CONFIG_GERAL set DT_ULT_IMPORTACAO = date('now')");
        // The same menu is clicked again; with the import current it goes straight to the order
        // screen.
        clicarItem(opcoes, posicaoDoMenu(opcoes, "NOVO PEDIDO"));
        Intent pedido = proxima(dados);
        assertEquals(ActivityPedidoClientes.class.getName(), pedido.getComponent().getClassName());
        assertEquals(15, pedido.getIntExtra("CODCLI", 0));
    }

    private String valor(String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            // Returns the first column of the first row as text, or null when no row matches, as
            // after the delete.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static void digitar(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** Add a customer from the list with the form filled by the CNPJ look-up, edit it, delete it. */
    @Test
    public void cadastraEditaEExcluiCliente() throws Exception {
        File pasta = Files.createTempDirectory("cnpj").toFile();
        // The look-up's answer for CNPJ 11444777000161, with the CEP and phone punctuated as the
        // form shows them.
        Files.write(new File(pasta, "cnpj.json").toPath(), ("[{\"cnpj\":\"11444777000161\",\"status\":\"OK\",\"nome\":\"COMERCIAL NOVA ERA LTDA\","
                + "\"nomeFantasia\":\"NOVA ERA\",\"logradouro\":\"AV BRASIL\",\"numero\":\"900\",\"bairro\":\"JARDIM\",\"cep\":\"13.040-000\","
                + "\"cidade\":\"CAMPINAS\",\"uf\":\"SP\",\"email\":\"contato@novaera.example\",\"telefone\":\"(19) 3344-5566\"}]").getBytes("UTF-8"));
        // No PATH_SERVIDOR is set in this test; the server runs on port 8085, where the CNPJ
        // look-up gets its answer.
        ServidorVendas servidor = ServidorVendas.iniciar(8085, pasta);
        try {
            ListaClientesActivity lista = abrirListaDoMenuPrincipal();
            shadowOf(lista).clickMenuItem(R.id.menu_lista_cli_novo);
            Intent novo = proxima(lista);
            // Cliente 0 opens the form for a new customer.
            assertEquals(0, novo.getIntExtra("Cliente", -1));

            ActivityCadClientes cad = abrir(ActivityCadClientes.class, novo);
            shadowOf(cad).clickMenuItem(R.id.menu_cad_cli_consultar);
            idle();
            AlertDialog consulta = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) consulta.findViewById(R.id.txtConsultaCNPJ)).setText("11444777000161");
            consulta.findViewById(R.id.btnConsultaCnpj).performClick();
            // Polls for at most 15 s, running the looper, until the look-up has filled the company
            // name.
            for (int t = 0; t < 300 && "".equals(texto(cad, R.id.txtRazaoSocialCli)); t++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("COMERCIAL NOVA ERA LTDA", texto(cad, R.id.txtRazaoSocialCli));
            assertEquals("13.040-000", texto(cad, R.id.txtCepCli));
            // The served "(19) 3344-5566" loses its space in the form.
            assertEquals("(19)3344-5566", texto(cad, R.id.txtFone1Cli));
            // The state spinner is set from the served "SP".
            assertEquals("SP", ((Spinner) cad.findViewById(R.id.ufCliente)).getSelectedItem().toString());
            // The look-up gives no IE, so it is typed.
            digitar(cad, R.id.txtIECli, "ISENTO");
            cad.findViewById(R.id.btnSalvarCliente).performClick();
            idle();
            // The new customer is stored as _id 15, after the seeded 10 to 14.
            assertEquals("COMERCIAL NOVA ERA LTDA", valor("select nome from CLIENTES where _id = 15"));
            assertEquals("CAMPINAS", valor("select nomecid from CLIENTES where _id = 15"));

            // The form's return is handed to the list by hand with request code 1, and the list
            // reloads: 3 + 1 = 4 rows.
            lista.onActivityResult(1, Activity.RESULT_OK, null);
            ListView listView = lista.findViewById(R.id.listViewClientes);
            assertEquals(4, listView.getAdapter().getCount());
            // A long click on row 0 opens the edit form for ARMAZEM COSTA, which still sorts ahead
            // of COMERCIAL NOVA ERA.
            assertTrue(listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0));
            Intent edicao = proxima(lista);
            int codigo = edicao.getIntExtra("Cliente", 0);
            assertEquals(14, codigo);

            ActivityCadClientes edita = abrir(ActivityCadClientes.class, edicao);
            assertEquals("ARMAZEM COSTA", texto(edita, R.id.txtRazaoSocialCli));
            digitar(edita, R.id.txtNomeFantasiaCli, "COSTA E FILHOS");
            // Customer 14 has no CNPJ, so a CPF that passes the check-digit test is typed before
            // saving.
            digitar(edita, R.id.txtCnpjCpfCli, "52998224725");
            edita.findViewById(R.id.btnSalvarCliente).performClick();
            idle();
            assertEquals("COSTA E FILHOS", valor("select fantasia from CLIENTES where _id = 14"));

            // Deleting asks for confirmation; the positive button removes the row and finishes the
            // form.
            shadowOf(edita).clickMenuItem(R.id.menu_cad_cli_excluir);
            idle();
            (ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertNull(valor("select nome from CLIENTES where _id = 14"));
            assertTrue(edita.isFinishing());
        } finally {
            servidor.parar();
        }
    }

    /**
     * The rules: a blocked customer gets no order, open debt leads to the bills, available credit is
     * never negative, a form without its state or with a bad CPF/CNPJ is refused.
     */
    @Test
    public void regrasDoPedidoEDoCadastro() {
        // Customer 12 has DEVEDOR 'S'.
        DadosClienteActivity bloqueado = abrir(DadosClienteActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DadosClienteActivity.class).putExtra("Cliente", 12));
        ListView opcoes = bloqueado.findViewById(R.id.lstprincipal);
        clicarItem(opcoes, posicaoDoMenu(opcoes, "NOVO PEDIDO"));
        assertEquals("Cliente Bloqueado", mensagemDoUltimoAlerta());
        // The order is refused with no screen started.
        assertNull(proxima(bloqueado));

        // The row's order button of a customer in debt opens the bills with the new-order button.
        ListaClientesActivity lista = abrirListaDoMenuPrincipal();
        ListView listView = lista.findViewById(R.id.listViewClientes);
        View linha = listView.getAdapter().getView(0, null, listView);
        linha.findViewById(14).performClick();
        Intent debito = proxima(lista);
        assertEquals(RelDuplicaActivity.class.getName(), debito.getComponent().getClassName());
        // The row's button passes INCLUIR_PEDIDO, which makes the report show its new-order
        // button.
        assertTrue(debito.getBooleanExtra("INCLUIR_PEDIDO", false));
        RelDuplicaActivity rel = abrir(RelDuplicaActivity.class, debito);
        assertEquals(View.VISIBLE, rel.findViewById(R.id.btnNovoPedido).getVisibility());
        // Customer 14 owes 500 against a limit of 300; the −200 is shown as 0.
        assertEquals("Disponível: " + Util.formatFloat("0.00", 0, true), texto(rel, R.id.txtDisponivelCreditoCliente));

        // An intent without a "Cliente" extra opens an empty form.
        ActivityCadClientes cad = abrir(ActivityCadClientes.class, new Intent(RuntimeEnvironment.getApplication(), ActivityCadClientes.class));
        digitar(cad, R.id.txtRazaoSocialCli, "CLIENTE NOVO");
        digitar(cad, R.id.txtNomeFantasiaCli, "NOVO");
        digitar(cad, R.id.txtEndCli, "RUA A");
        digitar(cad, R.id.txtBairroCli, "CENTRO");
        digitar(cad, R.id.txtCepCli, "13010000");
        digitar(cad, R.id.txtIECli, "ISENTO");
        digitar(cad, R.id.txtCidadeCli, "CAMPINAS");
        digitar(cad, R.id.txtCnpjCpfCli, "52998224725");
        // The state still on its placeholder "UF" is a missing field.
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        idle();
        // The marker next to the state is shown and nothing is saved.
        assertEquals(View.VISIBLE, cad.findViewById(R.id.imgUFCli).getVisibility());
        ((Spinner) cad.findViewById(R.id.ufCliente)).setSelection(Util.getEstadosBrasileiros().indexOf("SP"));
        idle();
        // 11 digits with bad check digits give "CPF inválido", 14 digits with bad check digits
        // give "CNPJ inválido", and 10 digits match neither length.
        String[][] casos = {{"12345678900", "CPF inválido"}, {"11444777000100", "CNPJ inválido"}, {"1234567890", "CPF/CNPJ inválido"}};
        for (String[] caso : casos) {
            digitar(cad, R.id.txtCnpjCpfCli, caso[0]);
            cad.findViewById(R.id.btnSalvarCliente).performClick();
            idle();
            assertEquals(caso[1], mensagemDoUltimoAlerta());
        }
        // None of the three refused saves wrote a row.
        assertEquals("0", valor("select count(*) from CLIENTES where nome = 'CLIENTE NOVO'"));
        // A punctuated valid CPF is taken as a CPF.
        digitar(cad, R.id.txtCnpjCpfCli, "529.982.247-25");
        cad.findViewById(R.id.btnSalvarCliente).performClick();
        idle();
        assertEquals("1", valor("select count(*) from CLIENTES where nome = 'CLIENTE NOVO'"));
        // After saving a new customer the form stays open.
        assertFalse(cad.isFinishing());
    }
}
