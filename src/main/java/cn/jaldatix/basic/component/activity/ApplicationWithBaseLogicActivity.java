/*
 * Adds the app's shared behavior on top of the UI base. After view setup it starts push
 * registration and queries the local cache size, and it implements the callbacks for update
 * checks, share data, cache cleaning and share rewards. Update and share-data requests each create
 * a presenter with this activity as its callback target. Their success callbacks either show an
 * upgrade dialog or open the share sheet. Cache-size results can trigger a clean-up prompt, and a
 * finished clean triggers a new size query. The share id and type live in fields that are read
 * when the share dialog is built.
 */
package cn.jaldatix.basic.component.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ShareData;
import cn.jaldatix.basic.bean.UpdateInfo;
import cn.jaldatix.basic.bean.UserActionForScoreType;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.local.LocalUpdateStateManager;
import cn.jaldatix.business.article.IActivityWithShareSDK;
import cn.jaldatix.business.article.presenter.CS_GetShareDataPresenter;
import cn.jaldatix.business.article.uishow.IArticleGetShrareDataUIShow;
import cn.jaldatix.business.user.Service_Update;
import cn.jaldatix.business.user.presenter.CS_GetUpdateInfoPresneter;
import cn.jaldatix.business.user.uishow.IActionForScoreUIShow;
import cn.jaldatix.business.user.uishow.ICleanCacheUIShow;
import cn.jaldatix.business.user.uishow.IGetLocalCacheSzie;
import cn.jaldatix.business.user.uishow.IGetUpdateInfoUIShow;
import cn.jaldatix.business.welcome.Service_DownloadAppIcon;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.allelor.android.window.DialogWinPro;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengIntentService;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.UmengService;
import com.umeng.message.proguard.k;

import java.io.File;

import org.json.JSONException;

/**
 *
 * 应用程序的activity基类，定义Application的抽象逻辑
 *
 */
public abstract class ApplicationWithBaseLogicActivity extends ApplicationInitUIBaseActivity  implements IGetUpdateInfoUIShow,IArticleGetShrareDataUIShow,ICleanCacheUIShow,IGetLocalCacheSzie,IActivityWithShareSDK,IActionForScoreUIShow{
    /**
     * Holds the latest update info so the dialog's download button can read the URL after
     * OnGetUpdateInfoSuccess has returned.
     */
    UpdateInfo info;
    /**
     * This Handler is bound to the thread that constructs the activity (the main thread) and is
     * used to post push callbacks back onto it.
     */
    public Handler handler_ui = new Handler();
    public PushAgent mPushAgent;

