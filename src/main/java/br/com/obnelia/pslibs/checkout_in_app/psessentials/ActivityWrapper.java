package br.com.obnelia.pslibs.checkout_in_app.psessentials;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Keep activity instance to be accessible by others utils;
 */
public class ActivityWrapper {

    /**
     * Static, so every instance shares one activity; constructing or updating any instance
     * replaces it for all.
     */
    private static AppCompatActivity sActivity;

    public ActivityWrapper(AppCompatActivity pActivity) {
        sActivity = pActivity;
    }

    public AppCompatActivity get() {
        return sActivity;
    }

    public void update(AppCompatActivity pActivity) {
        sActivity = pActivity;
    }

}
