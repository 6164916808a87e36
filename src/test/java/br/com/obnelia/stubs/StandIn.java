package br.com.obnelia.stubs;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.Configuration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: runs the checkout stand-in (PaymentServer) on a free port of this machine and points
 * the library's base URL at it; waits for replies that arrive on the main looper.
 */
public final class StandIn {

    private static HttpServer server;

    private StandIn() {
    }

    public static synchronized void start() throws IOException {
        if (server == null) {
            server = PaymentServer.start(0);
        }
        System.setProperty(Configuration.BASE_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Runs the main looper until condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
