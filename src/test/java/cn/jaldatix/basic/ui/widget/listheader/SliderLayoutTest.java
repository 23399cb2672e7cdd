/*
 * Starts the app, finds the header slider visible on the news list and samples its shown slide
 * four times, one 4 s turn apart, expecting three different titles and then the first again. It
 * then taps the shown slide and checks that the started intent names the article screen and
 * carries that slide's title. The helpers walk the view tree: onScreen finds the slider, shown
 * picks the slide the pager is scrolled to, and title reads its texts.
 */
package cn.jaldatix.basic.ui.widget.listheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cn.jaldatix.AppRun;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_NewsList;

/**
 * The header slides of the headline tab: they show the header articles, turn to the next one every 4 s and
 * wrap around after the last, and a tap on a slide opens its article.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderLayoutTest {

    /**
     * Depth-first search that returns the first SliderLayout with some part inside the window's
     * visible area; one that getGlobalVisibleRect reports as not visible is passed over.
     */
    private static SliderLayout onScreen(View v) {
        if (v instanceof SliderLayout && v.getGlobalVisibleRect(new Rect())) return (SliderLayout) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SliderLayout s = onScreen(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        return null;
    }

    /** The slide the pager shows now. */
    private static View shown(SliderLayout s) {
        InfiniteViewPager vp = s.getmViewPager();
        // The slide on screen is the child whose left edge equals the pager's scroll offset; e.g.
        // with 720 px pages scrolled to 1440, it is the child laid out at left 1440.
        for (int i = 0; i < vp.getChildCount(); i++)
            if (vp.getChildAt(i).getLeft() == vp.getScrollX()) return vp.getChildAt(i);
        throw new AssertionError("no slide at " + vp.getScrollX());
    }

    private static String title(View slide) {
        // The slide's visible texts, trimmed of the trailing newline, stand for its title.
        return AppRun.screen(slide).trim();
    }

    @Test
    public void slidesShowTheHeadersAndTurnEveryFourSecondsAroundAndOpenTheirArticle() {
        Activity_NewsList a = AppRun.startApp();
        AppRun.pump(500);
        SliderLayout s = onScreen(a.getWindow().getDecorView());
        assertNotNull(s);

        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            seen.add(title(shown(s)));
            // 3800 ms of looper time plus the 200 ms pump make one 4 s turn between samples.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
            AppRun.pump(200);
        }
        // Only the first three samples must differ, and the fourth must repeat the first, which
        // pins the count at three.
        int n = new HashSet<>(seen.subList(0, 3)).size();
        assertEquals("three header articles, each shown in turn: " + seen, 3, n);
        assertEquals("back to the first after the last: " + seen, seen.get(0), seen.get(3));
        assertTrue(seen.get(0).length() > 0);

        String now = title(shown(s));
        shown(s).performClick();
        AppRun.pump(300);
        // The intent is only read, not opened, so the article screen never loads here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_ArticleDet.class.getName(), next.getComponent().getClassName());
        assertEquals(now, ((ArticleBaseData) next.getSerializableExtra("news_itemdata")).getTitle());
    }
}
