/*
 * Robolectric test of the product screens against the order database. It seeds that database, adds
 * a second price table with a fixed price for product 1 and one stored image, and closes it before
 * any activity is built. It then drives the products list. A long press opens a choice dialog: its
 * positive button starts the price-per-table screen and its negative button shows the gallery
 * dialog. The detail screen is opened directly with the extras the order screen would pass.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import br.com.garvelor.bean.ProdutoBeanAux;
import br.com.garvelor.cadastros.ProdTabPreco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Product search by price table, a product's price in every table, its gallery and details. */
@RunWith(RobolectricTestRunner.class)
public class ProdutosActivityTest {

	/** A 1x1 PNG, as the image import stores it. */
	private static final String IMAGEM = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	@Test
	public void produtosPorTabelaPrecosPorTabelaGaleriaEDetalhe() {
		Context ctx = RuntimeEnvironment.getApplication();
		PedidosDados.preencher(ctx, "O");
		SQLiteDatabase db = PedidosDados.abrir(ctx);
		// Table 2 gives product 1 a fixed value of 12 with 0 percent, so the per-table screen has
		// two rows whose prices add up to 8 + 12 = 20.
		db.execSQL("insert into TABELA_PRECO (_ID, DESCRICAO) values (2, 'VAREJO')");
		db.execSQL("insert into PROD_TAB_PRECO_REPRESENT (_ID, ID_PROD, PERCENTUAL, VALOR_PROD, TIPO_PERCENTUAL) values (2, 1, 0, 12, '+')");
		// The image goes in as a bound parameter, and the gallery checked below expects exactly
		// this one page.
		db.execSQL("insert into IMAGE_BASE64 (_id, ID_PRODUTO, EMPRESA, COD_IMAGEM) values (1, 1, 1, ?)", new Object[]{IMAGEM});
		db.close();

		ProdutosActivity tela = Robolectric.buildActivity(ProdutosActivity.class).setup().get();
		// Runs the work posted to the main thread, so the list is filled before its count is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView lista = tela.findViewById(R.id.listViewProdutos);
		assertEquals(3, lista.getAdapter().getCount());
		// CANETA (position 2) in the first table, ATACADO: 10.00 less 20%
		assertEquals(8.0, ((ProdutoBeanAux) lista.getAdapter().getItem(2)).getPrecoV(), 0.001);

		// long press: its price in every table
		lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(2, null, lista), 2, 2);
		// The positive button of the long-press dialog starts the per-table screen; the negative
		// one, used later, shows the gallery instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started intent, so the test builds the next activity itself
		// from that intent.
		Intent precos = shadowOf(tela).getNextStartedActivity();
		// Position 2 in the list is product 1, the product given a second price above.
		assertEquals(1, precos.getIntExtra("ID_PRODUTO", 0));
		PrecoPorTabelaActivity porTabela = Robolectric.buildActivity(PrecoPorTabelaActivity.class, precos).setup().get();
		assertEquals(2, porTabela.getListAdapter().getCount());
		double soma = 0;
		// The prices are added up instead of checked one by one, so the order in which the tables
		// are listed does not matter.
		for (int i = 0; i < 2; i++) {
			soma += ((ProdTabPreco) porTabela.getListAdapter().getItem(i)).getValor();
		}
		assertEquals(8.0 + 12.0, soma, 0.001);

		// long press again: the gallery
		lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getAdapter().getView(2, null, lista), 2, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is now the gallery, not the choice dialog that opened it.
		AlertDialog galeria = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ((ViewPager) galeria.findViewById(R.id.imagesList)).getAdapter().getCount());
		assertEquals("CANETA", ((TextView) galeria.findViewById(R.id.txvDescricao)).getText().toString());

		// its details, as the order screen's info button opens them
		InforProdActivity info = Robolectric.buildActivity(InforProdActivity.class,
				new Intent(ctx, InforProdActivity.class).putExtra("CODPROD", 1).putExtra("PRECO_V", 8.0)).setup().get();
		// PRECO_V 8.0 is the same price the first table gave CANETA in the list.
		assertEquals("Produto: CANETA", ((TextView) info.findViewById(R.id.txvInfoProdDescricao)).getText().toString());
		assertEquals("Percent. Máx. Desconto: 10.00%", ((TextView) info.findViewById(R.id.txvInfoProdPercentMaxDesconto)).getText().toString());
	}
}
