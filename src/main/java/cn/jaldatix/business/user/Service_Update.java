/*
 * Downloads an update package in a background service and mirrors its progress in a single
 * status-bar notification. onStartCommand reads the "url" extra and creates a
 * DownloadUpdateApkPresenter, which reports back through the IDownloadUI callbacks; it also posts
 * an ongoing notification. showUpdateProgress re-posts that notification with a percentage, and
 * the success and failure callbacks post a final dismissable one and stop the service. The static
 * isRunning flag rejects a second start until onDestroy clears it, and every notification uses the
 * same id nm_flag, so each post replaces the last.
 */
package cn.jaldatix.business.user;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.component.service.AppBaseService;
import cn.jaldatix.basic.component.service.NotificationHelper;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.user.presenter.DownloadUpdateApkPresenter;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.FileOpenTools;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;

/**
 * 下载文件服务
 */
public class Service_Update extends AppBaseService implements
        IDownloadUI<Object> {

    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Used both as the notification id and as the PendingIntent request code, so every post
     * replaces one status-bar entry.
     */
    int nm_flag = 1002;
    DownloadUpdateApkPresenter dp;
    private RemoteViews remoteViews;
    private Intent intent;
    /**
     * Static, so it is shared by every start of the service; it is set after a download begins and
     * cleared only in onDestroy.
     */
    public static boolean isRunning = false;
    /**
     * Upper bound on the delete-and-redownload attempts made after a 416 response; retry416 counts
     * them for the life of this service instance.
     */
    private int MAX_416RETRY=3;
    String currURL = "";
    int retry416 = 0;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start while a download is under way only shows a toast, so the intent and URL of the
        // first start are kept.
        if (!isRunning) {
            this.intent = intent;
            currURL = intent.getStringExtra("url");
            if (OtherTools.isNullOrEmpty(currURL)) {
                ToastWin.show("下载地址失效，请稍后重试");
            } else {
                dp = new DownloadUpdateApkPresenter(getApplicationContext(),
                        this);
                // The manager must be fetched before initNotifitionAPI11, which posts through it.
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                initNotifitionAPI11("0/0", 0, true, null);
                // The file name is fixed, so each download targets the same stored package.
                dp.downloadUpdateAPKFile(currURL, "jaldatix.apk");
                isRunning = true;
            }
        } else {
            ToastWin.show("正在下载更新包");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化Notification
     */
    @SuppressWarnings("deprecation")
    public Notification initNotifition(int ViewRES) {
        remoteViews = new RemoteViews(getPackageName(), ViewRES);

        remoteViews.setTextViewText(R.id.update_size, "0/0");
        remoteViews.setTextViewText(R.id.update_state, "动静正在更新：");
        remoteViews.setProgressBar(R.id.update_pb, 100, 0, false);
        // msgIntent and this.intent are the same object, so the class, category, component and
        // flags set here all change the intent the service was started with; onStartCommand must
        // have stored it first.
        Intent msgIntent = this.intent;
        this.intent.setClass(getApplicationContext(), Activity_NewsList.class);
        msgIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        msgIntent.setComponent(new ComponentName(getPackageName(),
                Activity_NewsList.class.getCanonicalName()));
        msgIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return NotificationHelper.showCustomView(getApplicationContext(),
                nm_flag, remoteViews, R.id.nm_fm, this.intent, "开始下载");
    }

    /**
     * 更新Notification
     */
    public void updateNotifition(int count, int flag, String msg) {
        // Reuses the content view of the current notification, so initNotifitionAPI11 must already
        // have built it; count is the bar value out of 100.
        remoteViews = notification.contentView;// 用于更新进度
        remoteViews.setTextViewText(R.id.update_state, "动静正在更新：");
        remoteViews.setTextViewText(R.id.update_size, msg);
        remoteViews.setProgressBar(R.id.update_pb, 100, count, false);
        notification.contentView = remoteViews;
        notificationManager.notify(flag, notification);
    }
    /**
     * 完成更新
     */
    public void completeNotifition(boolean isSuccess, String msg) {
        // isSuccess and msg are not read; only the flags change, replacing any earlier flags,
        // before the notification is reposted under nm_flag.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(nm_flag, notification);
    }

    public void initNotifyClick(Intent notificationIntent) {
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("flag", nm_flag);
        Log.i("avi", "loadfile中的flag     " + nm_flag);
        notificationIntent.putExtras(bundle);
        // The request code is nm_flag and FLAG_UPDATE_CURRENT is set, so a PendingIntent already
        // made with that code keeps its identity but takes the new extras.
        PendingIntent contentIntent1 = PendingIntent.getActivity(
                getApplicationContext(), nm_flag, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notification.contentIntent = contentIntent1;
        notificationManager.notify(nm_flag, notification);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag here is what lets a later start begin a new download after stopSelf.
        isRunning = false;
        super.onDestroy();
    }

    @Override
    public void showStartDownload() {

    }

    @Override
    public void showUpdateProgress(String url, TaskProgress progress) {
        long curr = progress.getCurrProgress();
        long total = progress.getTotalSize();
        // Multiplies before dividing so the whole percent survives the long arithmetic: 512000 of
        // 2048000 bytes gives 51200000 / 2048000 = 25; a total of 0 throws ArithmeticException.
        int per = (int) ((curr * 100) / (total));// 下载完成百分比

        String msg = "" + DataConvert.TransSize(curr) + "/"
                + DataConvert.TransSize(total) + "";
        initNotifitionAPI11(msg, per, true, null);
    }

    @Override
    public void showCompletedDownload(String url,
                                      HttpResponseData<File, Object> responseData) {

    }

    @Override
    public void showSuccessload(String url, HttpResponseData<File, Object> responseData) {
        // Opens the installer right away and also attaches the same intent to the final
        // notification, so tapping the notification later reopens the install.
        Intent intent = FileOpenTools.openFile(responseData.getSuperRes());
        startActivity(intent);
        PendingIntent pendingIntent2 = PendingIntent.getActivity(this, 0,
                intent, 0);
        initNotifitionAPI11("下载完成,点击安装", 100, false, pendingIntent2);

        stopSelf();
    }

    @Override
    public void showFailureDownload(String url,
                                    HttpResponseData<File, Object> responseData) {
        // HTTP 416 means the requested byte range cannot be served, which happens when the stored
        // file is already complete, so the stored file is opened as the finished package.
        if(responseData.getDetailedState().getState()==416){
            try {

                LogUtils.e(">>>>>>>>>>>>>>>>>>存储地址="+dp.getiDownLoaderModel().getFilepath());
                Intent intent = FileOpenTools.openFile(dp.getiDownLoaderModel().getFilepath());
                startActivity(intent);
                notificationManager.cancel(nm_flag);
                stopSelf();
            } catch (Exception e) {
                e.printStackTrace();
                // If opening fails, the stored file is deleted and a fresh presenter restarts the
                // whole download, up to MAX_416RETRY times, before the code gives up as for any
                // other failure.
                if(retry416<MAX_416RETRY) {
                    new File(dp.getiDownLoaderModel().getFilepath()).delete();
                    dp=new DownloadUpdateApkPresenter(getApplicationContext(), this);
                    notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    initNotifitionAPI11("0/0", 0, true, null);
                    dp.downloadUpdateAPKFile(currURL, "jaldatix.apk");
                    isRunning = true;
                    retry416++;
                }else{
                    ToastWin.show(responseData.getDetailedState().getDes());
                    initNotifitionAPI11("下载失败", 100, false, null);
                    stopSelf();
                }

            }
        }else {
            ToastWin.show(responseData.getDetailedState().getDes());
            initNotifitionAPI11("下载失败", 100, false, null);
            stopSelf();
        }
    }

    public void initNotifitionAPI11(String curr, int per, boolean cancel,
                                    PendingIntent pendingIntent2) {
        // Without a supplied intent, tapping the notification opens Activity_NewsList.
        if (pendingIntent2 == null) {
            pendingIntent2 = PendingIntent.getActivity(this, 0, new Intent(
                    this, Activity_NewsList.class), 0);
        }
        // A new notification object replaces the field on every call, so later calls to
        // updateNotifition or completeNotifition act on the most recent one.
        notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_app)
                .setShowWhen(false)
                .setTicker("动静正在更新")
                .setWhen(System.currentTimeMillis() + 10)
                .setContentTitle("动静正在更新:" + curr)
                .setProgress(100, per, false).setOngoing(cancel)
                .setAutoCancel(!cancel).setContentIntent(pendingIntent2)
                .build();
        // cancel false marks the final state: the entry becomes dismissable on tap and plays sound
        // and vibration. true keeps it ongoing so the user cannot swipe it away.
        if (cancel == false) {
            // Plain assignment discards the flags the builder set, leaving only the one chosen
            // here.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            LogUtils.d(">>>>>>>>>>>>>>>>>>>结束");
        } else {
            notification.flags = Notification.FLAG_ONGOING_EVENT;
        }
        notificationManager.notify(nm_flag, notification);
    }
}
