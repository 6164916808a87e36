package br.com.obnelia.pslibs.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.example.ExampleActivity;

/** L10: the kit's views in the example host, as their code says they behave. */
@RunWith(RobolectricTestRunner.class)
public class UiKitTest {

    @Test
    public void viewsDoKitMostramEReagem() {
        ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);

        // Page indicator at step 2: step 1 checked, circles 1 and 2 on.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_indicator_checked_01).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_indicator_01).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page_indicator_02).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_indicator_checked_02).getVisibility());

        // Masked field: typed digits take the CPF mask, the counter follows, validation on fill.
        FancyEditField cpf = activity.findViewById(R.id.example_cpf);
        EditText campo = cpf.getEditTextReference();
        for (char digito : "123456789".toCharArray()) campo.append(String.valueOf(digito));
        assertEquals("123.456.789-", cpf.getValue());
        cpf.validate();
        assertTrue(cpf.hasErrors());
        campo.append("0");
        campo.append("1");
        assertEquals("123.456.789-01", cpf.getValue());
        assertEquals("12345678901", cpf.getUnmaskedValue());
        assertFalse("validado ao completar", cpf.hasErrors());

        // Password field: the switcher shows and hides the text.
        FancyPasswordField senha = activity.findViewById(R.id.example_senha);
        TextView alternar = senha.findViewById(R.id.btn_fancy_password_switcher);
        senha.getEditTextReference().setText("segredo");
        alternar.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT, senha.getEditTextReference().getInputType());
        assertEquals("Ocultar", alternar.getText().toString());
        alternar.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, senha.getEditTextReference().getInputType());
        assertEquals("Mostrar", alternar.getText().toString());

        // Spinner: item 0 is the placeholder; a choice is read back.
        FancySpinner parcelas = activity.findViewById(R.id.example_parcelas);
        final String[] escolhido = {null};
        parcelas.setOnSelectionChange(valor -> escolhido[0] = valor);
        parcelas.setValue("2x sem juros");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2x sem juros", parcelas.getValue());
        assertEquals("2x sem juros", escolhido[0]);
        assertEquals(2, ((Spinner) parcelas.getChildAt(1)).getSelectedItemPosition());

        // Radio: its text is shown as HTML.
        TextView credito = activity.findViewById(R.id.example_credito);
        assertEquals("Crédito", credito.getText().toString());
        assertEquals(1, ((Spanned) credito.getText()).getSpans(0, 7, StyleSpan.class).length);

        // Full-screen dialog: title, content, close button.
        activity.findViewById(R.id.example_dialogo).performClick();
        Dialog dialogo = ShadowDialog.getLatestDialog();
        assertTrue(dialogo.isShowing());
        assertEquals("Diálogo", ((TextView) dialogo.findViewById(R.id.title_label)).getText().toString());
        dialogo.findViewById(R.id.close_button).performClick();
        assertFalse(dialogo.isShowing());

        // Loading: a dialog with the rotating image.
        activity.findViewById(R.id.example_carregando).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog carregando = ShadowDialog.getLatestDialog();
        assertTrue(carregando.isShowing());
        assertNotNull(carregando.findViewById(R.id.img_loading).getAnimation());
        assertNull(carregando.findViewById(R.id.close_button));
    }
}
