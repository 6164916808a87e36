package br.com.obnelia.pslibs.checkout_in_app.transparent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import br.com.obnelia.pslibs.checkout_in_app.PSCheckout;
import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.stubs.StandIn;

/**
 * Direct payments through PSCheckout against the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PSCheckoutTransparentTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // Granted here so init and later payments find the permission; the first test denies it
        // again to cover the request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PSCheckoutConfig config = new PSCheckoutConfig();
        config.setSellerEmail("vendas@loja.example");
        config.setSellerToken("TOKEN-VENDEDOR");
        PSCheckout.init(activity, config);
    }

    /**
     * Either field set means the call has answered; if no callback comes, done() stays false and
     * the wait's assertion fails.
     */
    private static class Result implements PSCheckoutListener {
        PSCheckoutResponse success, failure;
        boolean processing;

        public void onSuccess(PSCheckoutResponse r) { success = r; }
        public void onFailure(PSCheckoutResponse r) { failure = r; }
        public void onProcessing() { processing = true; }
        boolean done() { return success != null || failure != null; }
    }

    /**
     * CVV, amount, description, installments and quantity are fixed, so only the number and expiry
     * vary between cases; a caller can override the CVV on the returned request.
     */
    private static PSCheckoutRequest card(String number, String month, String year) {
        return new PSCheckoutRequest().setCreditCard(number).setExpMonth(month).setExpYear(year).setCvv("123")
                .setAmountPayment(50.0).setDescriptionPayment("Pedido 1").setInstallments(1).setQuantity("1");
    }

    /** The user's answer in the permission dialog on show. */
    private static void answer(Activity host, int result) {
        // Takes the intent of the next started activity and delivers RESULT_OK for it, with the
        // permission's name and the given grant result, as the answer to the pending request.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.READ_PHONE_STATE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    /**
     * A new user's first card payment in the example asks for the phone permission while the init's
     * request is pending: Android answers it empty, and the listener hears the refusal. Asked again and
     * granted, the payment goes ahead. The card is paid through the gateway and the default route; all
     * come back unpaid.
     */
    @Test
    public void payByCardIsTokenisedAndRefused() throws Exception {
        PSCheckoutWallet.libStarted = false;
        // Denied again after setUp's grant, so the example's first card payment must ask for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        TextView shown = example.findViewById(R.id.example_result);
        example.findViewById(R.id.example_pay_card).performClick();
        // The first click is answered at once with the code in the result view, before any dialog
        // answer is fed back.
        assertTrue(shown.getText().toString().contains("code='1007'"));
        // The refusal goes to the pending request; the second click then asks again.
        answer(example, PackageManager.PERMISSION_DENIED);
        example.findViewById(R.id.example_pay_card).performClick();
        // The grant is set on the application before the answer is delivered, so a later
        // permission check agrees with the dialog result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        answer(example, PackageManager.PERMISSION_GRANTED);
        assertTrue(StandIn.waitFor(() -> shown.getText().toString().contains("code='9006'")));

        final Result gateway = new Result();
        PSCheckout.payTransparentGateway(card("4111111111111111", "12", "30"), gateway, activity);
        // Gateway route: success stays null, and the failure carries Status.FAIL with the same
        // code.
        assertTrue(StandIn.waitFor(gateway::done));
        assertNull(gateway.success);
        assertEquals(PSCheckoutResponse.Status.FAIL, gateway.failure.getStatus());
        assertEquals("9006", gateway.failure.getCode());

        final Result byDefault = new Result();
        // Totals are strings with comma decimals; two items at 40,00 give the 80,00 total.
        PSCheckout.payTransparentDefault(new PSTransparentDefaultRequest().setCreditCard("5555666677778884")
                .setExpMonth("01").setExpYear("2031").setCvv("321").setName("Maria Souza").setEmail("maria@exemplo.example")
                .setDocumentNumber("52998224725").setBirthDate("01/01/1980").setAreaCode("11").setPhoneNumber("999998888")
                .setPostalCode("01310100").setCountry("BRA").setState("SP").setCity("São Paulo").setDistrict("Bela Vista")
                .setStreet("Avenida Paulista").setAddressNumber("1000").setAddressComplement("")
                .setTotalValue("80,00").setAmount("40,00").setQuantity(2).setDescriptionPayment("Pedido 2"), byDefault, activity);
        // Checked with no wait, so onProcessing must be called while payTransparentDefault is
        // still running, before any answer.
        assertTrue(byDefault.processing);
        assertTrue(StandIn.waitFor(byDefault::done));
        assertNull(byDefault.success);
        assertEquals("9006", byDefault.failure.getCode());
    }

    /** The local card checks: number, month, year and CVV are refused before any payment call. */
    @Test
    public void badCardOrDateIsRefusedBeforePaying() throws Exception {
        // Each row holds the number, month, year and expected code: a short number, month 13, a
        // one-digit month and a four-digit year are each refused.
        String[][] cases = {{"4111", "12", "30", "1001"}, {"4111111111111111", "13", "30", "1003"},
                {"4111111111111111", "1", "30", "1003"}, {"4111111111111111", "12", "2030", "1002"}};
        for (String[] c : cases) {
            final Result result = new Result();
            PSCheckout.payTransparentGateway(card(c[0], c[1], c[2]), result, activity);
            // Local refusals still arrive through the listener, so the test waits for them as for
            // a server answer.
            assertTrue(StandIn.waitFor(result::done));
            assertEquals(c[3], result.failure.getCode());
        }
        final Result noCvv = new Result();
        // A two-digit CVV replaces card()'s default, so only the CVV check fails.
        PSCheckout.payTransparentGateway(card("4111111111111111", "12", "30").setCvv("12"), noCvv, activity);
        assertTrue(StandIn.waitFor(noCvv::done));
        assertEquals("1005", noCvv.failure.getCode());
    }

    /** Installments for a card and an amount; an address by postal code. */
    @Test
    public void installmentsAndAddressByPostalCode() throws Exception {
        final PSInstallmentsResponse[] installments = {null};
        PSCheckout.getInstallments("4111111111111111", "120.00", new PSInstallmentsListener() {
            public void onSuccess(PSInstallmentsResponse r) { installments[0] = r; }
            public void onFailure(String message) { throw new AssertionError(message); }
        });
        assertTrue(StandIn.waitFor(() -> installments[0] != null));
        // Twelve options for 120.00; the last, at index 11, is 10.0, which is 120.00 / 12.
        assertEquals(12, installments[0].getInstallments().size());
        assertEquals(10.0, installments[0].getInstallments().get(11).getAmount(), 0.001);

        final PostalCodeResponseVO[] address = {null};
        final String[] missing = {null};
        // The hyphenated postal code is passed as typed. The wait also ends on a failure message,
        // so a lookup miss fails at the address assertion rather than at the wait.
        PSCheckout.searchPostalCode("01310-100", new PSSearchAddressListener() {
            public void onSuccess(PostalCodeResponseVO r) { address[0] = r; }
            public void onFailure(String message) { missing[0] = message; }
        });
        assertTrue(StandIn.waitFor(() -> address[0] != null || missing[0] != null));
        assertEquals("Avenida Paulista", address[0].getAddress());
        assertEquals("SP", address[0].getState());
    }

    /** A payment slip is generated, then downloaded to a file. */
    @Test
    public void slipIsGeneratedAndDownloaded() throws Exception {
        final PaymentResponseVO[] slip = {null};
        PSCheckout.generateBooklet(new PSBilletRequest().setName("Maria Souza").setEmail("maria@exemplo.example")
                .setDocumentNumber("52998224725").setAreaCode("11").setPhoneNumber("999998888").setPostalCode("01310100")
                .setCountry("BRA").setState("SP").setCity("São Paulo").setDistrict("Bela Vista").setStreet("Avenida Paulista")
                .setAddressNumber("1000").setAddressComplement("").setTotalValue(30.0).setAmount(30.0).setQuantity(1)
                .setDescriptionPayment("Pedido 3"), new PSBilletListener() {
            public void onSuccess(PaymentResponseVO r) { slip[0] = r; }
            public void onFailure(Exception e) { throw new AssertionError(e); }
        }, activity);
        assertTrue(StandIn.waitFor(() -> slip[0] != null));
        assertNotNull(slip[0].getCode());

        // The target is a file named after the slip code, in a boletos folder under the app's
        // files directory.
        final File file = new File(activity.getFilesDir(), "boletos/" + slip[0].getCode() + ".txt");
        final Boolean[] written = {null};
        // The URL joins the production base URL, the billet path and the slip code returned by
        // generateBooklet.
        PSCheckout.downloadBillet(Environment.PRODUCTION.getBaseURL() + "transparent/billet/" + slip[0].getCode(),
                file.getPath(), new PSDownloadBilletListener() {
                    public void onSuccess(boolean ok) { written[0] = ok; }
                    public void onFailure(Exception e) { throw new AssertionError(e); }
                });
        assertTrue(StandIn.waitFor(() -> written[0] != null));
        assertTrue(written[0]);
        // The file's text must include the slip code, so the test checks the written content and
        // not just the success flag.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains(slip[0].getCode()));
    }
}
