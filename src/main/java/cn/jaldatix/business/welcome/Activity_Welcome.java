/*
 * Splash screen that shows a boot image, starts background services and posts device info, then
 * sends the user to either the first-run guide or the news list. A CountDownLatch of two is
 * counted down by the device-info and news-column completion callbacks and by the boot image
 * finishing, failing or being absent. A background thread waits on it, does version bookkeeping
 * and cache cleanup, then schedules navigation after WAIT_TIME. The latch must exist before that
 * thread starts, so initParams runs first in onCreate.
 */
package cn.jaldatix.business.welcome;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.BootImage;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.local.LocalArticlesReadStateManager;
import cn.jaldatix.basic.local.LocalBootImageManager;
import cn.jaldatix.basic.local.LocalNewsColumnManager;
import cn.jaldatix.basic.local.LocalVerMarkBackup;
import cn.jaldatix.basic.serverapi.NetAPIManager;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.business.article.Activity_NewsList;
import cn.jaldatix.business.article.vod.util.SharedPreferencesUtil;
import cn.jaldatix.business.push.Service_PostUmengDeviceToken;
import cn.jaldatix.business.welcome.presenter.CS_GetNewsColumnPresenter;
import cn.jaldatix.business.welcome.presenter.CS_PostDeviceInfoPresenter;
import cn.jaldatix.business.welcome.uishow.IGetNewColumUIShow;
import cn.jaldatix.business.welcome.uishow.IPostDeviceInfoUIShow;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.allelor.Config;
import com.allelor.android.activity.AppMaster;
import com.allelor.framework.logic.ioc.InjectUtil;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;
import com.allelor.framework.utils.net.http.compatible.connections.HttpCompatibleWorker;
import com.allelor.framework.utils.net.http.compatible.request.HttpRequestData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;
import com.allelor.framework.utils.others.LogUtils;
import com.squareup.okhttp.Response;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class Activity_Welcome extends AppCompatActivity implements IGetNewColumUIShow,IPostDeviceInfoUIShow {

    @ConfigureView(id = R.id.welcome_bg)
    SimpleDraweeView iv_wel;
    @ConfigureView(id = R.id.welcome_bg_default)
    ImageView iv_wel_default;
    /**
     * Created in initParams with a count of two; the waiting thread goes on once two completion
     * signals have arrived.
     */
    private CountDownLatch latch ;
    /**
     * Delay in milliseconds before navigation; it defaults to four seconds and is replaced by the
     * stored boot image's stay time.
     */
    private long WAIT_TIME = 4000l;
    /**
     * Set by the waiting thread when it begins, just before it blocks on the latch.
     */
    private long start = 0l;

    private boolean isGetColumnCompleted = false;
    private boolean isGetBootImageCompleted = false;


    /**
     * 测试https请求是否可用
     *
     * @throws Exception
     */
    public void testHttps() throws Exception {
        String u = "https://api.newsapp.example/v1/test/test/";
        HttpCompatibleWorker hw = new HttpCompatibleWorker();
        HttpRequestData data = hw.createHttpRequestDataFromJson(u, NetAPIManager.CreateJsonParams(null), HttpRequestMethod.POST, "utf-8", u);
        // Synchronous send: the calling thread blocks until the response arrives, and the body is
        // decoded as UTF-8 only for logging.
        Response res = hw.SendRequestSync(data);
        LogUtils.d(">>>>测试接收内容：" + new String(res.body().bytes(), "utf-8"));
    }


    public void initIOC(){
        // The @ConfigureView fields are injected only when Config.auto_inject is set; iv_wel and
        // iv_wel_default are used later by displayPicByFresco and navToMain.
        if(Config.auto_inject) InjectUtil.inject(this);
    }

    public void LoadingSelf(){
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // Registers with AppMaster's activity stack, which navToMain later checks to see whether
        // this screen is still in front.
        AppMaster.getAppManager().addActivity(this);



        initParams();
        BootImage b = LocalBootImageManager.ReadBootImageData();
        // Stay time is read as seconds, so a stored value of 3 gives 3000 ms.
        if(b!=null)this.WAIT_TIME = b.getStay_time()*1000L;


        // Starting the waiting thread here works only because initParams has already created the
        // latch.
        tt.start();
        PostInfo();
        startBootImageService();
        // Either attaches the boot image or counts the latch down at once.
        displayPicByFresco();
        startDownloadAooIconService();

    }

    public void initParams(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppStaticConfig.screenWidth = dm.widthPixels;
        AppStaticConfig.screenHeight = dm.heightPixels;

        initIOC();
        latch = new CountDownLatch(2);
    }

    public void startPostUmengTokenService(){
        startService(new Intent(this, Service_PostUmengDeviceToken.class));
    }

    public void startBootImageService(){
        startService(new Intent(this, Service_BootImage.class));
    }

    public void startDownloadAooIconService(){
        startService(new Intent(this, Service_DownloadAppIcon.class));
    }


    public void displayPicByFresco(){
        BootImage b = LocalBootImageManager.ReadBootImageData();
        // With no stored boot image there is nothing to load, so the else branch counts the latch
        // down right away.
        if(b!=null){
            String url = b.getStartup_image();
            Uri uri = Uri.parse(url);
            // Animated images play automatically; the listener below signals the latch when
            // loading ends.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(wel_iv_controllerListener)
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .build();
            iv_wel.setController(controller);
        }else{
            latch.countDown();
        }

    }

    public void PostInfo(){
        // The presenter reports back through postDeviceInfoCompletedShowUIShow, which counts the
        // latch down.
        CS_PostDeviceInfoPresenter cp = new CS_PostDeviceInfoPresenter(getApplicationContext(),this);
        cp.postDeviceInfo();
    }


    public void getNewsColumns(){
        CS_GetNewsColumnPresenter cc = new CS_GetNewsColumnPresenter(getApplicationContext(),this);
        cc.getNewsColumn();
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void GetNewsColumnCompletedUIShow(HttpResponseData<String, JSONObject> response) {
        LogUtils.d("获取新闻栏目结束");
        // Counts toward the two latch signals whatever the response contains.
        latch.countDown();
    }

    @Override
    public void postDeviceInfoCompletedShowUIShow(HttpResponseData<String, JSONObject> response) {
        LogUtils.d("提交设备信息结束");
        latch.countDown();
    }

    private Thread tt = new Thread(){
        @Override
        public void run() {
            try{
                start = System.currentTimeMillis();
                // Blocks this background thread, not the UI thread, until two signals have
                // arrived.
                latch.await();

                LocalNewsColumnManager.initNewsColumsConfig();
                boolean isFirst = true;
                SharedPreferencesUtil mSharedPreferencesUtil = new SharedPreferencesUtil(Activity_Welcome.this);
                // The preferences held by this util are cleared on every launch, before the
                // version check.
                mSharedPreferencesUtil.clear();


                int lastVer = LocalVerMarkBackup.getCurrVerBack();
                // It counts as a first run unless a stored version exists (not -1) and equals the
                // current code. Stored 12 with current 12 gives false; stored 11 with current 12
                // gives true.
                if(lastVer != -1 && lastVer == ApplicationLiveManager.getVerCode()) isFirst = false;

                if(isFirst){
                    // On a first run of a version, disk caches except user data and the article
                    // read states are cleared.
                    AppCacheManager.cleanAllDiskCacheExceptUser(null);
                    LocalArticlesReadStateManager.clear(true);
                }

                // Saving after the check means the next launch of the same version is not treated
                // as a first run.
                LocalVerMarkBackup.saveCurrVer(ApplicationLiveManager.getVerCode());

                long end = System.currentTimeMillis();
                long sleep = 0l;
                if(end-start<WAIT_TIME)sleep = WAIT_TIME - sleep;
                // Navigation is delayed by the full WAIT_TIME, counted from this point.
                navToMain(isFirst,WAIT_TIME);
            }catch(Exception e){
                // Any failure during setup falls back to opening the news list directly.
                e.printStackTrace();
                Intent intent = new Intent(Activity_Welcome.this, Activity_NewsList.class);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in,R.anim.popup_exit);
                finish();
            }
        }
    };

    ControllerListener wel_iv_controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo imageInfo,
                @Nullable Animatable anim) {
            // Only a final image that comes with info runs the welcome animation and signals the
            // latch.
            if (imageInfo != null) {
                QualityInfo qualityInfo = imageInfo.getQualityInfo();
                FLog.d("Final image received! " +
                                "Size %d x %d",
                        "Quality level %d, good enough: %s, full quality: %s",
                        imageInfo.getWidth(),
                        imageInfo.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality()
                );
                WidgetAnimHelper.wel_pic_anim(iv_wel);
                LogUtils.d("图片加载成功");
                latch.countDown();
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            FLog.e(getClass(), throwable, "Error loading %s", id);
            LogUtils.d("图片加载失败");
            // A failed load still signals the latch, so a broken image does not hold the splash on
            // the wait.
            latch.countDown();
        }
    };


    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
        }
    };

    public void navToMain(final boolean isFirst,long wait){
        // Posted on a view so the delayed navigation runs on the UI thread after wait
        // milliseconds.
        iv_wel_default.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Navigates only if this splash is still the activity on top of AppMaster's stack;
                // if the user has already left it, nothing happens.
                if(AppMaster.getAppManager().currentActivity().getClass() == Activity_Welcome.class){
                    Intent intent;
                    // Returning users go to the news list; first runs go to the guide pages in
                    // Activity_First.
                    if(!isFirst){
                        intent = new Intent(Activity_Welcome.this, Activity_NewsList.class);
                    }else{
                        intent = new Intent(Activity_Welcome.this,Activity_First.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in,R.anim.popup_exit);
                    finish();
                }
            }
        }, wait);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the one from navToMain, applies this exit transition after
        // super.finish.
        overridePendingTransition(R.anim.popup_enter,R.anim.push_right_out);
    }
}
