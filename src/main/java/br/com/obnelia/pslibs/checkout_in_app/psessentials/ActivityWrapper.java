/*
 * Holds one activity in a static weak reference, so every instance sees whichever activity was set
 * last.
 */
package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Keep activity instance to be accessible by others utils;
 */
public class ActivityWrapper {

    /**
     * Static and shared; get returns null until an activity is set, or once it is collected.
     */
    private static WeakReference<AppCompatActivity> sActivity = new WeakReference<>(null);

    public ActivityWrapper(AppCompatActivity pActivity) {
        sActivity = new WeakReference<>(pActivity);
    }

    public AppCompatActivity get() {
        return sActivity.get();
    }

    public void update(AppCompatActivity pActivity) {
        sActivity = new WeakReference<>(pActivity);
    }

}
