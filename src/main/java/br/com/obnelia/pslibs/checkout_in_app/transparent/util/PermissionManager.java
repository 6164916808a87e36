/*
 * Asks for and checks READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE at runtime. Each request method
 * returns true only when the permission is already granted; otherwise it starts the system request
 * and returns false. The answer arrives later in the activity's onRequestPermissionsResult, which
 * the caller must pass to the matching result method here. The request codes link the two steps,
 * so each result method recognizes only its own code.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionManager {

    /**
     * Sent with each request and matched in the result methods; both sides read these constants,
     * so they stay in step if a value changes.
     */
    private static final int PERMISSION_READ_PHONE_STATE = 16;
    private static final int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;

    public static boolean requestPermission(final AppCompatActivity context, String appName) {
        // Already granted means no prompt and an immediate true.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            // The rationale flag is true after the user has refused once without choosing not to
            // be asked again; the dialog then explains the need, and only its positive button
            // starts the system request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.READ_PHONE_STATE)) {

                // explain why the permission is needed before asking for it
                DialogInterface.OnClickListener onClickPermission = new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Runs from the button click, after requestPermission has already returned
                        // false.
                        ActivityCompat.requestPermissions(
                                context, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_PHONE_STATE);
                    }

                };

                DialogInterface.OnClickListener onClickPermissionRefused = new DialogInterface.OnClickListener() {

                    @Override

                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving through this button issues no request, so no result callback
                        // follows and the permission stays denied.
                        dialog.dismiss();
                    }

                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("");
                builder.setMessage("O " + appName +" requer a permissão para acesso as informações de identificação do dispositivo, por favor clique em PERMITIR na tela seguinte.");
                builder.setPositiveButton("CONCORDO", onClickPermission);
                builder.setNegativeButton("SAIR", onClickPermissionRefused);

                builder.show();

            } else {

                // directly ask for the permission
                ActivityCompat.requestPermissions(
                        context, new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_READ_PHONE_STATE);
            }

            // False here means "not granted yet", not "refused"; the outcome comes through
            // onRequestPermissionsResult.
            return false;

        } else {
            return true;
        }
    }

    public static boolean requestPermissionExternalStorage(final AppCompatActivity context, String appName) {
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Unlike the phone-state flow, when a rationale is due nothing is shown or requested;
            // the method just returns false.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // directly ask for the permission
                ActivityCompat.requestPermissions(
                        context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_WRITE_EXTERNAL_STORAGE);
            }

            return false;

        } else {
            return true;
        }
    }

    /**
     * Returns true only for the phone-state request code with a first result of
     * PERMISSION_GRANTED; for example, code 16 with {PERMISSION_DENIED} gives false, and code 1
     * gives false whatever the results.
     */
    public static boolean onRequestPermissionsResult(int requestCode, int[] grantResults) {

        switch (requestCode) {

            case PERMISSION_READ_PHONE_STATE:

                // An empty results array, which the system delivers when the request is
                // interrupted, counts as not granted.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }

                return true;

        }

        return false;

    }

    /**
     * Same check as onRequestPermissionsResult, but it accepts only the external-storage request
     * code.
     */
    public static boolean onRequestPermissionsExternalStorageResult(int requestCode, int[] grantResults) {

        switch (requestCode) {

            case PERMISSION_WRITE_EXTERNAL_STORAGE:

                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    return false;
                }

                return true;

        }

        return false;

    }

}
