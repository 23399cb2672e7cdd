package cn.jaldatix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.welcome.Activity_First;
import cn.jaldatix.business.welcome.Activity_Welcome;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the launcher and the tests: the stand-in server, the main looper (real and
 * simulated time advance together, so the app's background requests and its postDelayed both happen),
 * and the activities the app starts, each opened as Android would open it.
 */
public final class AppRun {
    private static StubServer server;
    /** The activity on top: the last one opened by {@link #open} or {@link #follow}, or the one {@link #back} returned to. */
    public static Activity current;
    /** The screens opened in this test (its application), oldest first, with the controllers that run their lifecycles. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private static Application screensOf;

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
            ActivityController<T> a = Robolectric.buildActivity(c, intent).setup();
            if (screensOf != RuntimeEnvironment.getApplication()) {
                screens.clear();
                screensOf = RuntimeEnvironment.getApplication();
            }
            screens.add(a);
            current = a.get();
            return a.get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T open(Class<T> c) {
        return open(new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /**
     * Leaves the screen on top as Android does: the last one opened is closed with the back key unless it has
     * closed itself (as the login screens do); the one underneath, left running by {@link #open}, is paused and
     * stopped as when it was covered, then restarted and resumed, and becomes the current one; the closed ones
     * are paused before it and destroyed after it.
     */
    public static Activity back() {
        Activity top = screens.get(screens.size() - 1).get();
        if (!top.isFinishing()) top.onBackPressed();
        List<ActivityController<? extends Activity>> closed = new ArrayList<>();
        while (screens.get(screens.size() - 1).get().isFinishing()) closed.add(screens.remove(screens.size() - 1));
        assertTrue("the back key did not close " + top, !closed.isEmpty());
        closed.forEach(ActivityController::pause);
        ActivityController<? extends Activity> under = screens.get(screens.size() - 1);
        under.pause().stop().restart().resume();
        closed.forEach(c -> c.stop().destroy());
        current = under.get();
        pump(1500);
        return current;
    }

    /** The home key, then back to the app: the screen on top is paused and stopped, then restarted and resumed. */
    public static void homeAndBack() {
        screens.get(screens.size() - 1).pause().stop().restart().resume();
        pump(500);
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
            ((TextView) a.findViewById(cn.jaldatix.R.id.user_pwd_ed)).setText(smsCode(a, phone));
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

    /**
     * On the register screen: types the phone, taps 获取验证码 once the last code's countdown has ended (its end
     * stays in a static across tests while each test's clock starts anew) and returns the code the server sent.
     */
    public static String smsCode(Activity register, String phone) {
        ((TextView) register.findViewById(R.id.user_phone_ed)).setText(phone);
        View get = register.findViewById(R.id.get_pwd);
        for (int i = 0; i < 360 && !get.isEnabled(); i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int sent = server().log().size();
        get.performClick();
        pump(200);
        String sms = "SMS to " + phone + ": 验证码 ";
        assertTrue("no SMS code sent to " + phone, waitFor(() -> server().log().stream().skip(sent).anyMatch(l -> l.startsWith(sms)), 10));
        return server().log().stream().skip(sent).filter(l -> l.startsWith(sms)).findFirst().get().substring(sms.length());
    }

    /** Runs one of the app's own requests (as a screen would send it), waits for its end and checks it succeeded. */
    public static void request(Consumer<ResponseCallbackListener> send) {
        boolean[] end = {false, false};
        send.accept(new ResponseCallbackListener() {
            public void OnUpdateProgress(Object... o) {
            }

            public void OnSccess(Object... o) {
                end[1] = true;
            }

            public void OnFailure(Object... o) {
            }

            public void OnCompeleted(Object... o) {
                end[0] = true;
            }
        });
        assertTrue(waitFor(() -> end[0], 15));
        assertTrue(end[1]);
    }

    /** Opens the drawer of the news list with its avatar icon, unless it is open. */
    public static Activity_NewsList drawer(Activity_NewsList home) {
        if (!home.drawerLayout.isDrawerOpen(GravityCompat.START)) home.findViewById(R.id.icon_avator).performClick();
        pump(300);
        return home;
    }

    /** Starts the app and opens the article with the title from the news list. */
    public static Activity_ArticleDet openArticle(String title) {
        return openArticle(root(startApp()), title);
    }

    /**
     * Opens the article with the title from the first list under root that holds it (waiting for it): scrolls to its
     * row and taps it, then waits until the article screen has loaded its page.
     */
    public static Activity_ArticleDet openArticle(View root, String title) {
        ListView[] list = {null};
        assertTrue("no row " + title, waitFor(() -> (list[0] = listWith(root, title)) != null, 20));
        View row = articleRow(list[0], title);
        int pos = list[0].getPositionForView(row);
        list[0].performItemClick(row, pos, list[0].getItemIdAtPosition(pos));
        Activity_ArticleDet d = waitForActivity(Activity_ArticleDet.class, 10);
        WebView page = find(root(d), WebView.class);
        assertTrue(waitFor(() -> shadowOf(page).getLastLoadedUrl() != null, 10));
        return d;
    }

    /** Scrolls the list to the row of the article with the title, and returns the row. */
    public static View articleRow(ListView lv, String title) {
        int p = position(lv, title);
        if (p < 0) throw new AssertionError("no row " + title);
        lv.setSelection(p);
        pump(200);
        return lv.getChildAt(p - lv.getFirstVisiblePosition());
    }

    private static int position(ListView lv, String title) {
        for (int p = 0; p < lv.getCount(); p++) {
            Object o = lv.getItemAtPosition(p);
            if (o instanceof ArticleBaseData && title.equals(((ArticleBaseData) o).getTitle())) return p;
        }
        return -1;
    }

    private static ListView listWith(View v, String title) {
        if (v instanceof ListView && position((ListView) v, title) >= 0) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView r = listWith(((ViewGroup) v).getChildAt(i), title);
                if (r != null) return r;
            }
        return null;
    }

    /** The window's root view of the current screen. */
    public static View root() {
        return root(current);
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** The text of the view with the id. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Taps the view under root that shows the text, and lets 1.5 s pass. */
    public static void tap(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull(text + " not on screen:\n" + screen(root), t);
        t.performClick();
        pump(1500);
    }

    /** The list row under root that shows the text. */
    public static View row(View root, String text) {
        View v = findText(root, text);
        assertNotNull("no row " + text + " in\n" + screen(root), v);
        while (!(v.getParent() instanceof ListView)) v = (View) v.getParent();
        return v;
    }

    /** Taps the list row under root that shows the text, as a finger on that row. */
    public static void tapRow(View root, String text) {
        View v = row(root, text);
        ListView lv = (ListView) v.getParent();
        int pos = lv.getPositionForView(v);
        lv.performItemClick(v, pos, lv.getItemIdAtPosition(pos));
        pump(300);
    }

    /**
     * A finger drag of (dx, dy) pixels across the middle of the view, through its window; meanwhile the screen draws
     * its frames as ViewRootImpl.draw does (drawing time, then draw), which runs view animations the way a device
     * does, ending them with View.onAnimationEnd (the refresh spinner reports the pull from there). The frames go on
     * until a refresh the drag started has been answered and the spinner has gone. Tells whether the view (a
     * SwipeRefreshLayout) was refreshing meanwhile.
     */
    public static boolean drag(View v, float dx, float dy) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f - dx / 2, y = xy[1] + v.getHeight() / 2f - dy / 2;
        View root = v.getRootView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        boolean refreshed = false;
        ShadowView.setUseRealViewAnimations(true);
        try {
            long t = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++)
                root.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
            for (int i = 0, after = 0; i < 200 && after < 10; i++) {
                pump(50);
                ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(frame);
                boolean refreshing = v instanceof SwipeRefreshLayout && ((SwipeRefreshLayout) v).isRefreshing();
                refreshed |= refreshing;
                if (i >= 10 && !refreshing) after++;
            }
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        return refreshed;
    }

    /** The text of a toast: the app's (ToastWin) show it in their own view, where ShadowToast does not look; others give "". */
    private static String text(Toast t) {
        TextView v = t.getView() == null ? null : t.getView().findViewById(com.allelor.R.id.toast_text);
        return v != null ? v.getText().toString() : "";
    }

    /** The text of the latest toast, "" if none. */
    public static String toast() {
        return ShadowToast.getLatestToast() == null ? "" : text(ShadowToast.getLatestToast());
    }

    /** The texts of the toasts shown so far. */
    public static List<String> toasts() {
        List<String> l = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) l.add(text(t));
        return l;
    }

    /** Whether a toast with the text has been shown, one of the app's or a plain one. */
    public static boolean toasted(String text) {
        return toasts().contains(text) || ShadowToast.showedToast(text);
    }

    /** The texts of the latest dialog while it shows, "" otherwise. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : screen(d.getWindow().getDecorView());
    }

    /** The first view of the class in the tree of v, or null. */
    public static <T extends View> T find(View v, Class<T> c) {
        if (c.isInstance(v)) return c.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), c);
                if (f != null) return f;
            }
        return null;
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
