/*
 * Robolectric tests of the device fingerprint flow started from ExampleActivity. Pressing the
 * device button asks for READ_PHONE_STATE, after an explanation dialog when a rationale is needed.
 * Robolectric does not answer permission requests, so each test grants or denies the permission
 * and calls onRequestPermissionsResult itself. After a grant, the device id shown must match
 * DnaStorage and what DeviceRoutes recorded for that id. The error test changes a server route and
 * restores every route afterwards.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaStorage;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.stubs.DeviceRoutes;
import br.com.obnelia.stubs.PaymentServer;
import br.com.obnelia.stubs.StandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The permission is asked (explained first when needed), and once granted the device fingerprint is sent. */
@RunWith(RobolectricTestRunner.class)
public class PsEssentialsTest {

    /**
     * The same single-permission array is compared with the request, granted, and passed to the
     * callback.
     */
    private static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.start();
    }

    @Test
    public void permissionGrantedSendsTheFingerprint() throws Exception {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        TextView result = example.findViewById(R.id.example_result);
        example.findViewById(R.id.example_device).performClick();
        // The permission is not granted at this point, so the click only issues the request.
        assertArrayEquals(PHONE, shadowOf(example).getLastRequestedPermission().requestedPermissions);

        shadowOf(example.getApplication()).grantPermissions(PHONE);
        // Request code 1 is passed to the callback along with the grant.
        example.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(StandIn.waitFor(() -> result.getText().toString().startsWith("Aparelho ")));
        // The id is the text after the "Aparelho " prefix.
        String id = result.getText().toString().substring("Aparelho ".length());
        assertEquals(id, DnaStorage.get(example).getId());
        // Returns what the server received as the fingerprint for this id, which must include
        // build data and the library version.
        JsonArray sent = DeviceRoutes.fingerprint(id);
        assertTrue(sent.get(0).getAsJsonObject().has("build"));
        assertTrue(sent.toString().contains("\"versionLib\":\"checkout-in-app:0.0.3\""));
    }

    @Test
    public void explainedThenDeniedPermission() {
        ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // With the rationale flag set, the explanation dialog comes before any request.
        shadowOf(example.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE[0], true);
        example.findViewById(R.id.example_device).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        assertEquals(null, shadowOf(example).getLastRequestedPermission());
        explanation.dismiss();
        // Dismissing the dialog leads to the permission request once the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(PHONE, shadowOf(example).getLastRequestedPermission().requestedPermissions);

        example.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissão negada", ((TextView) example.findViewById(R.id.example_result)).getText().toString());
    }

    @Test
    public void serverErrorReportsTheFailure() throws Exception {
        // A length of -1 sends the 500 status with no response body.
        PaymentServer.route("/dna/identifier", ex -> ex.sendResponseHeaders(500, -1));
        try {
            ExampleActivity example = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            TextView result = example.findViewById(R.id.example_result);
            example.findViewById(R.id.example_device).performClick();
            shadowOf(example.getApplication()).grantPermissions(PHONE);
            example.onRequestPermissionsResult(1, PHONE, new int[]{PackageManager.PERMISSION_GRANTED});
            assertTrue(StandIn.waitFor(() -> result.getText().toString().startsWith("HTTP 500")));
        } finally {
            // Restores the normal device routes even when the test fails, so other tests do not
            // get the 500 answer.
            DeviceRoutes.routes().forEach(PaymentServer::route);
        }
    }
}
