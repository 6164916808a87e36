/*
 * Asks the user for the READ_PHONE_STATE permission and records the result in DataStorageApp.
 * requestPermission shows an explanatory dialog first when Android says a rationale is due,
 * otherwise it asks directly. The hosting activity must forward its permission result to
 * onRequestPermissionsResult, which matches on the shared request code 16 and stores granted or
 * denied. If the permission is already granted, nothing is asked and the stored flag is left as it
 * is.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;

public class PermissionManager {

    /**
     * Request code that ties requestPermissions calls to the matching branch in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_READ_PHONE_STATE = 16;

    public static void requestPermission(AppCompatActivity appCompatActivity){

        int permissionCheck = ContextCompat.checkSelfPermission(appCompatActivity,
                Manifest.permission.READ_PHONE_STATE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // The rationale dialog appears only when Android reports the user has declined before;
            // agreeing continues to the system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(appCompatActivity,
                    Manifest.permission.READ_PHONE_STATE)) {

                new AppCompatDialog(appCompatActivity);

                DialogInterface.OnClickListener accept = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        ActivityCompat.requestPermissions(appCompatActivity,
                                new String[]{Manifest.permission.READ_PHONE_STATE},
                                PERMISSION_READ_PHONE_STATE);
                    }
                };

                // Declining dismisses the dialog and pops the fragment back stack, leaving the
                // screen that needed the permission without asking the system.
                DialogInterface.OnClickListener refused = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        appCompatActivity.getSupportFragmentManager().popBackStack();
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
                builder.setTitle("PSCheckoutWallet");
                builder.setMessage("O Checkout in app requer a permissão para acesso as informações de identificação do dispositivo, por favor clique em PERMITIR na tela seguinte.");
                builder.setPositiveButton("CONCORDO", accept);
                builder.setNegativeButton("SAIR", refused);
                builder.show();

            } else {
                ActivityCompat.requestPermissions(appCompatActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        PERMISSION_READ_PHONE_STATE);
            }
        }
    }

    /**
     * Other request codes are ignored. An empty result array, as happens when the request is
     * cancelled, is stored as not granted.
     */
    public static void onRequestPermissionsResult(AppCompatActivity appCompatActivity,int requestCode, String permissions[], int[] grantResults){

        switch (requestCode) {

            case PERMISSION_READ_PHONE_STATE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    DataStorageApp.setPermissionPhoneState(appCompatActivity, true);

                } else {

                    DataStorageApp.setPermissionPhoneState(appCompatActivity, false);

                }
                break;
        }
    }

}
