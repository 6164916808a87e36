package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import android.app.Dialog;

import androidx.annotation.NonNull;

/**
 * Manage all popups with auto or manual control. Can discard all active dialogs.
 */
public class DialogManager {

  private static DialogManager sInstance = null;

  private final DialogStorage mStorage;

  /**
   * Package-private constructors; the second lets a DialogStorage be supplied instead of a new
   * one.
   */
  DialogManager() {
    this(new DialogStorage());
  }

  DialogManager(@NonNull final DialogStorage pStorage) {
    mStorage = pStorage;
  }

  public static DialogManager getInstance() {
    if ( sInstance == null ) {
      synchronized ( DialogManager.class ) {
        if ( sInstance == null ) {
          sInstance = new DialogManager();
        }
      }
    }
    return sInstance;
  }

  /**
   * Display a Dialog and record it so it can be discarded later.
   *
   * @param pDialog Dialog to be displayed.
   */
  public void show(@NonNull final Dialog pDialog) {
    // Recorded before showing, so discardAll can still reach it if show throws.
    mStorage.append(pDialog);
    pDialog.show();
  }

  /**
   * Cancel and close all active dialogs registered by this class.
   */
  public void discardAll() {
    // Works on a copy of the stored dialogs, so removing entries inside the loop is allowed.
    // Dialogs no longer showing are dropped without dismiss.
    final Dialog[] dialogs = mStorage.get();
    for ( final Dialog dialog : dialogs ) {
      if ( isActive(dialog) ) {
        dialog.dismiss();
      }
      mStorage.remove(dialog);
    }
  }

  private boolean isActive(final Dialog pDialog) {
    return pDialog != null && pDialog.isShowing();
  }

}
