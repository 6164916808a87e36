/*
 * Drives the order screen end to end under Robolectric, with the sample data loaded through
 * PedidosDados or through a real log-in against the local sales server. Helpers locate picker rows
 * and their controls by fixed child positions. A pair of helpers follows every screen the order
 * screen starts for a result: resultado records the started intent in chamada and builds that
 * screen, and devolver hands that screen's result back. Each test then checks the rows the save
 * writes to pedido, itens_pedido and ITENS_GRADE_PEDIDO.
 */
package br.com.garvelor.vendas;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import br.com.garvelor.objetos.ProdutosSelecionados;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** An order made in the order screen, with its picker, note, price table and grid screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPedidoClientesTest extends AmbienteInicio {

	/**
	 * The application context, used both for intents and for the direct database reads.
	 */
	private Context ctx;

	@Before
	public void setUp() {
		// Taken per test, after the base class's @Before has set up the environment.
		ctx = RuntimeEnvironment.getApplication();
	}

	private ActivityPedidoClientes abrir(Intent intent) {
		// setup() runs the screen through create, start and resume.
		ActivityPedidoClientes tela = Robolectric.buildActivity(ActivityPedidoClientes.class, intent).setup().get();
		// Idling runs whatever the screen posted to the main looper while it was starting, so the
		// lists are filled before the test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return tela;
	}

	private ActivityPedidoClientes novoPedido() {
		// CODCLI alone, with no order id, makes the screen start a new order for that customer.
		return abrir(new Intent(ctx, ActivityPedidoClientes.class).putExtra("CODCLI", PedidosDados.CLIENTE));
	}

	/** As the customer's menu starts it: "NOVO PEDIDO" once the customer's checks pass. */
	private ActivityPedidoClientes novoPedidoPeloMenuDoCliente() {
		DadosClienteActivity menu = Robolectric.buildActivity(DadosClienteActivity.class,
				new Intent(ctx, DadosClienteActivity.class).putExtra("Cliente", PedidosDados.CLIENTE)).setup().get();
		ListView opcoes = menu.findViewById(R.id.lstprincipal);
		// Item 3 of the customer menu. A real row view is passed so the click handler sees the
		// same view it would get from the list.
		opcoes.performItemClick(opcoes.getAdapter().getView(3, null, opcoes), 3, 3);
		Intent pedido = shadowOf(menu).getNextStartedActivity();
		assertEquals(ActivityPedidoClientes.class.getName(), pedido.getComponent().getClassName());
		return abrir(pedido);
	}

	/** Picker rows are ordered by description: 0 CADERNO, 1 CAMISETA, 2 CANETA. */
	private static View linha(Activity tela, int posicao) {
		ListView lista = tela.findViewById(R.id.listViewProdutosPedido);
		// A fresh view each call, so any row must be fetched again after a change to see the new
		// state.
		View linha = lista.getAdapter().getView(posicao, null, lista);
		// a parent, as in the list, for the long press
		new FrameLayout(tela).addView(linha);
		// Detached from the ListView, so clicks on it reach the screen's listeners but nothing
		// redraws the list.
		return linha;
	}

	private static ProdutosSelecionados produto(Activity tela, int posicao) {
		ListView lista = tela.findViewById(R.id.listViewProdutosPedido);
		// The adapter's backing object, holding the price and promotion state as the screen
		// computed them.
		return (ProdutosSelecionados) lista.getAdapter().getItem(posicao);
	}

	/** Child 3 of a picker row: -, quantity, +, unit price. */
	private static View controle(View linha, int i) {
		// The indices are 1 for quantity, 2 for + and 3 for unit price; index 0 is the minus
		// button.
		return ((ViewGroup) ((ViewGroup) linha).getChildAt(3)).getChildAt(i);
	}

	/**
	 * The last for-result intent resultado took. devolver reads it, so each devolver must follow
	 * the resultado for the same call.
	 */
	private ShadowActivity.IntentForResult chamada;

	/** The screen that origem started for result, built from the intent it sent. */
	private <T extends Activity> T resultado(Activity origem, Class<T> classe, int requestCode) {
		// Pops the queued call, so a second resultado expects a second, later start.
		chamada = shadowOf(origem).getNextStartedActivityForResult();
		// Fails fast if the screen started something else or used another request code.
		assertEquals(classe.getName(), chamada.intent.getComponent().getClassName());
		assertEquals(requestCode, chamada.requestCode);
		return Robolectric.buildActivity(classe, chamada.intent).setup().get();
	}

	private void devolver(Activity origem, Activity destino) {
		// Feeds the destination's result code and data back to origem as the reply to chamada's
		// request.
		shadowOf(origem).receiveResult(chamada.intent, shadowOf(destino).getResultCode(), shadowOf(destino).getResultIntent());
		// Idling lets the origem's result handling finish before the test reads its lists.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** ATACADO, the one price table, chosen for the order: it takes 20% off CANETA and has no row for the others. */
	private void tabelaAtacado(ActivityPedidoClientes tela) {
		tela.findViewById(R.id.btnTabPrecoPedido).performClick();
		TabPrecoActivity tabelas = resultado(tela, TabPrecoActivity.class, ActivityPedidoClientes.TAB_PRECO);
		ListView listaTabelas = tabelas.findViewById(R.id.listTabPreco);
		// Position 0 with id 1; the saved order later shows id_tab_preco 1.
		listaTabelas.performItemClick(listaTabelas.getAdapter().getView(0, null, listaTabelas), 0, 1);
		devolver(tela, tabelas);
	}

	@Test
	public void novoPedidoComQuantidadesObsETabelaGravaTotaisEReabre() {
		// Seeds the catalogue, the customer and the price table, with "O" as the mode argument.
		PedidosDados.preencher(ctx, "O");
		ActivityPedidoClientes tela = novoPedidoPeloMenuDoCliente();
		// The order row already exists at this point, created when the screen opened.
		String id = PedidosDados.valor(ctx, "select _id from pedido where cliente = ?", PedidosDados.CLIENTE);
		// A new order starts as EM DIGITACAO and only becomes PENDENTE on save.
		assertEquals("EM DIGITACAO", PedidosDados.valor(ctx, "select status from pedido where _id = ?", id));
		// numbered after the last number used, which is then stored
		assertEquals("101", id);
		assertEquals("101", PedidosDados.valor(ctx, "select num_pedido from config_geral"));

		tabelaAtacado(tela);
		// The 20% off applied to CANETA: 10.00 × 0.8 = 8.00.
		assertEquals(8.0, produto(tela, 2).getPreco(), 0.001);

		// CANETA twice with +, CADERNO typed as 3
		controle(linha(tela, 2), 2).performClick();
		// Each + adds one unit, so CANETA ends at 2.
		controle(linha(tela, 2), 2).performClick();
		((EditText) controle(linha(tela, 0), 1)).setText("3");

		// a note on CANETA
		linha(tela, 2).performLongClick();
		// The long press must start the item note screen with request code OBS_ITEM.
		GravaObsItem obs = resultado(tela, GravaObsItem.class, ActivityPedidoClientes.OBS_ITEM);
		((EditText) obs.findViewById(R.id.txtObsItem)).setText("SEM TAMPA");
		// Saving the note sets the note screen's result, which devolver carries back.
		obs.findViewById(R.id.btnAlterarItem).performClick();
		devolver(tela, obs);

		// Moves the picker quantities into the order's items, with one line for each product that
		// has a quantity.
		tela.findViewById(R.id.btnIncluirItensPedido).performClick();
		assertEquals(2, ((ListView) tela.findViewById(R.id.listViewItensPedido)).getAdapter().getCount());

		((EditText) tela.findViewById(R.id.txtDescontoPedido)).setText("1");
		// A discount of 1.00, taken off the gross total on save.
		tela.findViewById(R.id.btnSalvarPedido).performClick();
		// A successful save closes the screen with RESULT_OK.
		assertTrue(tela.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());

		// Gross is 2 × 8 + 3 × 25 = 91, net is 91 − 1 = 90, and qtde_pecas is 2 + 3 = 5.
		assertEquals("PENDENTE|91.00|1.00|90.00|1|1|5", PedidosDados.valor(ctx,
				"select printf('%s|%.2f|%.2f|%.2f|%d|%d|%d', status, total_bruto, desconto, total_liquido, fpagto, id_tab_preco, qtde_pecas) from pedido where _id = ?", id));
		// CANETA is stored as product 1 with the table price and its note.
		assertEquals("2.00|8.00|16.00|SEM TAMPA", PedidosDados.valor(ctx,
				"select printf('%.2f|%.2f|%.2f|%s', qtde, unitario, total, obsitem) from itens_pedido where _id = ? and codprod = 1", id));
		// CADERNO is stored as product 2 at its own 25.00, since ATACADO has no row for it.
		assertEquals("3.00|25.00|75.00", PedidosDados.valor(ctx,
				"select printf('%.2f|%.2f|%.2f', qtde, unitario, total) from itens_pedido where _id = ? and codprod = 2", id));

		// opens again for editing with its lines
		ActivityPedidoClientes reaberta = abrir(new Intent(ctx, ActivityPedidoClientes.class)
				.putExtra("ID_PEDIDO", Integer.parseInt(id)).putExtra("CONSULTA", true).putExtra("PED_FINALIZADO", false));
		// CONSULTA with PED_FINALIZADO false reloads the stored items and leaves the order
		// editable.
		assertEquals(2, ((ListView) reaberta.findViewById(R.id.listViewItensPedido)).getAdapter().getCount());
		assertEquals(View.VISIBLE, reaberta.findViewById(R.id.btnSalvarPedido).getVisibility());
		assertEquals("1.00", ((TextView) reaberta.findViewById(R.id.txtDescontoPedido)).getText().toString());
	}

	/** After the log-in's import its products are picked, each at its price: 3 × 1.20 is 3.60. */
	@Test
	public void produtosDaImportacaoDoLoginComTotaisExatos() throws Exception {
		// Feijão at 1.20, which a float holds as 1.2000000476837158
		Path produtos = new File(pastaDados, "produtos.json").toPath();
		// Rewrites the copied product file so that the item priced 8.5 in the sample data now
		// costs 1.2 before the import runs.
		Files.write(produtos, new String(Files.readAllBytes(produtos), UTF_8).replace("\"preco_venda\": 8.5", "\"preco_venda\": 1.2").getBytes(UTF_8));
		// Mode "A" is the import path that the log-in drives against the local server.
		dispositivoLiberado("A", 5);
		usuario(5, "JOAO", "123", "N");
		LoginActivity login = logar("JOAO", "123");
		// The login screen finishes once its import has finished, so the product table is filled
		// from the rewritten file.
		esperar("tela principal", login::isFinishing);

		// customer 101's order: rows Arroz, Café, Feijão
		ActivityPedidoClientes tela = abrir(new Intent(ctx, ActivityPedidoClientes.class).putExtra("CODCLI", 101));
		((EditText) controle(linha(tela, 2), 1)).setText("3");
		// Saving straight from the picker is enough to store the one line.
		tela.findViewById(R.id.btnSalvarPedido).performClick();
		// %s prints the stored values unrounded, so this passes only if 1.2 and 3.6 were stored
		// without float noise such as 1.2000000476837158.
		assertEquals("3|1.2|3.6|3.6", PedidosDados.valor(ctx, "select printf('%s|%s|%s|%s', i.qtde, i.unitario, i.total, p.total_liquido) "
				+ "from pedido p join itens_pedido i on i._id = p._id where p.cliente = 101"));
	}

	@Test
	public void precoAbaixoDoDescontoMaximoERecusado() {
		// CANETA's 10.00 price with its 10% limit comes from this seeding.
		PedidosDados.preencher(ctx, "O");
		ActivityPedidoClientes tela = novoPedido();

		// CANETA: 10.00 with at most 10% off, so 9.00 is the floor
		EditText preco = (EditText) controle(linha(tela, 2), 3);
		// A long press on the price opens a dialog for typing a new price.
		preco.performLongClick();
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialogo.findViewById(R.id.editTextDialogUserInput)).setText("8.50");
		// 8.50 is under the 9.00 floor, so confirming must leave the price at 10.00.
		dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10.0, produto(tela, 2).getPreco(), 0.001);
		// A different alert is now the latest, opened after the refusal.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != dialogo);

		// a typed price under the floor falls back to the table price; one above it is kept
		preco = (EditText) controle(linha(tela, 2), 3);
		// setText fires the field's text watcher, so the price is checked on each change, without
		// any confirm step.
		preco.setText("5");
		assertEquals(10.0, produto(tela, 2).getPreco(), 0.001);
		preco.setText("9.5");
		// 9.5 is above the 9.00 floor, so it is kept as typed.
		assertEquals(9.5, produto(tela, 2).getPreco(), 0.001);

		// CADERNO has no discount limit: any positive typed price is kept
		((EditText) controle(linha(tela, 0), 3)).setText("20");
		// With no limit set, 20 replaces CADERNO's price even though it is below the table price.
		assertEquals(20.0, produto(tela, 0).getPreco(), 0.001);
	}

	/** A promotion with no dates is not running, even right after a product whose promotion is. */
	@Test
	public void promocaoSemDatasNaoTomaAsDatasDoProdutoAnterior() {
		PedidosDados.preencher(ctx, "O");
		SQLiteDatabase db = PedidosDados.abrir(ctx);
		// CADERNO's promotion runs from two days ago to two days ahead, so its promotional price
		// of 1 applies.
		db.execSQL("update PRODUTO set promocao = 'S', preco_promo = 1, datai_promo = date('now', '-2 day'), dataf_promo = date('now', '+2 day') where descricao = 'CADERNO'");
		// CAMISETA gets the flag and a price but no dates. It comes directly after CADERNO in the
		// picker.
		db.execSQL("update PRODUTO set promocao = 'S', preco_promo = 1 where descricao = 'CAMISETA'");
		db.close();
		ActivityPedidoClientes tela = novoPedido();
		assertEquals(1.0, produto(tela, 0).getPreco(), 0.001);
		// CAMISETA keeps its regular 30.00 and is not marked as being on promotion.
		assertEquals(30.0, produto(tela, 1).getPreco(), 0.001);
		assertFalse(produto(tela, 1).isPromocao());
	}

	@Test
	public void gradeDeCoresETamanhosSomaQuantidadesETotais() {
		// "C" seeds the grid data (colours and sizes for CAMISETA) in place of the plain
		// catalogue.
		PedidosDados.preencher(ctx, "C");
		ActivityPedidoClientes tela = novoPedido();
		String id = PedidosDados.valor(ctx, "select _id from pedido where cliente = ?", PedidosDados.CLIENTE);
		// on a table with no row for CAMISETA each size keeps its own grid price
		tabelaAtacado(tela);

		// CAMISETA's grid button: both colours, every size
		View botaoGrade = ((ViewGroup) ((ViewGroup) linha(tela, 1)).getChildAt(2)).getChildAt(2);
		assertEquals(View.VISIBLE, botaoGrade.getVisibility());
		botaoGrade.performClick();
		LancaGradeActivity grade = resultado(tela, LancaGradeActivity.class, ActivityPedidoClientes.GRADE);
		ListView cores = grade.findViewById(R.id.listViewCores);
		for (int i = 0; i < 2; i++) {
			((ViewGroup) cores.getAdapter().getView(i, null, cores)).getChildAt(0).performClick();
		}
		// All sizes are selected before the grid is built, so each colour gets a line for each
		// size.
		grade.findViewById(R.id.checkTodosTamanhos).performClick();
		// Called directly, as the layout's click handler would be.
		grade.onMontaGradeClick(null);

		// + twice on AZUL - P (30.00), once on PRETO - M (32.00)
		ListView linhas = grade.findViewById(R.id.listViewGrade);
		// Two colours with two sizes each give 4 lines.
		assertEquals(4, linhas.getAdapter().getCount());
		somar(linhas, "AZUL - P");
		somar(linhas, "AZUL - P");
		somar(linhas, "PRETO - M");
		// 2 + 1 units so far.
		assertEquals("Itens: 3", ((TextView) grade.findViewById(R.id.txtQtdItensGrade)).getText().toString());

		grade.onSalvarGradeClick(null);
		Intent volta = shadowOf(grade).getResultIntent();
		// The grid returns its units and money total: 2 × 30 + 32 = 92.
		assertEquals(3, volta.getIntExtra("QTDE", 0));
		assertEquals(92.0, volta.getDoubleExtra("TOTAL", 0), 0.001);
		devolver(tela, grade);

		// the grid line opens again for editing: one AZUL - M more
		ListView itens = tela.findViewById(R.id.listViewItensPedido);
		// Clicking the grid line reopens the grid screen under the same GRADE request code.
		itens.performItemClick(itens.getAdapter().getView(0, null, itens), 0, 0);
		LancaGradeActivity edicao = resultado(tela, LancaGradeActivity.class, ActivityPedidoClientes.GRADE);
		// The reopened grid is in consulta mode, loading the quantities already stored.
		assertTrue(chamada.intent.getBooleanExtra("consulta", false));
		somar((ListView) edicao.findViewById(R.id.listViewGrade), "AZUL - M");
		edicao.onSalvarGradeClick(null);
		devolver(tela, edicao);

		tela.findViewById(R.id.btnSalvarPedido).performClick();
		// AZUL - M adds 32, so the total is 92 + 32 = 124 for 4 pieces.
		assertEquals("124.00|4", PedidosDados.valor(ctx, "select printf('%.2f|%d', total_bruto, qtde_pecas) from pedido where _id = ?", id));
		// The unit price stored is the average, 124 / 4 = 31.00.
		assertEquals("4.00|31.00|124.00", PedidosDados.valor(ctx, "select printf('%.2f|%.2f|%.2f', qtde, unitario, total) from itens_pedido where _id = ? and codprod = 3", id));
		// lines left at zero are dropped with the save
		assertEquals("3|4", PedidosDados.valor(ctx, "select count(*)||'|'||sum(qtde) from ITENS_GRADE_PEDIDO where idpedido = ?", id));

		// an empty grid is refused and leaves no rows behind
		Intent vazia = new Intent(ctx, LancaGradeActivity.class).putExtra("codProd", 3).putExtra("idPedido", 999);
		ActivityController<LancaGradeActivity> outra = Robolectric.buildActivity(LancaGradeActivity.class, vazia).setup();
		for (int i = 0; i < 2; i++) {
			ListView c = outra.get().findViewById(R.id.listViewCores);
			((ViewGroup) c.getAdapter().getView(i, null, c)).getChildAt(0).performClick();
		}
		outra.get().findViewById(R.id.checkTodosTamanhos).performClick();
		outra.get().onMontaGradeClick(null);
		// Building the grid already writes its 4 lines, with zero quantities, to the table.
		assertEquals("4", PedidosDados.valor(ctx, "select count(*) from ITENS_GRADE_PEDIDO where idpedido = 999"));
		outra.get().onSalvarGradeClick(null);
		// Saving with every quantity at zero shows an alert and does not return a result.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		outra.get().finish();
		// After finish and the rest of the lifecycle, the 4 zero lines written by the build are
		// gone.
		outra.pause().stop().destroy();
		assertEquals("0", PedidosDados.valor(ctx, "select count(*) from ITENS_GRADE_PEDIDO where idpedido = 999"));
	}

	private static void somar(ListView linhas, String descricao) {
		// Searches by the text in child 0 rather than by position, since the grid's row order is
		// not asserted.
		for (int i = 0; i < linhas.getAdapter().getCount(); i++) {
			ViewGroup linha = (ViewGroup) linhas.getAdapter().getView(i, null, linhas);
			if (descricao.equals(((TextView) linha.getChildAt(0)).getText().toString())) {
				// Child 3 of a grid line is its + control.
				linha.getChildAt(3).performClick();
				return;
			}
		}
		// The message names the line that was not found.
		throw new AssertionError(descricao);
	}
}
