package cn.jaldatix;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.welcome.Activity_First;
import cn.jaldatix.business.welcome.Activity_Welcome;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: the stand-in server, the main looper (real and
 * simulated time advance together, so the app's background requests and its postDelayed both happen),
 * and the activities the app starts, each opened as Android would open it.
 */
public final class AppRun {
    private static StubServer server;
    /** The activity on top: the last one opened by {@link #open} or {@link #follow}. */
    public static Activity current;

    private AppRun() {
    }

    /** The stand-in server, started once on a free port of 127.0.0.1, with the app pointed at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("jaldatix.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Lets ms milliseconds pass, running what the app posts to the main thread meanwhile; each 50 ms
     * step is a frame, in which the screen on top computes its scrolling as a device's draw pass does.
     */
    public static void pump(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (current != null && current.getWindow() != null) frame(current.getWindow().getDecorView());
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void frame(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) frame(g.getChildAt(i));
        }
    }

    /** Pumps until the condition holds, for at most the given seconds; tells whether it held. */
    public static boolean waitFor(BooleanSupplier cond, int seconds) {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            pump(100);
        }
        return true;
    }

    /** Opens the activity of the intent as Android would, and makes it the current one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T a = Robolectric.buildActivity(c, intent).setup().get();
            current = a;
            return a;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** Opens the next activity the app has started, if any. */
    public static Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : open(next);
    }

    /** Starts, as Android would, the service of the class the app last asked for (earlier requests for others are dropped). */
    public static <T extends android.app.Service> T runService(Class<T> c) {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName()))
                return Robolectric.buildService(c, i).create().startCommand(0, 1).get();
        throw new AssertionError("not started: " + c.getName());
    }

    /** Pumps, following each activity the app starts, until one of the class is on top. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T waitForActivity(Class<T> c, int seconds) {
        waitFor(() -> {
            follow();
            return c.isInstance(current);
        }, seconds);
        if (!c.isInstance(current)) throw new AssertionError("not opened: " + c.getName() + ", on top: " + current);
        return (T) current;
    }

    /**
     * Starts the app as a user does: the splash, then the intro on a first run (its 立即体验 button),
     * then the news list, which it returns.
     */
    public static Activity_NewsList startApp() {
        open(Activity_Welcome.class);
        waitFor(() -> {
            follow();
            return current instanceof Activity_First || current instanceof Activity_NewsList;
        }, 30);
        if (current instanceof Activity_First) {
            findText(current.getWindow().getDecorView(), "立即体验").performClick();
        }
        return waitForActivity(Activity_NewsList.class, 30);
    }

    /**
     * Logs in as a user does, after startApp(): a phone the server does not know yet is registered on
     * the app's register screens (phone, 获取验证码, the SMS code from the server's log, 下一步, password,
     * 完成), a known one logs in on the login screen. The current activity is kept.
     */
    public static void login(String phone, String password) {
        Activity back = current;
        Activity screen;
        boolean known = server().log().stream().anyMatch(l -> l.startsWith("registered ") && l.endsWith(" phone " + phone));
        if (known) {
            Activity a = open(cn.jaldatix.business.user.Activity_User_Login.class);
            ((TextView) a.findViewById(cn.jaldatix.R.id.user_phone_ed)).setText(phone);
            ((TextView) a.findViewById(cn.jaldatix.R.id.user_pwd_ed)).setText(password);
            a.findViewById(cn.jaldatix.R.id.btn_login).performClick();
            screen = a;
        } else {
            Activity a = open(cn.jaldatix.business.user.Activity_User_Register.class);
            ((TextView) a.findViewById(cn.jaldatix.R.id.user_phone_ed)).setText(phone);
            View get = a.findViewById(cn.jaldatix.R.id.get_pwd);
            // the last code's countdown: its end stays in a static across tests while each test's clock starts anew
            for (int i = 0; i < 360 && !get.isEnabled(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            int sent = server().log().size();
            get.performClick();
            String sms = "SMS to " + phone + ": 验证码 ";
            if (!waitFor(() -> server().log().stream().skip(sent).anyMatch(l -> l.startsWith(sms)), 20))
                throw new AssertionError("no SMS code sent to " + phone);
            String code = server().log().stream().skip(sent).filter(l -> l.startsWith(sms)).findFirst().get().substring(sms.length());
            ((TextView) a.findViewById(cn.jaldatix.R.id.user_pwd_ed)).setText(code);
            a.findViewById(cn.jaldatix.R.id.register_next).performClick();
            Activity p = waitForActivity(cn.jaldatix.business.user.Activity_User_CreatePassword.class, 20);
            ((TextView) p.findViewById(cn.jaldatix.R.id.user_pwd_new_ed)).setText(password);
            p.findViewById(cn.jaldatix.R.id.btn_login).performClick();
            screen = p;
        }
        Activity done = screen; // the screen closes itself once logged in
        if (!waitFor(() -> done.isFinishing() && cn.jaldatix.basic.local.LocalUserManager.isLocalLogined(), 20))
            throw new AssertionError("not logged in as " + phone + ": " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        current = back;
    }

    /** The first visible view under root whose text contains the given text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The visible texts of the view tree, with their view ids, one a line. */
    public static String screen(View v) {
        StringBuilder sb = new StringBuilder();
        screen(v, "", sb);
        return sb.toString();
    }

    private static void screen(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(indent).append(id.isEmpty() ? "" : id + ": ").append(((TextView) v).getText()).append('\n');
        } else if (!id.isEmpty()) {
            sb.append(indent).append('[').append(id).append("]\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) screen(g.getChildAt(i), id.isEmpty() ? indent : indent + "  ", sb);
        }
    }
}
