/*
 * Produces the slide animations for changing register screens. Each call builds a new
 * TranslateAnimation that moves only along x, in fractions of the parent's width, over DURATION
 * milliseconds.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.helper;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Animações de troca de tela: avançando, a nova entra pela direita e a antiga sai pela esquerda;
 * voltando, o contrário.
 */
public class ScreenTransition {

    private static final long DURATION = 300;

    public enum AnimationType {
        BACK, FORWARD
    }

    public enum ScreenPlacement {
        NEW, OLD
    }

    public static Animation buildAnimator(AnimationType type, ScreenPlacement placement, Context context) {
        // Offsets are in parent widths. FORWARD gives NEW 1 to 0 and OLD 0 to -1; BACK gives NEW
        // -1 to 0 and OLD 0 to 1, so both screens move the same way.
        float direction = type == AnimationType.FORWARD ? 1f : -1f;
        float from = placement == ScreenPlacement.NEW ? direction : 0f;
        float to = placement == ScreenPlacement.NEW ? 0f : -direction;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from,
                Animation.RELATIVE_TO_PARENT, to, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(DURATION);
        return animation;
    }
}
