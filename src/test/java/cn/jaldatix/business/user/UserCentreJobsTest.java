/*
 * Works through each entry of the drawer's user centre from a fresh app start: favourites, my
 * comments, feedback, the about page, sharing, updates, cache cleaning and the guest redirect.
 * Data that a screen should list is seeded first through the app's own request classes run by
 * AppRun.request, so the list shows a known row. Effects on the server are checked in
 * AppRun.server().log() lines, and effects in the app through toasts, dialogs, notifications and
 * started intents. The small helpers open drawer entries, wait for a toast text, perform a real
 * long press and read which article was opened.
 */
package cn.jaldatix.business.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.comments.CS_PostNewsComment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The entries of the drawer's user centre (Fragment_UserCenter), from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {

    /**
     * The title the test server gives article 1018; rows are matched by this text.
     */
    static final String TITLE_1018 = "江城地铁三号线今日开通试运营";

    /** Opens the drawer with the avatar icon (when closed) and taps the entry. */
    static void tapDrawer(Activity_NewsList a, int id) {
        // AppRun.drawer returns the drawer view, which holds the entry with this id.
        AppRun.drawer(a).findViewById(id).performClick();
    }

    static boolean toastShown(String text) {
        // Matches a substring across every toast shown so far, so a toast from earlier in the same
        // test also passes.
        return AppRun.waitFor(() -> AppRun.toasts().stream().anyMatch(t -> t.contains(text)), 10);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View v) {
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // The middle of the view in window coordinates, so a 200×80 view at (0, 100) is pressed at
        // (100, 140).
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        // Sending the events to the root view makes them pass through normal touch dispatch down
        // to the view under that point, as a finger would.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Waiting 200 longer than the long-press timeout lets the pending long-press callback run
        // before the finger is lifted.
        AppRun.pump(ViewConfiguration.getLongPressTimeout() + 200);
        // The down time stays t so the UP event ends the same gesture that the DOWN started.
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppRun.pump(200);
    }

    static ArticleBaseData openedArticle() {
        Activity d = AppRun.waitForActivity(Activity_ArticleDet.class, 10);
        // The article screen gets its item as the serializable extra news_itemdata, which lets
        // tests check which article was opened.
        return (ArticleBaseData) d.getIntent().getSerializableExtra("news_itemdata");
    }

    @Test
    public void favouritesAreListedOpenedAndDeleted() {
        Activity_NewsList a = AppRun.startApp();
        AppRun.login("13826000001", "pw2601");
        // Seeds one favourite for this user so the list opens with exactly that row.
        AppRun.request(l -> new CS_ManageFavor(a).AddFavor(1018L, "news.article", l));

        tapDrawer(a, R.id.slidinguser_lay_favor);
        Activity_User_FavorList f = AppRun.waitForActivity(Activity_User_FavorList.class, 10);
        ListView list = f.findViewById(R.id.listView);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1 && AppRun.screen(list).contains(TITLE_1018), 10));
        // a long press enters edit mode and opens nothing; back leaves edit mode
        longPress(list.getChildAt(0));
        // A visible checkbox on the row marks edit mode.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.user_favor_item_cb).getVisibility());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        f.onBackPressed();
        AppRun.pump(200);

        // After edit mode is left, the same row opens article 1018 as news.article.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ArticleBaseData opened = openedArticle();
        assertEquals(1018L, (long) opened.getId());
        assertEquals("news.article", opened.getCtype());

        AppRun.back();
        f.findViewById(R.id.topBar_layout_R).performClick();              // edit mode
        f.findViewById(R.id.topBar_layout_R).performClick();              // delete with nothing ticked
        assertTrue(toastShown("您尚未选择要删除的收藏"));
        AppRun.pump(200);
        // Ticking the only row and tapping delete again removes it, emptying the list and showing
        // the favor_state view.
        list.getChildAt(0).findViewById(R.id.user_favor_item_cb).performClick();
        f.findViewById(R.id.topBar_layout_R).performClick();
        View empty = f.findViewById(R.id.favor_state);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 0 && empty.getVisibility() == View.VISIBLE, 10));
    }

    @Test
    public void myCommentsAreListedOpenTheArticleAndTakeAReply() {
        Activity_NewsList a = AppRun.startApp();
        AppRun.login("13826000002", "pw2602");
        // Posts one comment on article 1018 as this user so My comments lists a single row.
        AppRun.request(l -> new CS_PostNewsComment(a).PostComment(1018L, null, "news.article", "地铁开通太方便了", l));

        tapDrawer(a, R.id.slidinguser_lay_msg);
        Activity_User_MyComments m = AppRun.waitForActivity(Activity_User_MyComments.class, 10);
        ListView list = m.findViewById(R.id.mycomments_listview);
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 1, 10));
        String row = AppRun.screen(list.getChildAt(0));
        // The row's text is the failure message, so a mismatch shows what was on screen.
        assertTrue(row, row.contains("我") && row.contains("发表了评论") && row.contains("地铁开通太方便了") && row.contains(TITLE_1018));

        // The relation part of a comment row opens the article it belongs to.
        list.getChildAt(0).findViewById(R.id.user_comment_item_releation_layout).performClick();
        assertEquals(1018L, (long) openedArticle().getId());

        AppRun.back();
        list.getChildAt(0).findViewById(R.id.user_comment_item_reply).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Sending an empty reply is refused with a prompt and the dialog stays open.
        d.findViewById(R.id.dialog_comment_send).performClick();
        assertTrue(toastShown("请输入评论内容"));
        ((EditText) d.findViewById(R.id.comment_content)).setText("周末去坐坐");
        d.findViewById(R.id.dialog_comment_send).performClick();
        assertTrue(toastShown("发表成功"));
        // The reply adds a second row at the top, quoting both the reply, the original comment and
        // the article title.
        assertTrue(AppRun.waitFor(() -> list.getChildCount() == 2, 10));
        String reply = AppRun.screen(list.getChildAt(0));
        assertTrue(reply, reply.contains("周末去坐坐") && reply.contains("地铁开通太方便了") && reply.contains(TITLE_1018));
    }

    @Test
    public void feedbackIsSentAndThanked() {
        Activity_NewsList a = AppRun.startApp();
        tapDrawer(a, R.id.slidinguser_lay_feedback);
        Activity_User_Feedback f = AppRun.waitForActivity(Activity_User_Feedback.class, 10);
        f.findViewById(R.id.topBar_layout_R).performClick();
        assertTrue(toastShown("请先填写内容再提交"));

        ((EditText) f.findViewById(R.id.user_feedback_edit)).setText("视频页的字太小了");
        f.findViewById(R.id.topBar_layout_R).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("提交成功，感谢您的反馈。"), 10));
        // Feedback sent without a login reaches the server with a user_unlogin_ marker alongside
        // its text.
        assertTrue(AppRun.server().log().stream().anyMatch(l -> l.startsWith("feedback: ")
                && l.contains("视频页的字太小了") && l.contains("user_unlogin_")));
    }

    @Test
    public void aboutPageLoadsAndOffersARetryOnError() {
        Activity_NewsList a = AppRun.startApp();
        tapDrawer(a, R.id.slidinguser_lay_about);
        Activity_User_About about = AppRun.waitForActivity(Activity_User_About.class, 10);
        assertEquals("关于", ((TextView) about.findViewById(R.id.topBar_tv_C)).getText().toString());
        WebView web = (WebView) ((android.view.ViewGroup) about.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("https://movement.example/about/", shadowOf(web).getLastLoadedUrl());

        // Calls the WebView client's error callback directly with error code -2, the host lookup
        // failure, to show the retry layout; its refresh button must then reload exactly once.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "https://movement.example/about/");
        assertEquals(View.VISIBLE, about.findViewById(R.id.cs_load_layout).getVisibility());
        about.findViewById(R.id.cs_btn_refresh).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void sharingTheAppEarnsSharePoints() {
        Activity_NewsList a = AppRun.startApp();
        AppRun.login("13826000003", "pw2603");
        tapDrawer(a, R.id.slidinguser_lay_share);
        // The share entry shares straight away and awards points, which the server logs as a share
        // by uid.
        assertTrue(toastShown("分享成功，积分+5"));
        assertTrue(AppRun.server().log().stream().anyMatch(l -> l.startsWith("share by uid ")));

        // rebuilt by the system (as after a language change): one drawer comes back, and it still shares
        Activity_NewsList b = Robolectric.buildActivity(Activity_NewsList.class).setup().recreate().get();
        // After recreation exactly one Fragment_UserCenter is attached.
        assertEquals(1, b.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof Fragment_UserCenter).count());
        // Counts the share lines before the tap, so the wait below needs a new one.
        long shared = AppRun.server().log().stream().filter(l -> l.startsWith("share by uid ")).count();
        tapDrawer(b, R.id.slidinguser_lay_share);
        assertTrue(AppRun.waitFor(() -> AppRun.server().log().stream().filter(l -> l.startsWith("share by uid ")).count() > shared, 10));
    }

    @Test
    public void updateIsOfferedDownloadedAndHandedToTheInstaller() {
        Activity_NewsList a = AppRun.startApp();
        // the silent check at start offers it; "later" stops further prompts of the start check
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("发现新版本:1.1.0"), 10));
        Dialog startUp = ShadowDialog.getLatestDialog();
        // button2 is the negative button, the "later" choice of the update prompt.
        startUp.findViewById(android.R.id.button2).performClick();

        tapDrawer(a, R.id.slidinguser_lay_update);
        // The drawer check must show a new dialog, so the startup dialog is excluded by identity.
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != startUp && AppRun.dialog().contains("发现新版本:1.1.0"), 10));
        // button1 is the positive button, which starts the download.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        assertTrue(toastShown("已经开始下载"));

        // The download runs in Service_Update through AppRun; once it finishes, the install intent
        // is the next started activity.
        AppRun.runService(Service_Update.class);
        // A one-element array lets the lambda keep the intent it found.
        Intent[] install = {null};
        assertTrue(AppRun.waitFor(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The APK MIME type sends the file to the package installer.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification's title extra must say the download has finished and can be
        // installed.
        assertTrue(shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> String.valueOf(n.extras.getCharSequence("android.title")).contains("下载完成,点击安装")));
    }

    @Test
    public void cacheSizeIsShownAndCleanedKeepingTheLogin() {
        Activity_NewsList a = AppRun.startApp();
        AppRun.login("13826000004", "pw2604");
        // Opening the drawer lays out the user centre so its cache size text gets filled.
        AppRun.drawer(a);
        TextView size = a.findViewById(R.id.user_app_cahcesize);
        // Accepts texts such as "1.5MB", "512KB" or "0B": digits and dots, an optional K, M or G,
        // then B.
        assertTrue(AppRun.waitFor(() -> size.getText().toString().matches("[\\d.]+[KMG]?B"), 10));

        a.findViewById(R.id.slidinguser_lay_clean).performClick();
        assertTrue(toastShown("正在清理缓存"));
        assertTrue(toastShown("清理完成，已清理缓存"));
        assertTrue(AppRun.waitFor(() -> size.getText().toString().equals("0B"), 10));
        // Cleaning the cache leaves the stored login in place.
        assertTrue(LocalUserManager.isLocalLogined());
    }

    @Test
    public void favouritesAndMyCommentsSendAGuestToRegister() {
        Activity_NewsList a = AppRun.startApp();
        tapDrawer(a, R.id.slidinguser_lay_favor);
        assertTrue(toastShown("您尚未登录，请您登录后再做此操作"));
        AppRun.waitForActivity(Activity_User_Register.class, 10);
        AppRun.back();
        tapDrawer(a, R.id.slidinguser_lay_msg);
        AppRun.waitForActivity(Activity_User_Register.class, 10);
        // Both entries give the same login toast, so exactly two of them are counted.
        assertEquals(2, AppRun.toasts().stream().filter(t -> t.equals("您尚未登录，请您登录后再做此操作")).count());
    }
}