    /**
     * Runs the base view setup first, then starts push and a cache-size query that reports back
     * through the IGetLocalCacheSzie callbacks below.
     */
    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        ConfigAndStartPush();
        HandleCache();


    }

    public void HandleCache()
    {
        AppCacheManager.getLocalCacheSize(this);
    }

    /**
     * mPushAgent must be assigned before switchPush, which dereferences it, and onAppStart follows
     * once enabling has been requested.
     */
    public void ConfigAndStartPush() {
        mPushAgent = PushAgent.getInstance(this);
        switchPush();
        mPushAgent.onAppStart();
    }

    /**
     * Hook for subclasses, called on the background thread started in mRegisterCallback after the
     * alias is bound. View updates made from an override must go through the UI thread.
     */
    public void onGetUmengDeviceToken(String token)
    {

    }
    /**
     * Logs the agent state, and also logs the current registration id when push is already enabled
     * or registered. It then enables push with mRegisterCallback and starts the push service,
     * using a package-specific START action, along with the intent service.
     */
    private void switchPush() {
        String info = String.format("enabled:%s  isRegistered:%s",
                mPushAgent.isEnabled(), mPushAgent.isRegistered());

        Log.i("推送", "switch Push:"+info);

        if (mPushAgent.isEnabled()||UmengRegistrar.isRegistered(this)) {
            String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
            LogUtils.e(">>>>>>>>>>>对应的device_token=" + device_token);
        }
        mPushAgent.enable(mRegisterCallback);


        Intent intent = new Intent(this, UmengService.class);
        intent.setAction("cn.jaldatix.intent.action.START");
        startService(intent);
        Intent intent2 = new Intent(this, UmengIntentService.class);
        startService(intent2);
    }


    /**
     * On registration, the callback hops to the main thread through handler_ui and from there
     * starts a new thread, so alias binding runs off the main thread. The alias is keyed by the
     * client token with alias type "jaldatix". Every exception is only printed, so a failed bind
     * leaves onGetUmengDeviceToken uncalled.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(String registrationId) {
            handler_ui.post(new Runnable() {
                @Override
                public void run() {
                    new Thread() {
                        public void run() {
                            try {
                                mPushAgent.addExclusiveAlias(AppStaticConfig.getClientToken(), "jaldatix");
                                String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
                                onGetUmengDeviceToken(device_token);
                                LogUtils.e(">>>>>>>>>>>已经绑定alias,对应的device_token=" + device_token);
                            } catch (k.e e1) {
                                e1.printStackTrace();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }.start();


                }

            });
        }


    };
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String registrationId) {
            handler_ui.post(new Runnable() {

                @Override
                public void run() {

                }
            });
        }
    };

    /**
     * Object id and content type attached to the next share. The defaults -1 and an empty string
     * remain until setShareParams or OnGetShareDataSuccess sets them.
     */
    private long currShareObjectId=-1;
    private String currShareCtype="";

    /**
     * p[0] must be a boxed Long, because the cast unboxes it and an Integer throws
     * ClassCastException, and p[1] must be a String. Passing fewer than two arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setShareParams(Object... p)
    {
        currShareObjectId=(long)p[0];
        currShareCtype=(String)p[1];
    }

    /**
     * Shorter form of the share call. url serves as both the title link and the target link, the
     * text gets a link suffix, the comment is empty and the site is the app name. Example: text
     * "新品" with url "u" gives the share text "新品详情点击:u".
     */
    public void shareMsgBySDK(String title,String text,String url,String img_url,String imgFilePath)
    {
        shareMsgBySDK(title, url, text + "详情点击:" + url, url,
                "", getString(R.string.app_name), "https://app.example/about/", img_url,imgFilePath);
    }

    /**
     * Builds a OnekeyShare dialog carrying the current share id and type, with this activity
     * passed as the score UI because it implements IActionForScoreUIShow. Any exception, including
     * one from SDK init, is printed and no dialog is shown.
     */
    public void shareMsgBySDK(String title,String title_url,String text,String url,String comment,String site,String site_url,String img,String imgFilePath)
    {
        try
        {
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.setObject_id(currShareObjectId);
            oks.setCtype(currShareCtype);
            oks.setShareForScoreUI(this);
            oks.setDialogMode();
            //关闭sso授权
            oks.disableSSOWhenAuthorize();
            // title标题
            oks.setTitle(title);
            // titleUrl跳转链接
            oks.setTitleUrl(title_url);
            // text是分享文本
            oks.setText(text);

            // Path of the downloaded app icon in the app_icon cache directory. It is used only
            // when the caller's image path is empty or missing, and it is skipped if this file is
            // absent too, so the share may carry no image.
            String default_imgFilePath= AppCacheManager.getCacheDir("download", AppCacheManager.OP_MODE.WRITE,"app_icon")+ File.separator+Service_DownloadAppIcon.Filename;
            // 优先使用传入的本地图片，否则使用应用图标
            if(!OtherTools.isNullOrEmpty(imgFilePath)&&new File(imgFilePath).exists()){
                LogUtils.i("【分享携带图标】"+imgFilePath);
                oks.setImagePath(imgFilePath);
            }else{
                if(new File(default_imgFilePath).exists()){
                    LogUtils.i("【分享携带图标】"+default_imgFilePath);
                    oks.setImagePath(default_imgFilePath);
                }
            }

            oks.setUrl(url);
            // comment是我对这条分享的评论
            oks.setComment(comment);
            // site是分享此内容的网站名称
            oks.setSite(site);

            // siteUrl是分享此内容的网站地址
            oks.setSiteUrl(site_url);
            // 启动分享GUI
            oks.show(this);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }





    /* ---------------------------------------------------下载更新------------------------------------*/
    @Override
    public void OnShowprogressBeforeGetUpdateInfo(String msg) {
        // Creates a fresh sweet dialog in sd_waitBar before showing the message, and
        // OnGetUpdateInfoCompleted closes it.
        NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,msg);

    }
    /**
     * A forced update shows the dialog regardless of the stored display state, and a normal update
     * shows it only while LocalUpdateStateManager.isDisply allows. Example: is_update true,
     * compulsory false and display prohibited means the else branch runs, which shows no dialog
     * and a toast only if isShowNoNewVersion is set.
     */
    @Override
    public void OnGetUpdateInfoSuccess(UpdateInfo info, boolean isShowNoNewVersion) {
        this.info = info;
        boolean isUpdate=info.isIs_update();
        boolean isForceUpdate=info.isIs_update_compulsory();
        if ((isUpdate&&LocalUpdateStateManager.isDisply())||isForceUpdate) {//有新版本或强制升级
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.icon_app);
            builder.setTitle("发现新版本:" + info.getVersion_name());
            builder.setMessage("更新时间：" + info.getUpdate_time() + "\n更新内容：" + info.getDescription());

            // The button reads 立即升级 for optional updates and 重要升级 for compulsory ones. Clicking it
            // starts Service_Update with the download URL under the "url" extra, read from the
            // field rather than from the parameter.
            builder.setPositiveButton(!info.isIs_update_compulsory() ? "立即升级" : "重要升级",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(ApplicationWithBaseLogicActivity.this, Service_Update.class);
                            intent.putExtra("url", ApplicationWithBaseLogicActivity.this.info.getDownload_url());
                            startService(intent);
                            ToastWin.show("^_^，已经开始下载，在通知栏可查看下载进度");
                        }
                    });

            // A forced update gets no postpone button and a dialog that cannot be cancelled, so
            // the upgrade button is the only way to close it.
            if (!isForceUpdate) {
                builder.setNegativeButton("以后再说",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Postponing stores PROHIBIT_DISPLY through the same manager whose
                                // isDisply gates non-forced prompts.
                                LocalUpdateStateManager.saveDisplyState(LocalUpdateStateManager.PROHIBIT_DISPLY);
                            }
                        });
            }

            AlertDialog ad = builder.create();
            ad.setCancelable(isForceUpdate ? false : true);
            ad.show();
        } else {
            LogUtils.e(">>>>>>>>>>>>>>>>确认没有新版本");
            if(isShowNoNewVersion)
            {
                ToastWin.show("当前已经是最新版本");
            }
        }
    }

    @Override
    public void OnGetUpdateInfoFailure(String errmsg) {
        ToastWin.show(errmsg);
    }

    @Override
    public void OnGetUpdateInfoCompleted() {
        CloseSweetDialog();
    }

    /**
     * The presenter gets the application context plus this activity as its IGetUpdateInfoUIShow.
     */
    @Override
    public void GetUpdateInfo(boolean isShowWaitBar) {
        CS_GetUpdateInfoPresneter cp=new CS_GetUpdateInfoPresneter(getApplicationContext(),this);
        cp.getUpdateInfo(isShowWaitBar);
    }


    @Override
    public void OnShowprogressBeforeGetShareData(String msg) {
        NewSweetDialogInstance();
        DialogWinPro.ShowOrSetSingleButtonSweetDialog(sd_waitBar,msg);
    }

    @Override
    public void OnGetShareDataSuccess(ShareData sc,long object_id,String ctype) {
        CloseSweetDialog();
        // The id and type from the fetched data overwrite any values from setShareParams. They
        // must be set before shareMsgBySDK runs, because that method copies them into the share
        // dialog.
        currShareCtype=ctype;
        currShareObjectId= object_id;
        shareMsgBySDK(sc.getTitle(),sc.getDescription_share(),sc.getShare_url(),sc.getThumbnail(),sc.getLocalPicPath());
    }

    @Override
    public void OnGetShareDataFailure(String errmsg) {
        CloseSweetDialog();
        ToastWin.show(errmsg);
    }

    @Override
    public void OnGetShareDataCompleted() {
        CloseSweetDialog();
    }

    /**
     * Delegates to CS_GetShareDataPresenter with this activity as its IArticleGetShrareDataUIShow,
     * passing cacheStrategy and isKeepLoad through unchanged.
     */
    @Override
    public void getShareData(Long id, String ctype,boolean isShowProgress,CacheStrategy<ShareData> cacheStrategy,boolean isKeepLoad) {
        CS_GetShareDataPresenter cp=new CS_GetShareDataPresenter(getApplicationContext(),this);
        cp.getShareData(id,ctype,isShowProgress,cacheStrategy,isKeepLoad);
    }


    /**
     * True from OnGetLocalCacheSizeStart until OnGetLocalCacheSizeCompleted.
     */
    public boolean isCalculatingLocalCacheSize=false;//正在计算缓存大小

    @Override
    public void OnGetLocalCacheSizeStart(String msg) {
        isCalculatingLocalCacheSize=true;
    }

    /**
     * Cleaning removes all disk cache except user data. Postponing clears the static
     * AppStaticConfig.isPopCleanCache, which suppresses this prompt on every later size result
     * here until something sets it back.
     */
    public void popupClean(String cs)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon_app);
        builder.setTitle("温馨提醒^_^");
        builder.setMessage("您的缓存已经超过" + cs+"，请及时清理");
        builder.setPositiveButton("立即清理",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppCacheManager.cleanAllDiskCacheExceptUser(ApplicationWithBaseLogicActivity.this);
                    }
                });
       builder.setNegativeButton("以后再说",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        AppStaticConfig.isPopCleanCache=false;

                    }
                });
        AlertDialog ad = builder.create();
        ad.show();
    }
    /**
     * The flag is reset on the calling thread, while formatting and the prompt run on the UI
     * thread. The prompt appears only when size is strictly above MAX_DISK_CACHESIZE and prompting
     * is still on. cs is the readable size produced by DataConvert.TransSize.
     */
    @Override
    public void OnGetLocalCacheSizeCompleted(boolean isSuccess, String msg, final long size) {
        isCalculatingLocalCacheSize=false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String  cs= DataConvert.TransSize(size);
                if(size>AppCacheManager.MAX_DISK_CACHESIZE&&AppStaticConfig.isPopCleanCache)
                {
                    popupClean(cs);
                }
            }
        });
    }

    @Override
    public void OnCleanCacheStart(String msg) {
        ToastWin.show(msg);
    }

    /**
     * After cleaning, the size is recomputed and the result flows back into
     * OnGetLocalCacheSizeCompleted. If the cache is still over the limit, the prompt can appear
     * again.
     */
    @Override
    public void OnCleanCacheCompleted(boolean isSuccess, final String msg, long size) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastWin.show(msg);
                AppCacheManager.getLocalCacheSize(ApplicationWithBaseLogicActivity.this);//重新根据修改后的文件得到缓存
            }
        });

    }

    /**
     * Only success reaches the user, as a toast, while completion and failure do nothing here.
     */
    @Override
    public void OnActionForScoreSuccess(UserActionForScoreType action, String msg) {
        ToastWin.show(msg);
    }

    @Override
    public void OnActionForScoreCompleted(UserActionForScoreType action) {

    }

    @Override
    public void OnActionForScoreFailure(UserActionForScoreType action, String err) {

    }
}
