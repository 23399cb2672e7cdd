/*
 * Robolectric tests of the video list, live TV, FM radio and live room screens, driven through
 * AppRun against the server. Before each test, device() makes Wi-Fi the active network and
 * registers playable media for three server video URLs. Tests that check what plays call
 * playerService() before opening a screen, so the screen binds to a binder the test holds and can
 * query. leftBeforeTheAnswer switches to mobile data and holds the server's lock while a screen is
 * opened and left. It then checks that answers arriving late neither play nor ask anything.
 */
package cn.jaldatix.business.article.vod;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.article.vod.activity.FmPlayActivity;
import cn.jaldatix.business.article.vod.activity.LiveRoomActivity;
import cn.jaldatix.business.article.vod.activity.VideoDetailsActivity;
import cn.jaldatix.business.article.vod.activity.VideoPlayActivity;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.widget.TextureVideoView;
import cn.jaldatix.business.user.Activity_User_Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Videos (城视), live TV and FM (直播), the live room (城事 → 直播间). */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {

    /**
     * JUnit creates a new instance for each test, so this is the application of the test being
     * run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone is on Wi-Fi (so playing asks nothing) and plays the server's streams it is given. */
    @Before
    public void device() {
        // A connected Wi-Fi network is active, so starting playback raises no mobile-data prompt.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        // ShadowMediaPlayer can prepare only data sources it has MediaInfo for. Each video URL
        // gets a duration of 600000 ms and a preparation delay of 300 ms.
        for (String s : new String[]{"video_3006.mp4", "video_3002.mp4", "video_3001.mp4"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppRun.server().baseUrl() + "media/" + s),
                    new ShadowMediaPlayer.MediaInfo(600000, 300));
    }

    /** The player service as Android creates it when the app binds to it. */
    private CyberPlayerService.PlayerBinder playerService() {
        // Creates the service and takes its binder from onBind. Registering it with the shadow
        // application makes the app's bindService to this component receive the very binder
        // returned here. It must be called before the screen binds.
        CyberPlayerService s = Robolectric.buildService(CyberPlayerService.class).create().get();
        CyberPlayerService.PlayerBinder b = (CyberPlayerService.PlayerBinder) s.onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CyberPlayerService.class), b);
        return b;
    }

    private static void answer(int button) {
        // The latest dialog must be an AlertDialog that is still showing. The click is followed by
        // a pump so its effects can run.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.getButton(button).performClick();
        AppRun.pump(500);
    }

    private static String web(Activity a) {
        WebView w = AppRun.find(AppRun.root(a), WebView.class);
        // Returns the data last passed to loadDataWithBaseURL on the first WebView in the
        // activity. It returns "" when there is no WebView or nothing was loaded that way, so
        // contains() checks simply keep polling.
        return w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    private static String likes(ListView lv) {
        // Reads the like count of the first visible row, which is child 0 of the ListView and not
        // necessarily adapter position 0.
        return ((TextView) lv.getChildAt(0).findViewById(R.id.item_video_list_tvLike)).getText().toString();
    }

    private static ListView videoTab(Activity_NewsList nl) {
        AppRun.tap(AppRun.root(nl), "城视");
        ListView lv = nl.findViewById(R.id.video_list_listView);
        // Waits until the first video's title appears in the list.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(lv, "航拍江城新地标") != null, 10));
        return lv;
    }

    @Test
    public void videoList_loadMore_pullToRefresh() throws Exception {
        Activity_NewsList nl = AppRun.startApp();
        ListView lv = videoTab(nl);
        // The like count is read before another client votes, so the refresh below must show one
        // more.
        String before = likes(lv);
        // someone else likes the first video meanwhile
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + "v1/vote/up/").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write("{\"ctype\":\"streams.video\",\"object_pk\":3006,\"client_token\":\"other-phone-39\"}".getBytes(StandardCharsets.UTF_8));
        }
        // A vote on video 3006 is posted straight to the server under a different client token.
        // The list's count stays stale until the next refresh.
        assertEquals(200, c.getResponseCode());

        // Drags the list up by 300 at most 40 times, until a title from the second page appears.
        for (int i = 0; i < 40 && AppRun.findText(lv, "江城半程马拉松报名开启") == null; i++) AppRun.drag(lv, 0, -300);
        assertNotNull("second page not shown", AppRun.findText(lv, "江城半程马拉松报名开启"));
        AppRun.pump(1000);
        // After the second page the adapter reports 32 entries and stops loading more.
        assertEquals("32 videos and no loading row: the short page was the last", 32, lv.getAdapter().getCount());

        // Drags back to the top first, because the swipe layout refreshes only when the list
        // cannot scroll further up.
        for (int i = 0; i < 40 && lv.getFirstVisiblePosition() > 0; i++) AppRun.drag(lv, 0, 300);
        AppRun.drag(nl.findViewById(R.id.video_list_swipeRefreshLayout), 0, 300);
        assertTrue(AppRun.waitFor(() -> likes(lv).equals(String.valueOf(Integer.parseInt(before) + 1)), 10));
        // After the refresh the count is back to 31.
        assertEquals("a refresh starts again from the first page", 31, lv.getAdapter().getCount());
    }

    @Test
    public void playInList_fullScreen_andBack() {
        Activity_NewsList nl = AppRun.startApp();
        ListView lv = videoTab(nl);
        View row = lv.getChildAt(0);
        row.findViewById(R.id.item_video_list_btnPlay).performClick();
        TextureVideoView player = nl.findViewById(R.id.video_show_textureVideoView);
        // Playing inside the list adds the player view to the activity. The wait checks both that
        // the view exists and that it plays.
        assertTrue(AppRun.waitFor(() -> player != null && player.isPlaying(), 10));
        assertEquals(View.GONE, row.findViewById(R.id.item_video_list_proBar).getVisibility());
        View videoRoot = (View) player.getParent();
        // The player's parent sits inside the row's video container, so it plays in place in the
        // list.
        assertSame(row.findViewById(R.id.item_video_list_rvVideoRoot), videoRoot.getParent());

        // Full screen requests landscape and moves the same player root into the activity's video
        // container.
        nl.findViewById(R.id.bvideo_controller_imgBtnChangeScreen).performClick();
        AppRun.pump(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, nl.getRequestedOrientation());
        assertSame(nl.findViewById(R.id.videoContainer), videoRoot.getParent());
        // Sets the landscape qualifier to match the requested orientation.
        RuntimeEnvironment.setQualifiers("+land"); // the phone turns as asked

        // Back in full screen moves the player back into its row and returns to portrait without
        // finishing the activity. Playback goes on.
        nl.onBackPressed();
        AppRun.pump(500);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, nl.getRequestedOrientation());
        assertSame(row.findViewById(R.id.item_video_list_rvVideoRoot), videoRoot.getParent());
        assertFalse("back from full screen stays in the app", nl.isFinishing());
        assertTrue(player.isPlaying());
        // Puts the portrait qualifier back.
        RuntimeEnvironment.setQualifiers("+port");
    }

    @Test
    public void likeOnce_favourite_unfavourite() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.login("13900000041", "video41pw");
        ListView lv = videoTab(nl);
        int before = Integer.parseInt(likes(lv));
        lv.getChildAt(0).findViewById(R.id.item_video_list_btnLike).performClick();
        // The first like adds one to the shown count.
        assertTrue(AppRun.waitFor(() -> likes(lv).equals(String.valueOf(before + 1)), 10));
        // A second like is refused with an already-liked toast and leaves the count unchanged.
        lv.getChildAt(0).findViewById(R.id.item_video_list_btnLike).performClick();
        AppRun.pump(1000);
        assertTrue(AppRun.toasted("已经点过赞"));
        assertEquals(String.valueOf(before + 1), likes(lv));

        lv.getChildAt(0).findViewById(R.id.item_video_list_btnCollection).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("收藏成功"), 10));
        // The favourites screen, loaded from the server, lists the video.
        Activity favours = AppRun.open(cn.jaldatix.business.user.Activity_User_FavorList.class); // the server holds it
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(favours), "航拍江城新地标") != null, 10));
        AppRun.back();
        // After a refresh, the row's collect icon and like count come from the server's data.
        AppRun.drag(nl.findViewById(R.id.video_list_swipeRefreshLayout), 0, 300);
        ImageButton fav = lv.getChildAt(0).findViewById(R.id.item_video_list_btnCollection);
        assertEquals(R.drawable.ic_video_collection_p, shadowOf(fav.getDrawable()).getCreatedFromResId());
        assertEquals("the like is the server's too", String.valueOf(before + 1), likes(lv));

        fav.performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("取消收藏成功"), 10));
        AppRun.drag(nl.findViewById(R.id.video_list_swipeRefreshLayout), 0, 300);
        // The button is looked up again on each poll, because the refresh may rebind the rows.
        assertTrue(AppRun.waitFor(() -> shadowOf(((ImageButton) lv.getChildAt(0).findViewById(R.id.item_video_list_btnCollection))
                .getDrawable()).getCreatedFromResId() == R.drawable.ic_video_collection_n, 10));
    }

    @Test
    public void share_videoScreen_play_details_comments_related() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.login("13900000042", "video42pw");
        // The binder is registered before any screen binds, so the checks below see the service
        // the screens use.
        CyberPlayerService.PlayerBinder player = playerService();
        ListView lv = videoTab(nl);
        lv.getChildAt(0).findViewById(R.id.item_video_list_btnShare).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("已分享：航拍江城新地标"), 10));

        lv.getChildAt(0).findViewById(R.id.item_video_list_btnComments).performClick();
        VideoPlayActivity vp = AppRun.waitForActivity(VideoPlayActivity.class, 10);
        AppRun.pump(1000);
        vp.findViewById(R.id.video_play_btnPlay).performClick();
        // The play screen's button starts video 3006 in the bound service.
        assertTrue(AppRun.waitFor(() -> player.isPlaying() && player.getViedo().getId() == 3006, 10));

        vp.findViewById(R.id.comment_new).performClick();
        AppRun.pump(500);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.comment_content)).setText("航拍画面真漂亮");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_send).performClick();
        // A comment sent from the dialog appears on the play screen.
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(vp), "航拍画面真漂亮") != null, 10));

        AppRun.tap(AppRun.root(vp), "详情");
        // The details tab loads the video's description into a WebView.
        assertTrue(AppRun.waitFor(() -> web(vp).contains("从空中看江城的新地标建筑群。"), 10));
        AppRun.tap(AppRun.root(vp), "相关");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(vp), "地铁三号线试乘体验") != null, 10));
        AppRun.tapRow(AppRun.root(vp), "地铁三号线试乘体验");
        VideoPlayActivity next = AppRun.waitForActivity(VideoPlayActivity.class, 10);
        AppRun.pump(1000);
        AppRun.tap(AppRun.root(next), "详情");
        assertTrue(AppRun.waitFor(() -> web(next).contains("记者第一时间试乘地铁三号线。"), 10));
        // Opening a related video from the related tab switches the same service to video 3005.
        assertTrue(AppRun.waitFor(() -> player.isPlaying() && player.getViedo().getId() == 3005, 10));
    }

    @Test
    public void liveTv_playChannel_schedule() {
        Activity_NewsList nl = AppRun.startApp();
        CyberPlayerService.PlayerBinder player = playerService();
        AppRun.tap(AppRun.root(nl), "直播");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(nl), "早安江城") != null, 10));
        AppRun.tapRow(AppRun.root(nl), "江城新闻综合频道");
        VideoPlayActivity vp = AppRun.waitForActivity(VideoPlayActivity.class, 10);
        // A channel row opens the play screen on item 4001.
        assertTrue(AppRun.waitFor(() -> player.isPlaying() && player.getViedo().getId() == 4001, 10));
        // Live channels show no seek bar.
        assertFalse("a live channel has no seek bar", vp.findViewById(R.id.bvideo_controller_seekBar).isShown());
        AppRun.tap(AppRun.root(vp), "节目表");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(vp), "江城新闻联播") != null, 10));
        assertNotNull(AppRun.findText(AppRun.root(vp), "主持：张伟"));

        // a channel left before the server answers: the late answer does not ask to play off Wi-Fi
        AppRun.back();
        // Reopens the channel off Wi-Fi and leaves before the server answers. The late answer must
        // not raise a dialog that mentions WiFi.
        leftBeforeTheAnswer(() -> AppRun.tapRow(AppRun.root(nl), "江城新闻综合频道"), VideoPlayActivity.class);
        assertFalse(AppRun.dialog(), AppRun.dialog().contains("WiFi"));
    }

    @Test
    public void fm_backgroundPlay_notification_backToScreen() {
        Activity_NewsList nl = AppRun.startApp();
        CyberPlayerService.PlayerBinder player = playerService();
        AppRun.tap(AppRun.root(nl), "直播");
        AppRun.tap(AppRun.root(nl), "广播");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(nl), "江城交通广播 FM 98.6") != null, 10));
        AppRun.tapRow(AppRun.root(nl), "江城交通广播 FM 98.6");
        FmPlayActivity fm = AppRun.waitForActivity(FmPlayActivity.class, 10);
        // The station plays in the bound service as item 4101.
        assertTrue(AppRun.waitFor(() -> player.isPlaying() && player.getViedo().getId() == 4101, 10));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(CyberPlayerService.NOTIF_ID);
        // The notification's RemoteViews are inflated into a view so that its title and info texts
        // can be read.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("江城交通广播 FM 98.6", ((TextView) shown.findViewById(R.id.media_tvTitle)).getText().toString());
        assertEquals("早高峰路况", ((TextView) shown.findViewById(R.id.media_tvInfo)).getText().toString());

        fm.onBackPressed();
        AppRun.pump(300);
        // Back on the FM screen asks whether to keep playing in the background.
        assertNotNull(AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否在后台播放？"));
        answer(DialogInterface.BUTTON_POSITIVE); // 播放: in the background
        // The positive answer finishes the screen but keeps the service playing and its
        // notification posted.
        assertTrue(fm.isFinishing());
        assertTrue(player.isPlaying());
        assertNotNull(shadowOf(nm).getNotification(CyberPlayerService.NOTIF_ID));

        // Opening the notification's saved intent brings the FM screen back on the same playing
        // station.
        FmPlayActivity again = AppRun.open(shadowOf(n.contentIntent).getSavedIntent()); // the notification is tapped
        AppRun.pump(1000);
        assertEquals(View.VISIBLE, again.findViewById(R.id.audio_play_musicPlayerView).getVisibility());
        assertTrue(player.isPlaying() && player.getViedo().getId() == 4101);
        again.onBackPressed();
        AppRun.pump(300);
        // The negative answer stops the service. Because the screen came from the notification,
        // leaving it starts the news list.
        answer(DialogInterface.BUTTON_NEGATIVE); // 退出
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(CyberPlayerService.class.getName(), stopped.getComponent().getClassName());
        assertEquals("from the notification, leaving goes to the news list", Activity_NewsList.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // a station left before the server answers (the stopped service is a new one on the next bind): the late
        // answer does not start it in the background
        AppRun.back();
        // A new binder is registered because the stopped service is a new instance on the next
        // bind.
        CyberPlayerService.PlayerBinder next = playerService();
        leftBeforeTheAnswer(() -> AppRun.tapRow(AppRun.root(nl), "江城交通广播 FM 98.6"), FmPlayActivity.class);
        // The late answer must not start the new service playing.
        assertFalse(next.isPlaying());
    }

    @Test
    public void liveRoom_description_ask_pastStreams() {
        Activity_NewsList nl = AppRun.startApp();
        AppRun.tap(AppRun.root(nl), "城事");
        // The live room opens from the live-room tag in the city tab's strip. It plays the latest
        // live stream and shows its description.
        nl.findViewById(R.id.news_headtag_zbj).performClick();
        LiveRoomActivity lr = AppRun.waitForActivity(LiveRoomActivity.class, 10);
        TextureVideoView live = lr.findViewById(R.id.live_room_textureVideoView);
        assertTrue("the last live plays", AppRun.waitFor(live::isPlaying, 10));
        assertTrue(AppRun.waitFor(() -> web(lr).contains("市长热线节目直播回看。"), 10));

        lr.findViewById(R.id.video_info_btnAsk).performClick();
        AppRun.pump(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_comment_send).performClick();
        AppRun.pump(300);
        // Asking while logged out shows a toast and starts the register activity.
        assertTrue(AppRun.toasted("您尚未登录，请登录后再继续此操作"));
        assertEquals(Activity_User_Register.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppRun.login("13900000045", "video45pw");

        lr.findViewById(R.id.video_info_btnAsk).performClick();
        AppRun.pump(300);
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_comment_send).performClick();
        AppRun.pump(300);
        assertTrue(AppRun.toasted("请输入提问内容"));
        // An empty question is refused with a toast, and the dialog stays open for typing.
        assertTrue("the question box stays open", ask.isShowing());
        ((TextView) ask.findViewById(R.id.comment_content)).setText("热线几点开通？");
        ask.findViewById(R.id.dialog_comment_send).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toasted("提问成功"), 10));
        // The server logs the question with the live id 3002 and its text.
        assertTrue(AppRun.server().log().stream().anyMatch(l -> l.startsWith("live question:") && l.contains("\"live_id\":3002")
                && l.contains("热线几点开通？")));

        AppRun.tap(AppRun.root(lr), "往期回顾");
        assertTrue(AppRun.waitFor(() -> AppRun.findText(AppRun.root(lr), "直播回看：马拉松开跑") != null, 10));
        AppRun.tapRow(AppRun.root(lr), "直播回看：马拉松开跑");
        VideoDetailsActivity vd = AppRun.waitForActivity(VideoDetailsActivity.class, 10);
        TextureVideoView past = vd.findViewById(R.id.video_details_textureVideoView);
        assertTrue(AppRun.waitFor(past::isPlaying, 10));
        assertTrue(AppRun.waitFor(() -> web(vd).contains("江城马拉松比赛现场直播回看。"), 10));
        // Leaving the app and coming back must resume the past stream.
        AppRun.homeAndBack();
        assertTrue("back in the app, the stream plays on", AppRun.waitFor(past::isPlaying, 10));

        // off Wi-Fi, the room is left before the server answers: the late answer neither plays nor asks
        AppRun.back();
        AppRun.back();
        // With both screens closed, the room is reopened off Wi-Fi and left before the server
        // answers. The late answer must neither prompt nor play.
        LiveRoomActivity left = leftBeforeTheAnswer(() -> nl.findViewById(R.id.news_headtag_zbj).performClick(), LiveRoomActivity.class);
        assertFalse(AppRun.dialog(), AppRun.dialog().contains("WiFi"));
        assertFalse(((TextureVideoView) left.findViewById(R.id.live_room_textureVideoView)).isPlaying());
    }

    /**
     * Off Wi-Fi, opens a screen and leaves it while the stand-in server is held (it answers one request at a
     * time under its lock), then lets the answers come.
     */
    private <T extends Activity> T leftBeforeTheAnswer(Runnable open, Class<T> c) {
        // Mobile data becomes the active network, so any playback would have to ask first.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true));
        // The static flag turns the play-on-mobile hint on, so an answer that still tried to play
        // would show the WiFi dialog that callers check for.
        VideoListFragment.mPlayInWiFiHint = true;
        T left;
        try {
            // Reads the server's private "api" field by reflection and synchronizes on its value.
            // Because the server answers under that lock, no request is answered until the block
            // ends.
            java.lang.reflect.Field api = AppRun.server().getClass().getDeclaredField("api");
            api.setAccessible(true);
            synchronized (api.get(AppRun.server())) {
                open.run();
                left = AppRun.waitForActivity(c, 10);
                // The screen is opened, awaited and left while the lock is held, so its requests
                // are answered only after it is gone.
                AppRun.back();
            }
        } catch (ReflectiveOperationException e) {
            // A missing field or blocked access fails the test as an AssertionError.
            throw new AssertionError(e);
        }
        // Pumps 1500 so the held answers arrive and are handled before the caller checks dialogs
        // or playback.
        AppRun.pump(1500);
        return left;
    }
}
