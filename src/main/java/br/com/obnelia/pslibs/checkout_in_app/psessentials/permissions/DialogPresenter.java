/*
 * Builds an alert dialog that shows a message and hands it to the shared DialogManager instead of
 * showing it directly. A supplied callback runs once the dialog is dismissed, which lets callers
 * chain a follow-up step after the user closes the message.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.DialogManager;

/**
 * Presents an AlertDialog with a message and calls back when it is disposed.
 */
class DialogPresenter {

    private final ActivityWrapper mActivity;

    public DialogPresenter(final ActivityWrapper activity) {
        mActivity = activity;
    }

    public void show(final String messageToBeShown, final Runnable runAfterDispose) {
        // The activity is read from the wrapper each time show is called, so the dialog uses
        // whatever activity the wrapper holds at that moment.
        final AlertDialog mDialog = new AlertDialog.Builder(mActivity.get())
                                                   .setMessage(messageToBeShown)
                                                           .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                   @Override
                                                   public void onDismiss(DialogInterface dialog) {
                                                       // The dismiss listener runs however the dialog
                                                       // closes, so runAfterDispose must not be null or the
                                                       // dismissal throws.
                                                       runAfterDispose.run();
                                                   }
                                                           })
                                                   .create();
        DialogManager.getInstance().show(mDialog);
    }
}
