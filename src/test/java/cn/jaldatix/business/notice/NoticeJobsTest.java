package cn.jaldatix.business.notice;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.user.Activity_User_Login;
import com.allelor.framework.entity.ListData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14–J17: notice categories, notices, my subscriptions, adding / editing / deleting a subscription. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private static View root() {
        return AppRun.current.getWindow().getDecorView();
    }

    private static boolean shows(String text) {
        return AppRun.findText(root(), text) != null;
    }

    /** Taps the list row holding the text, as a finger on that row. */
    private static void tapRow(View root, String text) {
        View row = AppRun.findText(root, text);
        ViewParent p = row.getParent();
        while (!(p instanceof ListView)) {
            row = (View) p;
            p = p.getParent();
        }
        ListView lv = (ListView) p;
        int pos = lv.getPositionForView(row);
        lv.performItemClick(row, pos, lv.getItemIdAtPosition(pos));
        AppRun.pump(300);
    }

    private static void tapTopBarRight() {
        root().findViewById(R.id.topBar_layout_R).performClick();
        AppRun.pump(500);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.allelor.R.id.toast_text)).getText().toString();
    }

    private static String dialogText() {
        return AppRun.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The class dialog of a class row: ticks the named choices, then presses the button. */
    private static void chooseClasses(String group, int button, String... choices) {
        tapRow(root(), group);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView l = d.getListView();
        for (String c : choices) tapRow(l, c);
        d.getButton(button).performClick();
        AppRun.pump(200);
    }

    /** The area picker: turns the third column to the given row and confirms. */
    private static void pickArea(int third) {
        root().findViewById(R.id.notice_content_edit_address).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        ViewGroup columns = (ViewGroup) ((ViewGroup) pw.getContentView()).getChildAt(1);
        ((NumberPicker) columns.getChildAt(4)).setValue(third);
        AppRun.findText(pw.getContentView(), "确定").performClick();
        AppRun.pump(200);
    }

    /** Leaves the screen on top by its back button and returns to prev, which comes to the front again. */
    private static void back(Activity prev) {
        AppRun.current.findViewById(R.id.topBar_layout_L).performClick();
        AppRun.pump(300);
        Instrumentation ins = InstrumentationRegistry.getInstrumentation();
        ins.callActivityOnPause(prev);
        ins.callActivityOnStop(prev);
        ins.callActivityOnRestart(prev);
        ins.callActivityOnStart(prev);
        ins.callActivityOnResume(prev);
        AppRun.current = prev;
        AppRun.pump(1500);
    }

    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes("utf-8"));
        }
        return new Scanner(c.getInputStream(), "utf-8").useDelimiter("\\A").next();
    }

    /** A fresh user (registered with the stand-in server's SMS code), logged in on the login screen. */
    private static void login(String phone) throws Exception {
        post("v1/user/sms_code/", "{\"phone_number\":\"" + phone + "\"}");
        String log = String.join("\n", AppRun.server().log()), m = "SMS to " + phone + ": 验证码 ";
        String code = log.substring(log.lastIndexOf(m) + m.length()).substring(0, 6);
        String sc = new JSONObject(post("v1/user/check_sms_code/", "{\"phone_number\":\"" + phone + "\",\"sms_code\":\"" + code + "\"}"))
                .getJSONObject("result").getString("sc");
        post("v1/user/password/", "{\"phone_number\":\"" + phone + "\",\"password\":\"pw123456\",\"sc\":\"" + sc + "\"}");
        Activity prev = AppRun.current;
        Activity l = AppRun.open(Activity_User_Login.class);
        ((TextView) l.findViewById(R.id.user_phone_ed)).setText(phone);
        ((TextView) l.findViewById(R.id.user_pwd_ed)).setText("pw123456");
        l.findViewById(R.id.btn_login).performClick();
        assertTrue(AppRun.waitFor(l::isFinishing, 10));
        AppRun.current = prev;
    }

    private static void openNoticeTab() {
        AppRun.findText(root(), "通知").performClick();
        AppRun.pump(1500);
    }

    @Test
    public void categoriesThenNoticesOfOneThenOpenOne() throws Exception {
        AppRun.startApp();
        openNoticeTab();
        // J14: the categories, each with its latest notice
        assertTrue(shows("我的订阅"));
        assertTrue(shows("交通出行"));
        assertTrue(shows("因管网维修，明日九时至十七时东湖街道部分区域停水。"));
        // J15: the notices of 水电气 only
        tapRow(root(), "水电气");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("东湖街道明日停水通知"), 10));
        assertEquals("水电气", ((TextView) root().findViewById(R.id.topBar_tv_C)).getText().toString());
        assertTrue(shows("青山、西苑街道计划停电"));
        assertFalse(shows("河口路施工"));
        // open the first: the notice's page is fetched and shown
        AppRun.findText(root(), "查看详情").performClick();
        Activity_ArticleDet d = AppRun.waitForActivity(Activity_ArticleDet.class, 10);
        WebView wv = (WebView) ((ViewGroup) d.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null, 10));
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/2006.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file:///".length())).toPath()), "utf-8");
        assertTrue(html.contains("东湖街道部分区域停水"));
    }

    @Test
    public void addSubscriptionThenItsNoticesInMySubscriptions() throws Exception {
        Activity_NewsList news = AppRun.startApp();
        login("13911400001");
        openNoticeTab();
        AppRun.findText(root(), "添加订阅").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        pickArea(1);
        assertTrue(shows("江城市-东城区-青山街道"));
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停电");
        tapTopBarRight();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && dialogText().contains("订阅成功"), 10));
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertTrue(AppRun.current.isFinishing());
        // J15: back in the tab, 我的订阅 lists the notices of 停电 in 青山街道, marked as subscribed
        back(news);
        assertTrue(AppRun.waitFor(() -> shows("本周四八时至十二时线路检修，部分小区停电。"), 10));
        tapRow(root(), "我的订阅");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("青山、西苑街道计划停电"), 10));
        assertFalse(shows("东湖街道明日停水通知"));
        assertEquals(View.VISIBLE, root().findViewById(R.id.notice_common_detlist_isrss).getVisibility());
    }

    @Test
    public void manageSubscriptionsEditThenDelete() throws Exception {
        Activity_NewsList news = AppRun.startApp();
        login("13911400002");
        ListData<Integer> classes = new ListData<>();
        classes.add(11);
        new CS_ManageNoticeRss(news).PostNoticeRss(101, classes, new Quiet());
        AppRun.pump(1500);
        openNoticeTab();
        tapRow(root(), "我的订阅");
        Activity mine = AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("东湖街道明日停水通知"), 10));
        tapTopBarRight();
        Activity manage = AppRun.waitForActivity(Activity_NoticeRssEditArea.class, 10);
        // J16: the list: area and its classes
        assertTrue(AppRun.waitFor(() -> shows("东湖街道") && shows("停水"), 10));
        // J17: edit it, adding 交通管制
        tapRow(root(), "东湖街道");
        AppRun.findText(root(), "编辑").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        assertEquals("编辑订阅", ((TextView) root().findViewById(R.id.topBar_tv_C)).getText().toString());
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        assertTrue(shows("东湖街道"));
        chooseClasses("交通出行", DialogInterface.BUTTON_POSITIVE, "交通管制");
        tapTopBarRight();
        assertTrue(AppRun.waitFor(() -> dialogText().contains("订阅成功"), 10));
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        back(manage);
        assertTrue(AppRun.waitFor(() -> shows("停水，交通管制"), 10));
        // J16: delete it
        tapRow(root(), "东湖街道");
        AppRun.findText(root(), "删除").performClick();
        assertTrue(AppRun.waitFor(() -> !shows("东湖街道"), 10));
        back(mine);
        assertTrue(AppRun.waitFor(() -> !shows("东湖街道明日停水通知"), 10));
    }

    @Test
    public void subscribingChecksAreaClassesAndLogin() {
        AppRun.startApp();
        openNoticeTab();
        AppRun.findText(root(), "添加订阅").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        tapTopBarRight();
        assertEquals("请选择您要订阅的地点", toast());
        pickArea(0);
        tapTopBarRight();
        assertEquals("请选择您的订阅项目", toast());
        // tick 停水 and confirm; untick it but cancel: it stays ticked; untick it and confirm
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停水");
        chooseClasses("水电气", DialogInterface.BUTTON_NEGATIVE, "停水");
        tapRow(root(), "水电气");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getListView().isItemChecked(0));
        tapRow(d.getListView(), "停水");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapTopBarRight();
        assertEquals("请选择您的订阅项目", toast());
        // logged out, the server refuses it
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停水");
        tapTopBarRight();
        assertTrue(AppRun.waitFor(() -> dialogText().contains("订阅失败"), 10));
        assertTrue(dialogText().contains("错误:您尚未登录，请先登录"));
    }

    @Test
    public void mySubscriptionsNeedLogin() {
        AppRun.startApp();
        openNoticeTab();
        tapRow(root(), "我的订阅");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains("查询失败"), 10));
        assertTrue(dialogText().contains("错误:您尚未登录，请先登录"));
    }

    /** Setup only: a subscription made through the app's own request class. */
    private static class Quiet implements ResponseCallbackListener {
        public void OnSccess(Object... o) {
        }

        public void OnFailure(Object... o) {
            throw new AssertionError("setup failed");
        }

        public void OnCompeleted(Object... o) {
        }

        public void OnUpdateProgress(Object... o) {
        }
    }
}
