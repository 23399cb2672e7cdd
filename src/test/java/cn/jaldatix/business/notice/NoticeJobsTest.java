/*
 * Tests the notice tab end to end: the category overview, the notices of one category, a notice
 * page opened in the article screen, and adding, editing and deleting area subscriptions together
 * with their checks and login errors. The helpers work on `AppRun.root()`, so each applies to
 * whichever screen is current at the time. `chooseClasses` and `pickArea` fill the subscription
 * edit form, and `tapTopBarRight` submits it or opens the next screen. One test creates its
 * subscription through the form; another creates it directly through `CS_ManageNoticeRss`, so it
 * starts with a subscription already in place.
 */
package cn.jaldatix.business.notice;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import cn.jaldatix.AppRun;
import cn.jaldatix.R;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_NewsList;
import com.allelor.framework.entity.ListData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notice categories, notices, my subscriptions, adding / editing / deleting a subscription. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

    private static boolean shows(String text) {
        return AppRun.findText(AppRun.root(), text) != null;
    }

    private static void tapTopBarRight() {
        AppRun.root().findViewById(R.id.topBar_layout_R).performClick();
        // The pump lets the click's work run, so a toast or dialog can be read right after this
        // call returns.
        AppRun.pump(500);
    }

    /** The class dialog of a class row: ticks the named choices, then presses the button. */
    private static void chooseClasses(String group, int button, String... choices) {
        // Tapping a class row opens an `AlertDialog` with a multi-choice list. Tapping a choice
        // toggles it, so naming an already ticked choice unticks it. The positive button keeps the
        // changes and the negative button discards them.
        AppRun.tapRow(AppRun.root(), group);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView l = d.getListView();
        for (String c : choices) AppRun.tapRow(l, c);
        d.getButton(button).performClick();
        AppRun.pump(200);
    }

    /** The area picker: turns the third column to the given row and confirms. */
    private static void pickArea(int third) {
        AppRun.root().findViewById(R.id.notice_content_edit_address).performClick();
        PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        // Index 1 of the popup's root and index 4 within it are fixed positions in the picker
        // layout, so a change to that layout breaks this helper.
        ViewGroup columns = (ViewGroup) ((ViewGroup) pw.getContentView()).getChildAt(1);
        ((NumberPicker) columns.getChildAt(4)).setValue(third);
        AppRun.findText(pw.getContentView(), "确定").performClick();
        AppRun.pump(200);
    }

    private static void openNoticeTab() {
        AppRun.tap(AppRun.root(), "通知");
    }

    @Test
    public void categoriesThenNoticesOfOneThenOpenOne() throws Exception {
        AppRun.startApp();
        openNoticeTab();
        // the categories, each with its latest notice
        assertTrue(shows("我的订阅"));
        assertTrue(shows("交通出行"));
        // Each category row shows the text of its latest notice, as seen here for the water
        // notice.
        assertTrue(shows("因管网维修，明日九时至十七时东湖街道部分区域停水。"));
        // the notices of 水电气 only
        AppRun.tapRow(AppRun.root(), "水电气");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("东湖街道明日停水通知"), 10));
        assertEquals("水电气", ((TextView) AppRun.root().findViewById(R.id.topBar_tv_C)).getText().toString());
        assertTrue(shows("青山、西苑街道计划停电"));
        // The list opened from 水电气 holds only that category's notices, so a traffic notice must be
        // absent.
        assertFalse(shows("河口路施工"));
        // open the first: the notice's page is fetched and shown
        AppRun.findText(AppRun.root(), "查看详情").performClick();
        Activity_ArticleDet d = AppRun.waitForActivity(Activity_ArticleDet.class, 10);
        // The notice page is shown in a `WebView` added as the first child of the container.
        WebView wv = (WebView) ((ViewGroup) d.findViewById(R.id.webview_container)).getChildAt(0);
        assertTrue(AppRun.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null, 10));
        String url = shadowOf(wv).getLastLoadedUrl();
        // The page is loaded from a local file named after the notice (2006.html).
        assertTrue(url, url.endsWith("/2006.html"));
        String html = new String(Files.readAllBytes(new File(url.substring("file:///".length())).toPath()), "utf-8");
        assertTrue(html.contains("东湖街道部分区域停水"));
    }

    @Test
    public void addSubscriptionThenItsNoticesInMySubscriptions() throws Exception {
        AppRun.startApp();
        AppRun.login("13911400001", "pw123456");
        openNoticeTab();
        AppRun.findText(AppRun.root(), "添加订阅").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        pickArea(1);
        assertTrue(shows("江城市-东城区-青山街道"));
        // Ticks 停电 under 水电气, so the subscription covers that one class in the chosen area.
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停电");
        tapTopBarRight();
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("订阅成功"), 10));
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Confirming the success dialog closes the edit screen.
        assertTrue(AppRun.current.isFinishing());
        // back in the tab, 我的订阅 lists the notices of 停电 in 青山街道, marked as subscribed
        AppRun.back();
        assertTrue(AppRun.waitFor(() -> shows("本周四八时至十二时线路检修，部分小区停电。"), 10));
        AppRun.tapRow(AppRun.root(), "我的订阅");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("青山、西苑街道计划停电"), 10));
        // Only the subscribed class appears in 我的订阅, so the water notice must be absent, and the
        // list is flagged as subscribed.
        assertFalse(shows("东湖街道明日停水通知"));
        assertEquals(View.VISIBLE, AppRun.root().findViewById(R.id.notice_common_detlist_isrss).getVisibility());
    }

    @Test
    public void manageSubscriptionsEditThenDelete() throws Exception {
        Activity_NewsList news = AppRun.startApp();
        AppRun.login("13911400002", "pw123456");
        ListData<Integer> classes = new ListData<>();
        classes.add(11);
        // Creates a subscription without the form through `AppRun.request`; the assertions below
        // expect it to be listed as 东湖街道 with 停水.
        AppRun.request(l -> new CS_ManageNoticeRss(news).PostNoticeRss(101, classes, l));
        openNoticeTab();
        AppRun.tapRow(AppRun.root(), "我的订阅");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("东湖街道明日停水通知"), 10));
        // Here the top-bar button opens the screen that lists subscriptions by area.
        tapTopBarRight();
        AppRun.waitForActivity(Activity_NoticeRssEditArea.class, 10);
        // the list: area and its classes
        assertTrue(AppRun.waitFor(() -> shows("东湖街道") && shows("停水"), 10));
        // edit it, adding 交通管制
        AppRun.tapRow(AppRun.root(), "东湖街道");
        AppRun.findText(AppRun.root(), "编辑").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        // The shared edit screen opens with the title 编辑订阅 and the saved area already filled in.
        assertEquals("编辑订阅", ((TextView) AppRun.root().findViewById(R.id.topBar_tv_C)).getText().toString());
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        assertTrue(shows("东湖街道"));
        chooseClasses("交通出行", DialogInterface.BUTTON_POSITIVE, "交通管制");
        tapTopBarRight();
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("订阅成功"), 10));
        AppRun.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        AppRun.back();
        // After the edit, the area row lists both classes joined by "，".
        assertTrue(AppRun.waitFor(() -> shows("停水，交通管制"), 10));
        // delete it
        AppRun.tapRow(AppRun.root(), "东湖街道");
        AppRun.findText(AppRun.root(), "删除").performClick();
        assertTrue(AppRun.waitFor(() -> !shows("东湖街道"), 10));
        AppRun.back();
        // Once the subscription is deleted, its notices also drop out of 我的订阅.
        assertTrue(AppRun.waitFor(() -> !shows("东湖街道明日停水通知"), 10));
    }

    @Test
    public void subscribingChecksAreaClassesAndLogin() {
        AppRun.startApp();
        openNoticeTab();
        AppRun.findText(AppRun.root(), "添加订阅").performClick();
        AppRun.waitForActivity(Activity_NoticeRssEdit.class, 10);
        assertTrue(AppRun.waitFor(() -> shows("社区公告"), 10));
        // a tap on the header, beside the area, opens no class dialog
        ListView lv = AppRun.root().findViewById(R.id.listview);
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Position 0 is the header beside the area; comparing the latest dialog before and after
        // proves this tap opened no new dialog.
        lv.performItemClick(lv.getChildAt(0), 0, lv.getItemIdAtPosition(0));
        assertSame(before, ShadowDialog.getLatestDialog());
        tapTopBarRight();
        // The area is checked before the classes: with neither chosen, only the area toast
        // appears.
        assertEquals("请选择您要订阅的地点", AppRun.toast());
        pickArea(0);
        tapTopBarRight();
        assertEquals("请选择您的订阅项目", AppRun.toast());
        // tick 停水 and confirm; untick it but cancel: it stays ticked; untick it and confirm
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停水");
        // Unticks 停水 but cancels, so it must still be ticked when the dialog is opened again
        // below.
        chooseClasses("水电气", DialogInterface.BUTTON_NEGATIVE, "停水");
        AppRun.tapRow(AppRun.root(), "水电气");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.getListView().isItemChecked(0));
        AppRun.tapRow(d.getListView(), "停水");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapTopBarRight();
        // With the only class unticked and confirmed, the class check fails again.
        assertEquals("请选择您的订阅项目", AppRun.toast());
        // logged out, the server refuses it
        chooseClasses("水电气", DialogInterface.BUTTON_POSITIVE, "停水");
        tapTopBarRight();
        // Both local checks pass, so the request reaches the server, which refuses it while logged
        // out; the error appears in a dialog, not a toast.
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("订阅失败"), 10));
        assertTrue(AppRun.dialog().contains("错误:您尚未登录，请先登录"));
    }

    @Test
    public void mySubscriptionsNeedLogin() {
        AppRun.startApp();
        openNoticeTab();
        AppRun.tapRow(AppRun.root(), "我的订阅");
        AppRun.waitForActivity(Activity_CommonNotice_detlist.class, 10);
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("查询失败"), 10));
        assertTrue(AppRun.dialog().contains("错误:您尚未登录，请先登录"));
    }
}
