package br.com.obnelia.pslibs.checkout_in_app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import br.com.obnelia.pslibs.checkout_in_app.PSCheckout;
import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.components.PaymentButton;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.ConfirmAddCardFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.EntryCvvFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.ListCardsFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.LoginFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.RegisterFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PagSeguroResponse;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.stubs.StandIn;
import br.com.obnelia.stubs.WalletRoutes;

/**
 * The wallet through PSCheckout against the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PSCheckoutWalletTest {

    private static final String EMAIL = "ana@cliente.example";
    private static final String PASSWORD = "senha123";

    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        WalletRoutes.clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PSCheckoutConfig config = new PSCheckoutConfig();
        config.setSellerEmail("vendas@loja.example");
        config.setSellerToken("TOKEN-VENDEDOR");
        // The library's fragments go into the activity's content view; shown() looks fragments up
        // by the same id.
        config.setContainer(android.R.id.content);
        PSCheckout.init(activity, config);
    }

    private Fragment shown() {
        // Runs pending main-looper work such as fragment transactions, so the lookup sees the
        // latest fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Signs the buyer in on the stand-in with a verified and a not yet verified card. */
    private void signedInWithCards(String verifiedExpiry) {
        // The value createAccount returns is stored as the session token, so the buyer counts as
        // signed in without the login screen. The second card, with a null last argument, is left
        // unverified, and verifiedExpiry lets a test give the first card a past date.
        DataStorageApp.setToken(activity, WalletRoutes.createAccount(EMAIL, PASSWORD, "Ana Lima", "52998224725"));
        WalletRoutes.addCard(EMAIL, "visa", "1111", "ANA LIMA", verifiedExpiry, "PA-1111");
        WalletRoutes.addCard(EMAIL, "mastercard", "4444", "ANA LIMA", "10/2031", null);
    }

    /** The verified card of the stand-in is the main card stored on the device. */
    private void mainCardStored() {
        CreditCardVO card = new CreditCardVO();
        card.setOperator("visa");
        card.setCodTemplate("visa");
        card.setHolderNumber("1111");
        card.setHolderName("ANA LIMA");
        card.setPreApprovalCode("PA-1111");
        DataStorageApp.setMainCard(activity, card);
    }

    /**
     * Keeps the last success and failure; the progress callbacks do nothing.
     */
    private static class Payment implements PSCheckoutListener {
        PagSeguroResponse success, failure;

        public void onSuccess(PagSeguroResponse r, Activity a) { success = r; }
        public void onFailure(PagSeguroResponse r, Activity a) { failure = r; }
        public void onProgress(Activity a) { }
        public void onCloseProgress(Activity a) { }
    }

    /** The example host inits the checkout with its seller on the first job; the card list then asks for a sign-in. */
    @Test
    public void initWithSellerCredentials() {
        PSCheckoutWallet.libStarted = false;
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        example.findViewById(R.id.example_wallet_cards).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExampleActivity.SELLER_EMAIL, PSCheckoutWallet.getSeller().getEmail());
        assertEquals(ExampleActivity.SELLER_TOKEN, PSCheckoutWallet.getSeller().getToken());
        // The example's first job requests the phone-state permission; the first entry of the last
        // request must be that permission.
        assertEquals(android.Manifest.permission.READ_PHONE_STATE, shadowOf(example).getLastRequestedPermission().requestedPermissions[0]);
        // No token is stored, so the card list opens the login fragment in the example's
        // container.
        assertFalse(PSCheckout.isLoggedUser());
        assertTrue(example.getSupportFragmentManager().findFragmentById(R.id.example_container) instanceof LoginFragment);
    }

    /** The card list asks for a sign-in; a wrong password is shown, the right one opens the list; sign-up and forgotten password. */
    @Test
    public void signInSignUpAndForgottenPassword() throws Exception {
        WalletRoutes.createAccount(EMAIL, PASSWORD, "Ana Lima", null);
        PSCheckout.showListCards();
        final LoginFragment login = (LoginFragment) shown();
        View root = login.getView();

        ((FancyEditField) root.findViewById(R.id.mail_field)).setValue(EMAIL);
        ((FancyEditField) root.findViewById(R.id.password_field)).setValue("errada");
        root.findViewById(R.id.btn_login_enter).performClick();
        assertTrue(StandIn.waitFor(() -> root.findViewById(R.id.tv_login_fail).getVisibility() == View.VISIBLE));
        assertFalse(PSCheckout.isLoggedUser());

        root.findViewById(R.id.btn_forgot_password).performClick();
        // Forgotten password starts a VIEW intent whose URL ends in recuperarsenha instead of
        // opening a fragment.
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertTrue(help.getDataString().endsWith("recuperarsenha"));

        ((FancyEditField) root.findViewById(R.id.password_field)).setValue(PASSWORD);
        root.findViewById(R.id.btn_login_enter).performClick();
        // The right password, set over the wrong one, replaces the login with the card list.
        assertTrue(StandIn.waitFor(() -> shown() instanceof ListCardsFragment));
        assertTrue(PSCheckout.isLoggedUser());

        // After logout the list needs a sign-in again, so the fragment on show is the login, and
        // its create-account button opens the register fragment.
        PSCheckout.logout(activity);
        PSCheckout.showListCards();
        shown().getView().findViewById(R.id.btn_create_account).performClick();
        assertTrue(shown() instanceof RegisterFragment);
    }

    /** The list shows both cards, the verified one becomes the main card, authorising the other is refused, a card is removed, a new card is refused. */
    @Test
    public void listAuthoriseAndRemoveCards() throws Exception {
        signedInWithCards("12/2030");
        PSCheckout.showListCards();
        final View root = shown().getView();
        final RecyclerView verified = root.findViewById(R.id.rv_cards_verified);
        final RecyclerView noVerified = root.findViewById(R.id.rv_cards_no_verified);
        // The adapters are set only after the cards load, so the test waits for both before
        // counting.
        assertTrue(StandIn.waitFor(() -> verified.getAdapter() != null && noVerified.getAdapter() != null));
        // Only one of the two cards is verified, so the verified list holds one item.
        assertEquals(1, verified.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_list_card_text).getVisibility());

        final PSWalletMainCardVO[] main = {null};
        PSCheckout.getMainCard(new MainCardCallback() {
            public void onSuccess(PSWalletMainCardVO card) { main[0] = card; }
            public void onFail() { }
        });
        assertTrue(StandIn.waitFor(() -> main[0] != null));
        // The main card reported is the verified one, ending in 1111.
        assertEquals("1111", main[0].getFinalCard());

        // The list was never laid out in the test, so it is measured and laid out by hand at 600
        // by 600 to create a child view to click.
        noVerified.measure(0, 0);
        noVerified.layout(0, 0, 600, 600);
        // Clicking the unverified card opens CVV entry, the first step of authorising it.
        noVerified.getChildAt(0).performClick();
        assertTrue(shown() instanceof EntryCvvFragment);
        View cvvScreen = shown().getView();
        ((FancyEditField) cvvScreen.findViewById(R.id.card_cvv_field)).setValue("123");
        cvvScreen.findViewById(R.id.btn_continue).performClick();
        shown().getView().findViewById(R.id.conclude_button).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.refused_card), title.getText().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(shown() instanceof ListCardsFragment);
        final RecyclerView cards = shown().getView().findViewById(R.id.rv_cards_no_verified);
        assertTrue(StandIn.waitFor(() -> cards.getAdapter() != null));
        ((br.com.obnelia.pslibs.checkout_in_app.wallet.view.adapter.RecyclerViewAdapater) cards.getAdapter()).pendingRemoval(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(StandIn.waitFor(() -> cards.getAdapter().getItemCount() == 0));
        assertEquals(1, WalletRoutes.account(EMAIL).cards.size());

        shown().getView().findViewById(R.id.btn_add_card).performClick();
        // Adding a card starts the scan activity. The test then hands a PSCardResult built from
        // JSON straight to PSCard's stored listener, as if a scan had succeeded.
        assertEquals(PSCardScanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        PSCard.getInstance().getmPsCardListener().onSuccess(new Gson().fromJson("{brand:'visa',finalCard:'9999',"
                + "holderName:'ANA LIMA',dateValidity:'12/2030',dfTransientToken:'TOKEN-CARTAO'}", PSCardResult.class));
        assertTrue(shown() instanceof ConfirmAddCardFragment);
        // Confirming the scanned card is refused too, with the same dialog title.
        shown().getView().findViewById(R.id.conclude_button).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle) != null));
        assertEquals(activity.getString(R.string.refused_card), ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /** One-click payment and the pay button: the stand-in declines and the caller hears a failure. */
    @Test
    public void payWithOneClickAndPayButtonFails() throws Exception {
        signedInWithCards("12/2030");
        mainCardStored();

        final Payment oneClick = new Payment();
        PSCheckout.payWallet(new PSCheckoutRequest().withReferenceCode("PED-1").withNewItem("Caneta", "2", 5.0, "10"), oneClick);
        assertTrue(StandIn.waitFor(() -> oneClick.failure != null));
        assertNull(oneClick.success);
        assertFalse(oneClick.failure.isSuccess());
        assertEquals("9002", oneClick.failure.getErrorCode());

        final Payment button = new Payment();
        final PaymentButton paymentButton = new PaymentButton(activity);
        // Amount 10.0 and quantity 1, with the container, host and seller. The button shows the
        // stored main card's final digits once it loads, and the test waits for them before
        // clicking.
        paymentButton.configurePayment("10", "Caneta", 10.0, 1, android.R.id.content, activity,
                "vendas@loja.example", "TOKEN-VENDEDOR", button);
        final TextView number = paymentButton.findViewById(R.id.tv_number_card);
        assertTrue(StandIn.waitFor(() -> number.getText().toString().contains("1111")));
        paymentButton.findViewById(R.id.layout_payment).performClick();
        assertTrue(StandIn.waitFor(() -> button.failure != null));
        assertNull(button.success);
        assertEquals("9002", button.failure.getErrorCode());
    }

    /** An unknown (expired) session logs the buyer out after the warning. */
    @Test
    public void expiredSessionLogsOut() throws Exception {
        // Any stored token counts as signed in locally; only the server knows that this one is
        // unknown.
        DataStorageApp.setToken(activity, "sessao-antiga");
        assertTrue(PSCheckout.isLoggedUser());
        PSCheckout.showListCards();
        // The wait needs a visible dialog whose message contains the code; pressing its positive
        // button must then clear the session.
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("1009")));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PSCheckout.isLoggedUser());
    }

    /** Paying with an expired main card fails with 2109 and clears the main card. */
    @Test
    public void expiredMainCardIsCleared() throws Exception {
        // The verified card is given an expiry in the past here, unlike in the other tests.
        signedInWithCards("01/2020");
        mainCardStored();

        final Payment payment = new Payment();
        PSCheckout.payWallet(new PSCheckoutRequest().withReferenceCode("PED-2").withNewItem("Caneta", "1", 5.0, "10"), payment);
        assertTrue(StandIn.waitFor(() -> payment.failure != null));
        assertEquals("2109", payment.failure.getErrorCode());
        // Besides the failure code, the main card stored on the device must be gone.
        assertNull(DataStorageApp.getMainCard(activity));
    }
}
