package com.allelor.framework.logic.ioc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allelor.framework.logic.ioc.eventLine.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.jaldatix.AppRun;
import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.user.Activity_User_Register;

/**
 * InjectUtil and the shared EventBus as the article screen uses them: its @ConfigureView fields bind views and
 * click handlers by name (click_article_favor takes no View, click_article_back takes one), its @Inject EventBus
 * is the one shared bus, whose listeners run on the main thread until unregistered in onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
public class InjectUtilTest {

    private ActivityController<Activity_ArticleDet> openArticle() {
        ArticleBaseData item = new ArticleBaseData();
        item.setId(1018L);
        item.setCtype("news.article");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_ArticleDet.class).putExtra("news_itemdata", item);
        ActivityController<Activity_ArticleDet> c = Robolectric.buildActivity(Activity_ArticleDet.class, i).setup();
        // the detail has arrived (it sets the comment count too)
        assertTrue(AppRun.waitFor(() -> c.get().findViewById(R.id.cs_load_layout).getVisibility() == View.GONE, 20));
        return c;
    }

    @Test
    public void clickHandlersAreBoundByNameWithAndWithoutAViewParameter() {
        Activity_ArticleDet a = openArticle().get();

        // click_article_favor(): no parameter; not logged in, so it asks to log in
        a.findViewById(R.id.article_collect).performClick();
        AppRun.pump(200);
        assertEquals("您尚未登录，请您登录后再做此操作", AppRun.toast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Activity_User_Register.class.getName(), next.getComponent().getClassName());

        // click_article_back(View): closes the screen
        assertFalse(a.isFinishing());
        a.findViewById(R.id.article_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theSharedBusDeliversOnTheMainThreadUntilTheScreenUnregisters() throws Exception {
        ActivityController<Activity_ArticleDet> c = openArticle();
        TextView count = c.get().findViewById(R.id.article_commentcount_num);
        EventBus bus = (EventBus) IocContainer.getShare().get(EventBus.class, "", "");

        // fired off the main thread: nothing happens there; the screen's listener runs once the main thread does
        Thread t = new Thread(() -> bus.fireEvent(AppStaticConfig.RefreshCommentsCount, 7L));
        t.start();
        t.join();
        assertNotEquals("7", count.getText().toString());
        AppRun.pump(100);
        assertEquals("7", count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());

        // after onDestroy the listener is gone
        c.pause().stop().destroy();
        bus.fireEvent(AppStaticConfig.RefreshCommentsCount, 9L);
        AppRun.pump(100);
        assertEquals("7", count.getText().toString());
    }
}
