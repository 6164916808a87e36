/*
 * Resolves card-brand images for the card screens. One helper loads a drawable sized to its own
 * dimensions. The other maps a brand key, plus size and disabled state, to a drawable resource id.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import br.com.obnelia.pslibs.checkout_in_app.R;

import java.util.HashMap;
import java.util.Map;

public class PSCardUtil {

    public static Drawable getDrawableWithIntrinsicBounds(Context context, int resId) {

        Drawable drawable = context.getResources().getDrawable(resId);
        // A Drawable's bounds start empty, so without this it draws nothing when it is placed by
        // code that does not size it itself.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }

    public static int getCreditCardResourceFromFlag(String flag, boolean small, boolean disable) {

        // The map is rebuilt on every call because each value depends on the small and disable
        // flags passed in.
        Map<String, Integer> FLAGS = new HashMap<>();

        // disable is checked first, so it wins over small: visa with both flags true gives
        // flag_visa_disable.
        FLAGS.put("visa", (disable ? R.drawable.flag_visa_disable : small ? R.drawable.flag_visa_small : R.drawable.flag_visa));
        FLAGS.put("mastercard", (disable ? R.drawable.flag_master_disable : small ? R.drawable.flag_master_small : R.drawable.flag_master));
        FLAGS.put("amex", (disable ? R.drawable.flag_amex_disable : small ? R.drawable.flag_amex_small : R.drawable.flag_amex));
        FLAGS.put("diners", (disable ? R.drawable.flag_diners_disable : small ? R.drawable.flag_diners_small : R.drawable.flag_diners));
        FLAGS.put("hipercard", (disable ? R.drawable.flag_hipercard_disable : small ? R.drawable.small_flag_hipercard : R.drawable.flag_hipercard));
        FLAGS.put("aura", (disable ? R.drawable.flag_aura_disable : small ? R.drawable.small_flag_aura : R.drawable.flag_aura));
        FLAGS.put("banricompras", (disable ? R.drawable.flag_banri_disable : small ? R.drawable.flag_banri_small : R.drawable.flag_banri));
        FLAGS.put("elo", (disable ? R.drawable.flag_elo_disable : small ? R.drawable.flag_elo_small : R.drawable.flag_elo));
        FLAGS.put("brasilcad", (disable ? R.drawable.flag_brasilcad_disable : small ? R.drawable.small_flag_brasilcard : R.drawable.flag_brasilcad));
        FLAGS.put("cabal", (disable ? R.drawable.flag_cabal_disable : small ? R.drawable.small_flag_cabal : R.drawable.flag_cabal));
        FLAGS.put("fortbr", (disable ? R.drawable.flag_fortbr_disable : small ? R.drawable.small_flag_fortbr : R.drawable.flag_fortbr));
        FLAGS.put("maestro", (disable ? R.drawable.flag_maestro_disable : small ? R.drawable.flag_maestro_small : R.drawable.flag_maestro));
        FLAGS.put("personal", (disable ? R.drawable.flag_personal_disable : small ? R.drawable.small_flag_personalcard : R.drawable.flag_personal));
        // The na entry has no small variant, so a small, enabled na request yields the full-size
        // flag_na.
        FLAGS.put("na", (disable ? R.drawable.flag_na_disable : R.drawable.flag_na));

        // Keys match exactly and case-sensitively, so an unknown, differently cased or null flag,
        // such as VISA, falls back to the na image.
        return (FLAGS.get(flag) == null ? FLAGS.get("na"):FLAGS.get(flag));
    }

}
