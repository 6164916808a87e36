/*
 * Keeps dialogs in insertion order; get returns an array copy, so callers can remove entries while
 * iterating over it.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import android.app.Dialog;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

class DialogStorage {

  private final List<Dialog> mDialogs = new ArrayList<>();

  public int size() {
    return mDialogs.size();
  }

  public void append(@NonNull final Dialog pDialog) {
    mDialogs.add(pDialog);
  }

  @NonNull
  public Dialog[] get() {
    return mDialogs.toArray(new Dialog[mDialogs.size()]);
  }

  public void remove(final Dialog pDialog) {
    mDialogs.remove(pDialog);
  }

}
