/*
 * Tests background work after the app starts: uploading the push token once, turning a pushed
 * message into a notification that opens an article, downloading the app icon and a saved picture,
 * and writing uncaught crashes to a log file. Services run through `AppRun.runService`, and
 * results are checked on disk or in the shadow notification manager. `page` reads the HTML file
 * the article's `WebView` last loaded. `head` reads a file's leading bytes so its type can be
 * checked.
 */
package cn.jaldatix.business.push;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.jaldatix.AppRun;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.local.LocalUmengDeviceManager;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.Activity_ArticleDet_Images;
import cn.jaldatix.business.welcome.Service_DownloadAppIcon;
import cn.jaldatix.business.welcome.Service_DownloadAppPic;

import com.umeng.message.UmengIntentService;
import com.umeng.message.UmengRegistrar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Push token and pushed items, background downloads, the crash log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    /** The html the article screen loaded. */
    static String page(Activity_ArticleDet det) throws Exception {
        WebView wv = AppRun.find(AppRun.root(det), WebView.class);
        assertTrue(AppRun.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null, 10));
        // Reduces the file: prefix and its slashes to a single leading slash to get an absolute
        // path.
        return new String(Files.readAllBytes(new File(shadowOf(wv).getLastLoadedUrl().replaceFirst("^file:/+", "/")).toPath()), "UTF-8");
    }

    static String head(File f, int n) throws Exception {
        // ISO-8859-1 maps each byte to one char, so the file's leading bytes can be compared as a
        // string.
        return new String(Files.readAllBytes(f.toPath()), 0, n, "ISO-8859-1");
    }

    @Test
    public void pushTokenUploadedAndPushedArticleOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRun.startApp();
        String regId = UmengRegistrar.getRegistrationId(app);
        // The server logs each token upload as a line ending in this text; the count below relies
        // on that.
        String logged = " (android): " + regId;
        AppRun.runService(Service_PostUmengDeviceToken.class);
        assertTrue(AppRun.waitFor(LocalUmengDeviceManager::isPostSuccess, 10));
        assertEquals(regId, LocalUmengDeviceManager.ReadDeviceToken());
        AppRun.startApp(); // next start: already uploaded, not sent again
        AppRun.runService(Service_PostUmengDeviceToken.class);
        AppRun.pump(1000);
        // The second start must send nothing, so exactly one upload line is logged. An empty id
        // makes the filter match nothing, so the check fails instead of counting unrelated lines.
        assertEquals(1, AppRun.server().log().stream().filter(l -> !regId.isEmpty() && l.endsWith(logged)).count());

        // The push body carries an article id and type in its extra part; delivering it to the
        // service raises exactly one notification.
        Intent push = new Intent(app, UmengIntentService.class).putExtra("body", "{\"title\":\"江城快讯\","
                + "\"text\":\"市领导调研老旧小区改造工作\",\"extra\":{\"id\":\"1016\",\"ctype\":\"news.article\"}}");
        Robolectric.buildService(UmengIntentService.class, push).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(AppRun.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 10));
        // Sending the content intent stands in for the user's tap; the service then handles it and
        // opens that article.
        shadowOf(nm).getAllNotifications().get(0).contentIntent.send(); // the user taps it
        AppRun.runService(UmengIntentService.class);
        Activity_ArticleDet det = AppRun.waitForActivity(Activity_ArticleDet.class, 10);
        assertTrue(page(det).contains("<h2>市领导调研老旧小区改造工作</h2>"));
    }

    @Test
    public void appIconAndAskedPictureDownloaded() throws Exception {
        Activity_ArticleDet det = AppRun.openArticle("周末去哪儿：江边烧烤营地开放");
        AppRun.runService(Service_DownloadAppIcon.class); // started by the splash
        File icon = new File(AppCacheManager.getCacheDir("download", AppCacheManager.OP_MODE.READ, "app_icon"), "icon_app.png");
        // Waits until the file has more than 8 bytes, so the 4-byte header read below exists and
        // is not a partly written file.
        assertTrue(AppRun.waitFor(() -> icon.length() > 8, 10));
        assertEquals("\u0089PNG", head(icon, 4));

        String html = page(det); // the page's second picture is a GIF; tapping it calls the app's bridge
        // Cuts the JavaScript array literal out of the page: 11 is the length of "var images=",
        // and the cut ends before ";function showImage".
        String imgs = html.substring(html.indexOf("var images=") + 11, html.indexOf(";function showImage"));
        WebView wv = AppRun.find(AppRun.root(det), WebView.class);
        ((Activity_ArticleDet.imageShow) shadowOf(wv).getJavascriptInterface("jsInterfaceName_imageShow"))
                .view("{\"index\":1,\"images\":" + imgs + "}");
        Activity_ArticleDet_Images im = AppRun.waitForActivity(Activity_ArticleDet_Images.class, 10);
        AppRun.pump(2000);
        im.topBar_layout_R.performClick(); // 保存
        assertTrue(AppRun.waitFor(() -> "正在下载，需要一些时间".equals(AppRun.toast()), 10));
        AppRun.runService(Service_DownloadAppPic.class);
        String done = "图片下载完成，保存在：";
        assertTrue(AppRun.waitFor(() -> AppRun.toast().startsWith(done), 10));
        // The saved path follows the done prefix in the toast; the file must sit in the
        // large-image directory and begin with a GIF header.
        File gif = new File(AppRun.toast().substring(done.length()));
        assertEquals(new File(AppCacheManager.getLargeImageBaseDir(AppCacheManager.OP_MODE.READ)), gif.getParentFile());
        assertEquals("GIF8", head(gif, 4));
    }

    @Test
    public void crashWrittenToErrorLog() throws Exception {
        AppRun.startApp();
        // The exception is uncaught on a named thread; `join` returns after the thread ends, and
        // the app's handler must have written exactly one log naming the thread and the exception.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        }, "worker");
        t.start();
        t.join();
        File[] logs = new File(AppCacheManager.getExceptionLogDir(AppCacheManager.OP_MODE.READ)).listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
        assertTrue(log.contains("thread: worker"));
        assertTrue(log.contains("java.lang.IllegalStateException: 测试崩溃"));
    }
}
