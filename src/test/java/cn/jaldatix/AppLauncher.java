package cn.jaldatix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the host would (README: the start command), not a test: it asserts nothing.
 * The stand-in server of stubs/ starts first on a free port of 127.0.0.1 and the app is pointed at it
 * (TestApplicationLiveManager); Robolectric creates the Application from the manifest, then this opens
 * Activity_Welcome (or the activity named by -Dlaunch.activity, with -Dlaunch.extras=key=value;key=value)
 * and follows every activity the app starts for -Dlaunch.seconds (default 15). It prints the visible
 * texts of the screen on top with their view ids and writes a PNG of it to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "cn.jaldatix.business.welcome.Activity_Welcome");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        for (String kv : System.getProperty("launch.extras", "").split(";")) {
            int eq = kv.indexOf('=');
            if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
        }
        // Robolectric's native graphics look up their JNI classes on the first file decode with the JNIEnv of the
        // thread that loaded them; on an image loader's thread that lookup aborts the VM. Decode once here first.
        File empty = File.createTempFile("launch", ".png");
        BitmapFactory.decodeFile(empty.getPath());
        empty.delete();
        AppRun.open(intent);
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("launch.seconds", 15);
        AppRun.waitFor(() -> {
            Activity a = AppRun.follow();
            if (a != null) System.out.println("-> " + a.getClass().getName());
            return System.currentTimeMillis() > end;
        }, Integer.MAX_VALUE / 1000);
        View root = AppRun.current.getWindow().getDecorView();
        System.out.println("== " + AppRun.current.getClass().getName());
        System.out.print(AppRun.screen(root));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
