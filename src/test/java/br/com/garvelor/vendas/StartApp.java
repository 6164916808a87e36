/*
 * Runs the app's activities in a JVM and records what each one shows. main runs this class's
 * single test through JUnit, so the Robolectric runner sets up the Android environment before
 * start runs. start follows a chain of activities: each one is built from the intent that the
 * previous one started. For each activity it prints the texts through imprimirTextos, which walks
 * the view tree, and renders the decor view to a PNG through salvarPng.
 */
package br.com.garvelor.vendas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as a launcher would: the activity that the manifest names as launcher
 * (or the class given in -Dstart.activity), then each activity that it opens. For each it prints the title
 * and the texts on screen, and saves a PNG under target/start/.
 * mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=br.com.garvelor.vendas.StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Sets the property only when it is missing, so a value given with -D on the command line
        // takes precedence.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // The class must go through JUnit; calling start() directly would skip the runner that
        // provides the Android environment.
        Result r = JUnitCore.runClasses(StartApp.class);
        for (Failure f : r.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 when the test passed and 1 when it failed, after every failure's
        // trace has been printed.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String nome = System.getProperty("start.activity");
        // getLaunchIntentForPackage gives null when no activity is a launcher, and then the loop
        // below does not run at all.
        Intent intent = nome == null
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(), nome);
        // The chain ends when the current activity started nothing, or after the tenth step, so
        // two activities that open each other cannot keep it going forever.
        for (int n = 1; intent != null && intent.getComponent() != null && n <= 10; n++) {
            // asSubclass throws ClassCastException when the named class is not an Activity, and
            // that fails the run.
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
            // Posted work runs first, so the texts and the picture reflect the loaded screen.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== " + n + ". " + classe.getSimpleName() + ": " + activity.getTitle());
            View decor = activity.getWindow().getDecorView();
            imprimirTextos(decor);
            // Files are numbered by step, so the second activity in the chain is saved as
            // 2-<simple class name>.png.
            salvarPng(decor, new File("target/start/" + n + "-" + classe.getSimpleName() + ".png"));
            // Null here, when the activity started nothing during setup, ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void imprimirTextos(View view) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are printed;
        // empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void salvarPng(View decor, File arquivo) throws Exception {
        // createBitmap rejects a width or height of zero, which a decor view that was never laid
        // out would give, so each side is at least 1.
        Bitmap bmp = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        // Creates target/start on first use; the result of mkdirs is not checked.
        arquivo.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(arquivo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("   -> " + arquivo);
    }
}
