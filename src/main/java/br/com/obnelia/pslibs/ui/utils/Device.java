/*
 * Decides whether the device counts as a tablet by its smaller screen side in density-independent
 * pixels, against a threshold of 600. When the display is wider than tall, the navigation bar
 * height is added to the height before the smaller side is taken and divided by the density.
 */
package br.com.obnelia.pslibs.ui.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class Device {

    public static boolean isTablet(final Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int actionBarHeight = 0;

        // Both branches compute the same value. Below HONEYCOMB_MR2 the size comes from getWidth
        // and getHeight, because Display.getSize only exists from that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {

            int height = display.getHeight();

            if (height < display.getWidth()) {
                actionBarHeight = getActionBarHeight(context);
            }

            int smallestWidth = Math.min(display.getWidth(), height + actionBarHeight);

            float density = context.getResources().getDisplayMetrics().density;

            float dpWidth = smallestWidth / density;

            return dpWidth >= 600;

        } else {

            Point size = new Point();
            display.getSize(size);

            if (size.y < size.x) {
                actionBarHeight = getActionBarHeight(context);
            }

            // Example: 1920 by 1080 px in landscape, with a 96 px bar and density 2.0, gives
            // min(1920, 1176) = 1176 px, or 588 dp, so the result is false.
            int sw = Math.min(size.x, size.y + actionBarHeight);
            float density = context.getResources().getDisplayMetrics().density;

            float dpWidth = sw / density;
            return dpWidth >= 600;
        }
    }

    private static int getActionBarHeight(final Context context) {

        // getIdentifier returns 0 when the framework has no such dimen, and the method then
        // returns a height of 0.
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");

        if (id > 0) {

            return context.getResources().getDimensionPixelSize(id);
        }

        return 0;
    }
}
