/*
 * Persists the device identifier and its last-update text in private SharedPreferences, and reads
 * them back.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials.dna;

import android.content.Context;
import android.content.SharedPreferences;

public class DnaStorage {

  private static final String PREFS_NAME = "psprefs";
  private static final String DNA_ID = "DNA_ID";
  private static final String LAST_UPDATE = "LAST_UPDATE";

  public static DnaId get(Context pContext) {
    SharedPreferences prefs = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // Missing keys default to empty strings; null is returned whenever the resulting DnaId reports
    // itself empty.
    DnaId dnaId = new DnaId(prefs.getString(DNA_ID, ""), prefs.getString(LAST_UPDATE, ""));
    if (dnaId.isEmpty()) {
      return null;
    } else {
      return dnaId;
    }
  }

  public static void set(DnaId pDnaId, Context pContext) {
    SharedPreferences prefs = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString(DNA_ID, pDnaId.getId());
    editor.putString(LAST_UPDATE, pDnaId.getLastUpdate());
    // commit writes synchronously, so the values are on disk when set returns.
    editor.commit();
  }

}
