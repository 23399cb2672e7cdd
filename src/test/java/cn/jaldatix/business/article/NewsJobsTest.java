/*
 * Robolectric tests that drive the news app screen by screen through its tabs, tag lists, article
 * page, image viewer, sharing and favouriting. Each test starts the app with AppRun.startApp. It
 * switches tabs through tab(), which clicks a title in the pager strip and polls until that tab's
 * fragment exists and its list adapter holds exactly the expected row count. It then asserts on
 * joined titles, header views, the activities that open, local page files, toasts, log lines and
 * what the server returns after a pull to refresh. The waits poll through AppRun.waitFor, so
 * assertions run only after asynchronous loads have produced their rows.
 */
package cn.jaldatix.business.article;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news tabs, articles of one tag, an article, its images, sharing and favouriting it. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /** Pull to refresh: back to the top of the list, then a pull down past the trigger distance, which refreshes. */
    private static void pullToRefresh(SwipeRefreshLayout srl, View content) {
        // A SwipeRefreshLayout starts a refresh only when its child cannot scroll further up. So
        // the content is first dragged down by slightly less than its height, at most 20 times,
        // until it reaches the top.
        for (int i = 0; i < 20 && content.canScrollVertically(-1); i++) AppRun.drag(content, 0, content.getHeight() - 40);
        // The pull itself is a downward drag on the layout of just under half its height. The
        // assertion fails the test if AppRun.drag returns false.
        assertTrue(AppRun.drag(srl, 0, srl.getHeight() / 2f - 5));
    }

    /**
     * The cast below is checked by isInstance first, so the unchecked warning is suppressed here
     * only.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(Activity_NewsList a, Class<T> c) {
        // Returns the first added fragment of class c, or a subclass of it. When no fragment
        // matches, it throws an AssertionError naming the class.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return (T) f;
        throw new AssertionError("no " + c.getSimpleName());
    }

    /**
     * Returns the fragment of class c once its adapter holds exactly rows items. The title doubles
     * as the failure message. The first wait's result is ignored: if the fragment never appears,
     * fragment() throws instead.
     */
    private static <T extends AFragment_newsList> T tab(Activity_NewsList a, String title, Class<T> c, int rows) {
        AppRun.findText(a.findViewById(R.id.viewpagertab), title).performClick();
        AppRun.waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(c::isInstance), 10);
        T f = fragment(a, c);
        // The count must match exactly. A load that brings more or fewer rows than expected fails
        // here after the wait of 20, even if the load itself succeeded.
        assertTrue(title, AppRun.waitFor(() -> f.articleListDataAdapter != null && f.articleListDataAdapter.getCount() == rows, 20));
        return f;
    }

    /**
     * Joins every row title with a trailing '|', so rows A and B give "A|B|". A startsWith or
     * endsWith check on whole titles then cannot match a longer title that merely begins with the
     * same text.
     */
    private static String titles(AFragment_newsList f) {
        StringBuilder b = new StringBuilder();
        for (ArticleBaseData d : f.articleListDataAdapter.getDataList()) b.append(d.getTitle()).append('|');
        return b.toString();
    }

    /** Taps the nearest clickable view around the text. */
    private static void tap(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        // Clicks the first ancestor that has a click listener, so tapping text inside a slide
        // reaches the slide's own handler.
        v.performClick();
    }

    @Test
    public void headlineTabWithSliderRefreshAndLoadMore() throws Exception {
        // The headline tab loads a first page of 15 rows. Its refresh label reports all 15 as new,
        // and the header slider shows the same top article as the list.
        Activity_NewsList a = AppRun.startApp();
        Fragment_article_news_first f = tab(a, "头条", Fragment_article_news_first.class, 15);
        assertTrue(AppRun.waitFor(() -> "更新出了15条新闻".equals(f.tv_refreshCountView.getText().toString()), 10));
        assertTrue(titles(f).startsWith("江城地铁三号线今日开通试运营|东湖公园改造完工 周末重新开放|"));
        assertTrue(AppRun.waitFor(() -> AppRun.findText(f.layoutHeaderSliderLayout, "江城地铁三号线今日开通试运营") != null, 10));

        // load more: scrolling to the end brings the last three of the column's 18
        for (int i = 0; i < 15 && f.articleListDataAdapter.getCount() < 18; i++) AppRun.drag(f.listView, 0, -(f.listView.getHeight() - 40));
        // The drags above each scroll the list up by nearly its height, at most 15 times, until
        // load-more fires. The column holds 18 items, so the second page adds 3 to the first 15.
        assertTrue(AppRun.waitFor(() -> f.articleListDataAdapter.getCount() == 18, 10));
        // The three appended rows must come last and in server order.
        assertTrue(titles(f).endsWith("|江城马拉松报名启动|副市长：明年新增学位一万个|有态度：垃圾分类从我做起|"));

        // pull to refresh: the first page again, nothing new since the last refresh
        pullToRefresh(f.swipeRefreshLayout, f.listView);
        // The second refresh finds no item newer than the first one's, so the label shows the
        // no-update text. The list is replaced by the first page again, 15 rows rather than 18.
        assertTrue(AppRun.waitFor(() -> "^_^请休息一下，还没有新闻更新".equals(f.tv_refreshCountView.getText().toString()), 10));
        assertEquals(15, f.articleListDataAdapter.getCount());
        // The spinner must have stopped before the slide is tapped.
        assertTrue(AppRun.waitFor(() -> !f.swipeRefreshLayout.isRefreshing(), 10));

        // a slide of the header opens its article
        tap(AppRun.findText(f.layoutHeaderSliderLayout, "江城地铁三号线今日开通试运营"));
        // The slide opens the detail screen for id 1018, the article at the top of the list.
        Activity_ArticleDet d = AppRun.waitForActivity(Activity_ArticleDet.class, 10);
        assertEquals(1018L, (long) d.thisItemData.getId());
    }

    @Test
    public void politicsCityTabsWithTagStripsAndCityTasteCards() {
        Activity_NewsList a = AppRun.startApp();
        // The politics tab has 6 rows, and its tag strip must contain each of the three tags.
        Fragment_article_news_Politics p = tab(a, "政知", Fragment_article_news_Politics.class, 6);
        assertTrue(titles(p).startsWith("市领导调研老旧小区改造工作|市长谈营商环境：办事要少跑腿|"));
        for (String t : new String[]{"领导去哪儿", "领导怎么说", "部门怎么干"}) assertNotNull(t, AppRun.findText(p.headView_tag, t));

        // The city tab has 7 rows and a strip of four tags. One of them, 直播间, is the entry to the
        // live room used by the video tests.
        Fragment_article_news_citythings c = tab(a, "城事", Fragment_article_news_citythings.class, 7);
        assertTrue(titles(c).startsWith("东湖公园改造完工 周末重新开放|社区志愿者为老人送餐上门|"));
        for (String t : new String[]{"直播间", "身边事", "热资讯", "有态度"}) assertNotNull(t, AppRun.findText(c.headView_tag, t));

        Fragment_article_news_cw w = tab(a, "城味", Fragment_article_news_cw.class, 3);
        // The taste tab's whole list is compared, so an extra or reordered row fails the test.
        assertEquals("老街豆花饭：一碗吃了三十年|夏日凉面地图：八家老店推荐|周末去哪儿：江边烧烤营地开放|", titles(w));
        // Gives the list time to lay out its rows before one is looked up by title.
        AppRun.pump(500);
        // The loop below walks up from the title to a CardView. The test has no assertion of its
        // own: it fails only by throwing when the walk runs out of View parents.
        View row = AppRun.findText(AppRun.articleRow(w.listView, "老街豆花饭：一碗吃了三十年"), "老街豆花饭：一碗吃了三十年");
        while (!(row instanceof android.support.v7.widget.CardView)) row = (View) row.getParent(); // shown as a card
    }

    @Test
    public void articlesOfOneTagFromTheStripAndFromARow() {
        Activity_NewsList a = AppRun.startApp();
        Fragment_article_news_Politics p = tab(a, "政知", Fragment_article_news_Politics.class, 6);
        // Clicking a tag in the politics strip opens the per-tag list screen. That screen's top
        // bar carries the tag name and it loads only that tag's 2 articles.
        p.headView_tag.findViewById(R.id.news_headtag_leaderwhere).performClick();
        Activity_NewsListByTag t = AppRun.waitForActivity(Activity_NewsListByTag.class, 10);
        assertEquals("领导去哪儿", t.topBar_tv_C.getText().toString());
        assertTrue(AppRun.waitFor(() -> t.fragment_NewsList_tag.articleListDataAdapter.getCount() == 2, 20));
        assertEquals("市领导调研老旧小区改造工作|市领导检查防汛准备工作|", titles(t.fragment_NewsList_tag));

        // the tag on a headline row
        AppRun.back();
        // Back closes the tag screen and returns to the same news list activity, whose headline
        // tab is then selected again.
        Fragment_article_news_first f = tab(a, "头条", Fragment_article_news_first.class, 15);
        AppRun.pump(500);
        View row = AppRun.articleRow(f.listView, "江城地铁三号线今日开通试运营");
        // Each headline row has its own tag view. Clicking the tag's text there opens the same
        // per-tag screen as the strip does.
        AppRun.findText(row.findViewById(R.id.tagview), "热资讯").performClick();
        Activity_NewsListByTag h = AppRun.waitForActivity(Activity_NewsListByTag.class, 10);
        assertEquals("热资讯", h.topBar_tv_C.getText().toString());
        // This tag's list holds 4 articles, including some that also appear under the city and
        // taste tabs.
        assertTrue(AppRun.waitFor(() -> h.fragment_NewsList_tag.articleListDataAdapter.getCount() == 4, 20));
        assertEquals("江城地铁三号线今日开通试运营|江城夜市本月开张 摊位免费申请|老街豆花饭：一碗吃了三十年|城市书房增至二十家 全天开放|",
                titles(h.fragment_NewsList_tag));
    }

    /** Opens the article with the title from the headline tab, and waits until its page is loaded. */
    private static Activity_ArticleDet openArticle(String title) {
        // Starts a fresh app for every call, waits for the headline tab's 15 rows, then lets
        // AppRun.openArticle open and load the titled row.
        return AppRun.openArticle(tab(AppRun.startApp(), "头条", Fragment_article_news_first.class, 15).listView, title);
    }

    @Test
    public void openAnArticle() throws Exception {
        Fragment_article_news_first f = tab(AppRun.startApp(), "头条", Fragment_article_news_first.class, 15);
        // Row index 1 is the article opened below. It starts unread, so the last assertion shows
        // that opening it changes the same bean in the adapter.
        assertFalse(f.articleListDataAdapter.getDataList().get(1).isRed());
        Activity_ArticleDet d = AppRun.openArticle(f.listView, "东湖公园改造完工 周末重新开放");
        String url = shadowOf(d.wvp).getLastLoadedUrl();
        // The article is shown from a local file named by its id, 1017, under a news.article
        // folder, rather than from a remote URL.
        assertTrue(url, url.startsWith("file:///") && url.endsWith("/news.article/1017.html"));
        String html = new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), "utf-8");
        assertTrue(html.contains("<h2>东湖公园改造完工 周末重新开放</h2>"));
        // The page loads its scripts from the app's own assets through the android_asset URL.
        assertTrue(html.contains("file:///android_asset/lib/jquery.min.js")); // the page's scripts from the app
        // The loading overlay is hidden once the page is shown.
        assertEquals(View.GONE, d.findViewById(R.id.cs_load_layout).getVisibility());
        assertEquals(View.GONE, d.article_commentlist_num.getVisibility()); // no comments yet: the sofa
        assertTrue(f.articleListDataAdapter.getDataList().get(1).isRed()); // the row is marked read (greyed)
    }

    @Test
    public void articleImagesFullScreenSwipeAndSave() throws Exception {
        // Opens the headline article, whose page holds two images.
        Activity_ArticleDet d = openArticle("江城地铁三号线今日开通试运营");
        // a tap on the article's second image: the page's script hands its image list to the app
        String html = new String(Files.readAllBytes(Paths.get(shadowOf(d.wvp).getLastLoadedUrl().substring("file://".length()))), "utf-8");
        // Takes the text between "var images=" (11 characters long) and ";function showImage". For
        // "var images=[x,y];function showImage" that is "[x,y]". The call below hands it to the
        // page's JavaScript bridge with zero-based index 1, so the viewer opens on the second
        // image.
        String images = html.substring(html.indexOf("var images=") + 11, html.indexOf(";function showImage"));
        ((Activity_ArticleDet.imageShow) shadowOf(d.wvp).getJavascriptInterface(Activity_ArticleDet.jsInterfaceName_imageShow))
                .view("{\"index\":1,\"images\":" + images + "}");
        Activity_ArticleDet_Images im = AppRun.waitForActivity(Activity_ArticleDet_Images.class, 10);
        // The counter shows the one-based position over the count, so index 1 of 2 reads "2/2".
        assertEquals("2/2", im.topBar_tv_L.getText().toString());
        assertNotNull(AppRun.findText(im.getWindow().getDecorView(), "江城地铁三号线今日开通试运营 图2"));
        // swipe back to the first
        AppRun.drag(im.vp, im.vp.getWidth() * 0.8f, 0);
        assertEquals("1/2", im.topBar_tv_L.getText().toString());
        assertNotNull(AppRun.findText(im.getWindow().getDecorView(), "江城地铁三号线今日开通试运营 图1"));
        assertEquals("保存", im.topBar_tv_R.getText().toString());
        // save it once loaded
        im.topBar_layout_R.performClick();
        // A first save can come before the image has loaded, which shows the still-downloading
        // toast. Each poll that sees that toast clicks save again, until the success toast
        // appears.
        assertTrue(AppRun.waitFor(() -> {
            if (AppRun.toast().startsWith("正在下载请稍后保存")) im.topBar_layout_R.performClick();
            return AppRun.toast().startsWith("保存成功");
        }, 20));
        // The saved path is the rest of the success toast after its fixed prefix. The file must
        // not be empty.
        File saved = new File(AppRun.toast().substring("保存成功，路径：".length()));
        assertTrue(saved.length() > 0);
        assertEquals("打开", im.topBar_tv_R.getText().toString());
        // saved: the button opens the file in a picture viewer
        im.topBar_layout_R.performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + saved.getPath(), view.getDataString());
        // closed: the bitmap goes back to Glide, which decodes later images into it, so it is not recycled
        android.graphics.Bitmap shown = im.fragments.get(0).bitmap;
        // The first page's bitmap was read before back, so it can be checked after the viewer is
        // closed.
        AppRun.back();
        assertFalse(shown.isRecycled());
        // the phone turned on the second image: the rebuilt screen shows it and saves it
        Activity_ArticleDet_Images turned = Robolectric.buildActivity(Activity_ArticleDet_Images.class, im.getIntent()).setup().recreate().get();
        assertEquals("2/2", turned.topBar_tv_L.getText().toString());
        // Clears earlier toasts so the success toast from the first save cannot satisfy this poll.
        ShadowToast.reset();
        assertTrue(AppRun.waitFor(() -> {
            if (!AppRun.toast().startsWith("保存成功")) turned.topBar_layout_R.performClick();
            return AppRun.toast().startsWith("保存成功");
        }, 20));
    }

    @Test
    public void shareAnArticle() {
        Activity_ArticleDet d = openArticle("江城地铁三号线今日开通试运营");
        // Clears the log so that the first OnekeyShare entry read below belongs to this share.
        ShadowLog.clear();
        d.article_share.performClick();
        assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("已分享：江城地铁三号线今日开通试运营"), 10));
        String share = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
        // The shared link is built from the server's base URL with the article's type and id,
        // 1018. The text is the start of the article body.
        assertTrue(share, share.contains("url=" + AppRun.server().baseUrl() + "share/?ctype=news.article&id=1018"));
        assertTrue(share, share.contains("text=今天上午九点，江城地铁三号线正式开通试运营"));
        assertTrue(share, share.contains("news.article_sharedata_1018.jpg")); // the server's thumbnail, downloaded
    }

    @Test
    public void favouriteAndUnfavouriteAnArticle() throws Exception {
        Activity_ArticleDet d = openArticle("市长谈营商环境：办事要少跑腿");
        d.article_favor.performClick();
        // Favouriting while logged out is refused with a toast. The screen that follows it must be
        // the register activity.
        assertEquals("您尚未登录，请您登录后再做此操作", AppRun.toast());
        Activity login = AppRun.follow();
        assertTrue(String.valueOf(login), login instanceof cn.jaldatix.business.user.Activity_User_Register);
        AppRun.back();
        // Logs in through AppRun after returning, so the same click on the still-open article now
        // reaches the server.
        AppRun.login("13700001019", "pw123456");

        d.article_favor.performClick();
        assertTrue(AppRun.waitFor(() -> "收藏成功".equals(AppRun.toast()), 10));
        // The icon is checked by the resource it was created from: the pressed collect drawable
        // after a favourite.
        assertEquals(R.drawable.news_tab_btn_collect_pressed, shadowOf(d.article_favor.getDrawable()).getCreatedFromResId());
        // the server holds it: the article pulled to refresh comes back favourited
        Object before = d.thisItemData_Det;
        pullToRefresh(d.wvp_container, d.wvp);
        // The bean is compared by identity, so only a new one loaded by the refresh passes. Its
        // favourited flag then comes from the server, not from the local click.
        assertTrue(AppRun.waitFor(() -> d.thisItemData_Det != before && d.thisItemData_Det.isIs_favorited(), 10));

        d.article_favor.performClick();
        assertTrue(AppRun.waitFor(() -> "已经取消收藏".equals(AppRun.toast()), 10));
        // Unfavouriting switches the icon back to the default drawable, and the next refresh must
        // bring a bean that is not favourited.
        assertEquals(R.drawable.news_tab_btn_collect_default, shadowOf(d.article_favor.getDrawable()).getCreatedFromResId());
        Object fav = d.thisItemData_Det;
        pullToRefresh(d.wvp_container, d.wvp);
        assertTrue(AppRun.waitFor(() -> d.thisItemData_Det != fav && !d.thisItemData_Det.isIs_favorited(), 10));
    }
}
