/*
 * Builds the example activity under Robolectric and drives the kit's widgets through their getters
 * and the views they create. The first test checks that the CPF field masks its text and flags an
 * incomplete value once focus moves on. It also checks the password field's show/hide toggle, the
 * spinner's selection callback and a radio button's label. The second test checks the page
 * indicator's starting state, opening and closing the dialog, and the loading dialog's animation.
 */
package br.com.obnelia.pslibs.ui;

import android.app.Dialog;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.example.ExampleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit's views in the example behave as their code says. */
@RunWith(RobolectricTestRunner.class)
public class UiKitTest {

    @Test
    public void fieldsMaskValidateToggleAndSelect() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        FancyEditField cpf = example.findViewById(R.id.example_cpf);
        FancyPasswordField password = example.findViewById(R.id.example_password);
        cpf.getEditTextReference().requestFocus();
        cpf.setValue("123456");
        // Six digits fill the first two groups, and the mask's dot after the second group is
        // already there, so the value ends in a separator.
        assertEquals("123.456.", cpf.getValue());
        // Focus leaves the CPF field here, and the next assertion expects its error to be set by
        // then.
        password.getEditTextReference().requestFocus();
        assertTrue(cpf.hasErrors());
        // The error label is found by an id equal to the hash code of "Information." followed by
        // the field's numeric id.
        assertEquals("CPF incompleto", ((TextView) example.findViewById(("Information." + R.id.example_cpf).hashCode())).getText().toString());
        cpf.setValue("12345678901");
        assertEquals("123.456.789-01", cpf.getValue());
        // The unmasked value drops the dots and dash: "123.456.789-01" gives "12345678901".
        assertEquals("12345678901", cpf.getUnmaskedValue());
        assertFalse(cpf.hasErrors());

        TextView toggle = password.findViewById(R.id.btn_fancy_password_switcher);
        // The toggle stays hidden while the field is empty and appears once text is set.
        assertEquals(View.GONE, toggle.getVisibility());
        password.setValue("segredo");
        assertEquals(View.VISIBLE, toggle.getVisibility());
        toggle.performClick();
        // Each click flips the input type between plain text and text with the password variation,
        // and the label between "Ocultar" and "Mostrar".
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getEditTextReference().getInputType());
        assertEquals("Ocultar", toggle.getText().toString());
        toggle.performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getEditTextReference().getInputType());
        assertEquals("Mostrar", toggle.getText().toString());

        FancySpinner state = example.findViewById(R.id.example_state);
        // A one-element array lets the lambda store the value, since a captured local must be
        // effectively final.
        final String[] selected = {null};
        state.setOnSelectionChange(value -> selected[0] = value);
        state.setValue("RJ");
        // Runs the main looper's queued tasks before the callback's value is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("RJ", selected[0]);
        assertEquals("RJ", state.getValue());

        FancyRadioButton individual = example.findViewById(R.id.example_individual);
        assertEquals("Pessoa física", individual.getText().toString());
    }

    @Test
    public void dialogLoadingAndPageIndicatorShow() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();

        // The first page shows its checked indicator and hides the unchecked one; the second page
        // does the reverse.
        assertEquals(View.VISIBLE, example.findViewById(R.id.page_indicator_checked_01).getVisibility());
        assertEquals(View.GONE, example.findViewById(R.id.page_indicator_01).getVisibility());
        assertEquals(View.VISIBLE, example.findViewById(R.id.page_indicator_02).getVisibility());
        assertEquals(View.GONE, example.findViewById(R.id.page_indicator_checked_02).getVisibility());

        example.findViewById(R.id.example_dialog).performClick();
        // Robolectric's shadow returns the dialog shown most recently.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Abrir diálogo", ((TextView) dialog.findViewById(R.id.title_label)).getText().toString());
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());

        example.findViewById(R.id.example_loading).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Runs queued main-looper work before the loading image's animation is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loading.findViewById(R.id.img_loading).getAnimation() != null);
        // The loading dialog has no title label, so the lookup gives null.
        assertNull(loading.findViewById(R.id.title_label));
    }
}
