package cn.jaldatix.basic.ui.widget.swipmenu;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jaldatix.AppRun;

/**
 * The swipe-to-delete list of the favourites and subscriptions screens: a row dragged left past half its
 * menu opens it (less springs back), a tap on the menu reports the row and item, a tap elsewhere only
 * closes the open menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private final List<String> events = new ArrayList<>();
    private SwipeMenuListView list;

    private void drag(float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 5; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void tap(float x, float y) {
        drag(x, x, y);
    }

    /** How far the row's content is pushed aside by its menu. */
    private float opened(int row) {
        return -((ViewGroup) list.getChildAt(row)).getChildAt(0).getTranslationX();
    }

    @Test
    public void swipeOpensTheMenuTapDeletesTheRowTapElsewhereCloses() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        list = new SwipeMenuListView(a);
        list.setMenuCreator(menu -> {
            SwipeMenuItem del = new SwipeMenuItem(a);
            del.setTitle("删除");
            del.setWidth(100);
            menu.addMenuItem(del);
        });
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, asList("甲", "乙", "丙")));
        list.setOnMenuItemClickListener((position, menu, index) -> events.add("menu " + position + "/" + index));
        list.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            public void onSwipeStart(int position) {
                events.add("start " + position);
            }

            public void onSwipeEnd(int position) {
                events.add("end " + position);
            }
        });
        list.setOnItemClickListener((p, v, position, id) -> events.add("item " + position));
        a.setContentView(list);
        AppRun.pump(100);
        int w = list.getWidth(), h = list.getChildAt(0).getHeight();
        float y1 = h * 1.5f, y2 = h * 2.5f;

        // less than half the menu: springs back
        drag(w - 10, w - 40, y1);
        assertEquals(0f, opened(1), 0);
        // more than half: opens the whole menu
        drag(w - 10, w - 80, y1);
        assertEquals(100f, opened(1), 0);
        assertEquals(asList("start 1", "end 1", "start 1", "end 1"), events);

        // a tap on another row closes the menu and opens nothing
        events.clear();
        tap(w / 2f, y2);
        assertEquals(0f, opened(1), 0);
        assertEquals(asList(), events);

        // open again and tap the menu: the row and item are reported, the menu closes
        drag(w - 10, w - 80, y1);
        events.clear();
        tap(w - 50, y1);
        assertEquals(asList("menu 1/0"), events);
        assertEquals(0f, opened(1), 0);

        // with no menu open a tap is the row's own click
        tap(w / 2f, y2);
        assertTrue(events.toString(), events.contains("item 2"));
    }
}
