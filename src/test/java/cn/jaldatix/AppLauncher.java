package cn.jaldatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would (README: the start command), not a test: it asserts nothing.
 * The stand-in server of stubs/ starts first on a free port of 127.0.0.1 and the app is pointed at it;
 * Robolectric creates ApplicationLiveManager from the manifest, then this opens Activity_Welcome (or the
 * activity named by -Dlaunch.activity, with -Dlaunch.extras=key=value;key=value) and follows every
 * activity the app starts for -Dlaunch.seconds (default 15). It prints the visible texts of the last
 * screen with their view ids and writes a PNG of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("jaldatix.server", StubServer.start(0).baseUrl());
    }

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "cn.jaldatix.business.welcome.Activity_Welcome");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (String kv : System.getProperty("launch.extras", "").split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        Activity activity = start(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 15);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
            }
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        print(root, "");
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        System.out.println("-> " + intent.getComponent().getClassName());
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try { id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + (id.isEmpty() ? "" : id + ": ") + ((TextView) v).getText());
        } else if (!id.isEmpty()) {
            System.out.println(indent + "[" + id + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), id.isEmpty() ? indent : indent + "  ");
        }
    }
}
