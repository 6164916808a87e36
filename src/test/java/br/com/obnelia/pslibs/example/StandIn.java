package br.com.obnelia.pslibs.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.Configuration;
import br.com.obnelia.stubs.PaymentServer;

/** Starts the payment stand-in on this machine, points the library's setting at it, and waits. */
public final class StandIn {

    private StandIn() {
    }

    public static void start() throws Exception {
        System.setProperty(Configuration.URL_KEY, PaymentServer.start(0));
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("tempo esgotado");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
