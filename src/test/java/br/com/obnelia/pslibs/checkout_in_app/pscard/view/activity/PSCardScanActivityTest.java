/*
 * Robolectric tests of the card entry screen. In three of the tests, ExampleActivity starts
 * PSCardScanActivity, and card data is typed into its four FancyEditField fields. Continue is
 * enabled only when all of them are valid. Continue sends the card to the server started by
 * StandIn and finishes the screen, and the outcome appears as text in ExampleActivity. Network
 * work is asynchronous, so every outcome is polled with StandIn.waitFor. The camera path starts
 * CardIOActivity and returns its number into a new entry fragment. The last test checks that
 * recreating the screen leaves one entry fragment.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.EntryManualFragment;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.stubs.StandIn;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A card typed in the card entry is tokenised against the stand-in; verifying it is refused. */
@RunWith(RobolectricTestRunner.class)
public class PSCardScanActivityTest {

    /**
     * Starts the server once for the whole class, before any activity that talks to it is built.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void cardTypedIsTokenisedAndItsVerificationRefused() throws Exception {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        example.findViewById(R.id.example_card).performClick();
        Intent intent = shadowOf(example).getNextStartedActivity();
        assertEquals(PSCardScanActivity.class.getName(), intent.getComponent().getClassName());

        PSCardScanActivity scan = Robolectric.buildActivity(PSCardScanActivity.class, intent).setup().get();
        // The flow's session arrives in the background; the test waits for it before typing
        // anything.
        assertTrue(StandIn.waitFor(() -> scan.getFlowPresenter().getDFSession() != null));
        FancyEditField number = scan.findViewById(R.id.card_number_field);
        FancyEditField name = scan.findViewById(R.id.card_name_field);
        FancyEditField validity = scan.findViewById(R.id.card_validity_field);
        FancyEditField cvv = scan.findViewById(R.id.card_cvv_field);
        // 4111111111111111 passes the Luhn check and starts with 4, and the brand flag is shown
        // once it is typed.
        number.setValue("4111111111111111");
        assertTrue(StandIn.waitFor(() -> scan.findViewById(R.id.container_flag).isShown()));
        assertEquals("visa", scan.findViewById(R.id.img_flag).getTag());
        name.setValue("maria da silva");
        // Four typed digits are formatted as MM/YY, so "1239" reads "12/39"; the name is
        // upper-cased as well.
        validity.setValue("1239");
        cvv.setValue("123");
        assertEquals("12/39", validity.getValue());
        assertEquals("MARIA DA SILVA", name.getValue());
        assertTrue(scan.findViewById(R.id.btn_continue).isEnabled());

        // Continue finishes the scan screen and reports back to ExampleActivity, whose result
        // field is polled below.
        scan.findViewById(R.id.btn_continue).performClick();
        TextView result = example.findViewById(R.id.example_result);
        assertTrue(StandIn.waitFor(() -> result.getText().length() > 0));
        // Only the brand and the last four digits are shown, with the rest masked.
        assertEquals("Cartão visa **** **** **** 1111", result.getText().toString());
        assertTrue(scan.isFinishing());

        example.findViewById(R.id.example_verify).performClick();
        // The verify request for the same card is answered with a refusal.
        assertTrue(StandIn.waitFor(() -> result.getText().toString().equals("Cartão recusado")));
    }

    @Test
    public void cameraButtonStartsTheScannerAndAnInvalidCardKeepsContinueOff() {
        // Built without the example's intent and without waiting for a session; only local
        // validation is exercised here.
        PSCardScanActivity scan = Robolectric.buildActivity(PSCardScanActivity.class).setup().get();
        FancyEditField number = scan.findViewById(R.id.card_number_field);
        // Only the check digit differs from the valid number, so the Luhn check fails.
        number.setValue("4111111111111112");
        ((FancyEditField) scan.findViewById(R.id.card_name_field)).setValue("MARIA DA SILVA");
        FancyEditField validity = scan.findViewById(R.id.card_validity_field);
        validity.setValue("1239");
        ((FancyEditField) scan.findViewById(R.id.card_cvv_field)).setValue("123");
        assertFalse(scan.findViewById(R.id.btn_continue).isEnabled());
        // hasErrors is checked after an explicit validate() call.
        number.validate();
        assertTrue(number.hasErrors());

        // a valid number with a card that expired (01/20) keeps it off too
        number.setValue("4111111111111111");
        // "0120" means 01/20, a date in the past.
        validity.setValue("0120");
        assertFalse(scan.findViewById(R.id.btn_continue).isEnabled());

        number.setValue("");
        scan.findViewById(R.id.img_camera).performClick();
        Intent scanner = shadowOf(scan).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scanner.getComponent().getClassName());

        // the scanned number comes back to a new card entry
        shadowOf(scan).receiveResult(scanner, CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED, new Intent().putExtra(
                CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("5555666677778884", 0, 0, null, null, null)));
        // Runs the pending fragment transaction that adds the new entry.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> entries = scan.getSupportFragmentManager().getFragments();
        // The entry added last in the fragment list holds the scanned number.
        assertEquals("5555666677778884", ((FancyEditField) entries.get(entries.size() - 1).getView().findViewById(R.id.card_number_field)).getValue());
    }

    @Test
    public void cardOfUnknownBrandGivesOnlyTheError() throws Exception {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        example.findViewById(R.id.example_card).performClick();
        // Built from the intent the example started, so the result goes back to ExampleActivity.
        PSCardScanActivity scan = Robolectric.buildActivity(PSCardScanActivity.class, shadowOf(example).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.waitFor(() -> scan.getFlowPresenter().getDFSession() != null));
        ((FancyEditField) scan.findViewById(R.id.card_number_field)).setValue("6011111111111117");
        ((FancyEditField) scan.findViewById(R.id.card_name_field)).setValue("MARIA DA SILVA");
        ((FancyEditField) scan.findViewById(R.id.card_validity_field)).setValue("1239");
        ((FancyEditField) scan.findViewById(R.id.card_cvv_field)).setValue("123");
        scan.findViewById(R.id.btn_continue).performClick();

        TextView result = example.findViewById(R.id.example_result);
        assertTrue(StandIn.waitFor(() -> result.getText().toString().contains("bandeira")));
        assertTrue(scan.isFinishing());
        // no success with an empty brand follows the error
        StandIn.waitFor(() -> !result.getText().toString().contains("bandeira"));
        // Checked after the wait, so a later message that replaced the error would fail the test
        // here.
        assertEquals("Não foi possível reconhecer a bandeira do cartão, tente novamente mais tarde.", result.getText().toString());
    }

    @Test
    public void recreatedCardEntryKeepsOneEntryFragment() throws Exception {
        ActivityController<PSCardScanActivity> controller = Robolectric.buildActivity(PSCardScanActivity.class).setup();
        assertTrue(StandIn.waitFor(() -> controller.get().getFlowPresenter().getDFSession() != null));
        // recreate destroys the activity and builds it again, with the fragment manager restoring
        // its fragments, as a configuration change would.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        PSCardScanActivity scan = controller.get();
        // Exactly one EntryManualFragment must remain after recreation, not a restored one plus a
        // new one.
        assertEquals(1, scan.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof EntryManualFragment).count());
        assertEquals("Dados do cartão", scan.getSupportActionBar().getTitle().toString());
    }
}
