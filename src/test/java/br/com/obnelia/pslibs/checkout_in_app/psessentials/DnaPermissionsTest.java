package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import androidx.appcompat.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaStorage;
import br.com.obnelia.pslibs.example.ExampleActivity;
import br.com.obnelia.pslibs.example.StandIn;
import br.com.obnelia.stubs.DnaRoutes;

/** L11: permission asked (with its explanation dialog) and answered; the fingerprint built and sent. */
@RunWith(RobolectricTestRunner.class)
public class DnaPermissionsTest {

    private static final String[] TELEFONE = {Manifest.permission.READ_PHONE_STATE};

    @Test
    public void pedePermissaoMostraExplicacaoEEnviaIdentificacao() throws Exception {
        StandIn.start();
        final ExampleActivity activity = Robolectric.setupActivity(ExampleActivity.class);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);

        activity.findViewById(R.id.example_dispositivo).performClick();
        // The explanation comes first; the system request follows once it is dismissed.
        AlertDialog explicacao = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explicacao.isShowing());
        assertEquals("O telefone identifica este aparelho nos pagamentos.",
                ((TextView) explicacao.findViewById(android.R.id.message)).getText().toString());
        DialogManager.getInstance().discardAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(explicacao.isShowing());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Refused: the fingerprint is still sent, without the phone's id.
        activity.onRequestPermissionsResult(7, TELEFONE, new int[]{PackageManager.PERMISSION_DENIED});
        final TextView status = activity.findViewById(R.id.example_status);
        StandIn.await(() -> status.getText().toString().startsWith("Dispositivo "));
        String id = DnaStorage.get(activity).getId();
        assertEquals("Dispositivo " + id, status.getText().toString());
        JsonObject enviado = DnaRoutes.device(id);
        assertNotNull(enviado);
        assertTrue(enviado.get("attributes").toString().contains("checkout-in-app:0.0.3"));

        // Granted: the stored id goes with the new fingerprint and the server keeps it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        status.setText("");
        activity.onRequestPermissionsResult(7, TELEFONE, new int[]{PackageManager.PERMISSION_GRANTED});
        StandIn.await(() -> status.getText().toString().startsWith("Dispositivo "));
        assertEquals("Dispositivo " + id, status.getText().toString());
    }
}
