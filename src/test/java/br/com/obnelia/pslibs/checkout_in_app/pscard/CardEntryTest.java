package br.com.obnelia.pslibs.checkout_in_app.pscard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.pslibs.example.StandIn;
import br.com.obnelia.pslibs.ui.FancyEditField;
import io.card.payment.CardIOActivity;

/** L9: a card typed in, validated, tokenised against the stand-in; the camera opens card.io; the check is refused. */
@RunWith(RobolectricTestRunner.class)
public class CardEntryTest {

    private static void digita(PSCardScanActivity tela, int campo, String texto) {
        ((FancyEditField) tela.findViewById(campo)).getEditTextReference().setText(texto);
    }

    @Test
    public void cartaoDigitadoETokenizadoEVerificacaoRecusada() throws Exception {
        StandIn.start();
        final ExampleActivity host = Robolectric.setupActivity(ExampleActivity.class);
        host.findViewById(R.id.example_cartao).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<PSCardScanActivity> controller = Robolectric.buildActivity(PSCardScanActivity.class, intent).setup();
        final PSCardScanActivity tela = controller.get();
        StandIn.await(() -> tela.getFlowPresenter().getDFSession() != null);

        View continuar = tela.findViewById(R.id.btn_continue);
        digita(tela, R.id.card_number_field, "4111111111111112");
        digita(tela, R.id.card_name_field, "maria silva");
        digita(tela, R.id.card_validity_field, "1230");
        digita(tela, R.id.card_cvv_field, "123");
        assertEquals("12/30", ((FancyEditField) tela.findViewById(R.id.card_validity_field)).getValue());
        assertEquals("MARIA SILVA", ((FancyEditField) tela.findViewById(R.id.card_name_field)).getValue());
        assertFalse("número que falha no dígito verificador", continuar.isEnabled());
        digita(tela, R.id.card_number_field, "4111111111111111");
        StandIn.await(() -> tela.findViewById(R.id.container_flag).getVisibility() == View.VISIBLE);
        assertEquals("visa", tela.findViewById(R.id.img_flag).getTag());
        assertTrue(continuar.isEnabled());

        assertEquals(View.INVISIBLE, tela.findViewById(R.id.img_camera).getVisibility());
        continuar.performClick();
        final TextView status = host.findViewById(R.id.example_status);
        StandIn.await(() -> status.getText().toString().startsWith("Cartão visa"));
        assertEquals("Cartão visa ************1111", status.getText().toString());
        assertTrue(tela.isFinishing());

        // With the number cleared the camera button is back, and it starts card.io.
        digita(tela, R.id.card_number_field, "");
        assertEquals(View.VISIBLE, tela.findViewById(R.id.img_camera).getVisibility());
        tela.findViewById(R.id.img_camera).performClick();
        assertEquals(CardIOActivity.class.getName(), shadowOf(tela).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Verifying the card: the stand-in refuses every card approval.
        host.findViewById(R.id.example_verificar).performClick();
        StandIn.await(() -> status.getText().toString().equals("Cartão recusado"));
    }
}
