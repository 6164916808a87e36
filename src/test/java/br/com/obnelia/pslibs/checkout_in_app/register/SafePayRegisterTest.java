package br.com.obnelia.pslibs.checkout_in_app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.register.listener.StateListener;
import br.com.obnelia.pslibs.checkout_in_app.register.view.screen.RegisterScreen;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.stubs.StandIn;
import br.com.obnelia.stubs.WalletRoutes;

/**
 * Account sign-up step by step through SafePayRegister against the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SafePayRegisterTest {

    private AppCompatActivity activity;
    private ViewGroup host;
    /**
     * One-element arrays let the anonymous listener write values that the test reads later; null
     * in status means the flow has not finished.
     */
    private final Integer[] status = {null};
    private final RegisterData[] finished = {null};

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        WalletRoutes.clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host = new LinearLayout(activity);
        activity.setContentView(host);
        // The listener stores the data before the status, and the tests wait on status[0] alone
        // and then read finished[0].
        SafePayRegister.start(host, new RegisterConfig.Builder().setRegisterType(16).setAppName("Vendas")
                .setSeller("vendas@loja.example", "TOKEN-VENDEDOR").create(), new StateListener() {
            public void onFinish(RegisterData data, int result) {
                finished[0] = data;
                status[0] = result;
            }
        });
        // Runs the main-looper work that start posted, so the first step is in the container
        // before a test calls step().
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // emailAlreadyInUse replaces host with the example's container, so this reset acts on that
        // container rather than on the one built in setUp.
        SafePayRegister.reset(host);
    }

    /** The step on show, once the screen change has played. */
    private RegisterScreen step() {
        // Advances the main-looper clock by 500 ms so that delayed tasks run, not just those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View decor = activity.getWindow().getDecorView();
        // Draws the decor once into a bitmap of at least 1x1, because Bitmap.createBitmap rejects
        // a zero width or height when the window was never laid out; work that waits on a draw
        // pass then gets one before the final idle.
        decor.draw(new Canvas(Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup container = host.findViewById(R.id.screen_container);
        // The newest child of the container is taken as the current step; the cast fails if that
        // child is not a RegisterScreen.
        return (RegisterScreen) container.getChildAt(container.getChildCount() - 1);
    }

    /**
     * Sets the value and validates at once, so the field's error state is up to date before the
     * caller checks it or presses continue.
     */
    private static FancyEditField field(View screen, int id, String value) {
        FancyEditField field = screen.findViewById(id);
        field.setValue(value);
        field.validate();
        return field;
    }

    private void next() {
        host.findViewById(R.id.continue_button).performClick();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly; a non-matching
     * leaf or an empty group gives false.
     */
    private static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Account, user info, address and final step; the new account reaches the caller and the server. */
    @Test
    public void signUpStepByStep() throws Exception {
        View account = step();
        field(account, R.id.mail_field, "novo@cliente.example");
        // The e-mail check finishes later, so the test waits until the field has no errors before
        // it types the password.
        assertTrue(StandIn.waitFor(() -> !((FancyEditField) account.findViewById(R.id.mail_field)).hasErrors()));
        field(account, R.id.password_field, "segura123");
        next();

        View info = step();
        assertNotNull(info.findViewById(R.id.cpf_field));
        field(info, R.id.name_field, "Ana Lima");
        field(info, R.id.birthday_field, "01/01/1980");
        field(info, R.id.cellphone_field, "11987654321");
        field(info, R.id.cpf_field, "52998224725");
        // The continue button may be enabled only after the fields are checked, so the test waits
        // for it instead of clicking at once.
        assertTrue(StandIn.waitFor(() -> host.findViewById(R.id.continue_button).isEnabled()));
        next();

        View address = step();
        field(address, R.id.cep_field, "01310100");
        address.findViewById(R.id.search_button).performClick();
        assertTrue(StandIn.waitFor(() -> "Avenida Paulista".equals(((FancyEditField) address.findViewById(R.id.address_field)).getValue())));
        field(address, R.id.number_field, "1000");
        next();

        // The last step takes no input; pressing continue there completes the flow.
        step();
        next();
        assertTrue(StandIn.waitFor(() -> status[0] != null));
        assertEquals(0, (int) status[0]);
        assertNotNull(finished[0].getToken());
        assertEquals("Ana Lima", WalletRoutes.account("novo@cliente.example").name);
    }

    /** The password criteria: length, a letter, a digit or symbol, not the e-mail. */
    @Test
    public void passwordCriteria() throws Exception {
        View account = step();
        field(account, R.id.mail_field, "outro@cliente.example");
        assertTrue(StandIn.waitFor(() -> !((FancyEditField) account.findViewById(R.id.mail_field)).hasErrors()));
        // Each pair is a password and the name of the string resource that holds the error it must
        // raise.
        String[][] cases = {{"abc1", "error_password_length_rule"}, {"12345678", "error_password_case_rule"},
                {"abcdefgh", "error_password_special_rule"}, {"abc 12345", "error_password_invalid_char"}};
        for (String[] c : cases) {
            field(account, R.id.password_field, c[0]);
            next();
            // getField(...).getInt(null) reads the static resource id from R.string by reflection,
            // and shows() looks for that exact message anywhere in the step.
            assertTrue(c[0], shows(account, activity.getString(R.string.class.getField(c[1]).getInt(null))));
            // The same view must still be on top, which proves the refused password kept the flow
            // on the account step.
            assertTrue(step() == account);
        }
    }

    /** An e-mail that already has an account ends the flow with status 1: through the example, twice in a row. */
    @Test
    public void emailAlreadyInUse() throws Exception {
        // The account exists before the example starts, so the e-mail check finds the address
        // taken.
        WalletRoutes.createAccount("ana@cliente.example", "senha123", "Ana Lima", null);
        // The flow from setUp is reset before host is replaced by the example's container.
        SafePayRegister.reset(host);
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        host = activity.findViewById(R.id.example_container);
        // Two rounds check that a finished flow leaves the example able to start the sign-up
        // again.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.example_sign_up).performClick();
            // Only the e-mail is entered and continue is never pressed: the taken address alone
            // ends the flow.
            field(step(), R.id.mail_field, "ana@cliente.example");
            // the result reaches the example and the sign-up's screens leave it
            assertTrue(StandIn.waitFor(() -> host.getChildCount() == 0));
            assertEquals("cadastro: " + SafePayRegister.RESULT_CODE_EMAIL_ALREADY_REGISTERED,
                    ((TextView) activity.findViewById(R.id.example_result)).getText().toString());
        }
    }

    /** The config saved with the flow's state keeps its seller. */
    @Test
    public void sellerKeptWhenParceled() {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new RegisterConfig.Builder().setSeller("vendas@loja.example", "TOKEN-VENDEDOR").create(), 0);
        // Rewinds to the start; without it the read would begin past the written data.
        parcel.setDataPosition(0);
        RegisterConfig lido = parcel.readParcelable(RegisterConfig.class.getClassLoader());
        // The parcel is recycled after the read, and the assertion uses the object that was
        // already read from it.
        parcel.recycle();
        assertEquals("TOKEN-VENDEDOR", lido.getSeller().getToken());
    }
}
