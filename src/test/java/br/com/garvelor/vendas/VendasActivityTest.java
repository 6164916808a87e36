/*
 * Robolectric test of the sale header screen over the seeded order database. It checks the seeded
 * payment form and the discount types. It picks a date through the date dialog, then picks a
 * customer: the customer list activity is started for a result, built by hand from the recorded
 * intent, and its result is handed back to the sale screen.
 */
package br.com.garvelor.vendas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The sale header, with its date, customer from the customer list, payment form and discount. */
@RunWith(RobolectricTestRunner.class)
public class VendasActivityTest {

	@Test
	public void cabecalhoDaVendaComDataClienteFormaPagtoEDesconto() {
		Context ctx = RuntimeEnvironment.getApplication();
		PedidosDados.preencher(ctx, "O");
		VendasActivity tela = Robolectric.buildActivity(VendasActivity.class).setup().get();

		Spinner formas = tela.findViewById(R.id.spinnerFpagto);
		// The seeded data holds exactly one payment form.
		assertEquals(1, formas.getAdapter().getCount());
		Spinner desconto = tela.findViewById(R.id.spinnerTDesconto);
		assertEquals("%", desconto.getAdapter().getItem(1));

		tela.findViewById(R.id.btData).performClick();
		DatePickerDialog data = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month argument is zero-based, so 2 is March, and the field shows day/month/year
		// without padding: "5/3/2026".
		data.updateDate(2026, 2, 5);
		data.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5/3/2026", ((EditText) tela.findViewById(R.id.edtData)).getText().toString());

		tela.findViewById(R.id.btPesquisaClientes).performClick();
		// Robolectric records the request instead of running it, so the list activity is built
		// from this intent and its result is passed back with receiveResult.
		ShadowActivity.IntentForResult lista = shadowOf(tela).getNextStartedActivityForResult();
		assertEquals(ListaClientesActivity.class.getName(), lista.intent.getComponent().getClassName());
		ListaClientesActivity clientes = Robolectric.buildActivity(ListaClientesActivity.class, lista.intent).setup().get();
		ListView linhas = clientes.findViewById(R.id.listViewClientes);
		// The first row of the seeded customers is LOJA AZUL, which the click returns as the
		// result.
		linhas.performItemClick(linhas.getAdapter().getView(0, null, linhas), 0, 0);
		shadowOf(tela).receiveResult(lista.intent, shadowOf(clientes).getResultCode(), shadowOf(clientes).getResultIntent());
		assertEquals("LOJA AZUL", ((EditText) tela.findViewById(R.id.edtCliente)).getText().toString());
	}
}
