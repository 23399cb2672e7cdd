/*
 * Application subclass that runs process-wide startup. It records itself as the current
 * application, sets cache database paths, registers the crash handler, points the URL image helper
 * at a cache directory and starts push initialisation. It then sets up three image libraries,
 * Fresco, Universal Image Loader and Glide, each with its own subdirectory of imagecache. Static
 * helpers read the package version and external-storage state through the stored application. Each
 * startup step runs inside a try/catch, so an exception is printed or shown instead of ending
 * onCreate.
 */
package cn.jaldatix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.business.push.ApplicationUmengPushInitHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.allelor.Config;
import com.allelor.SADBaseApplication;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.ioc.IocContainer;
import com.allelor.framework.utils.others.FileTools;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;

public class ApplicationLiveManager extends SADBaseApplication {



    /**
     * Package name used to look up package info below and, in AppStaticConfig, to build the
     * database path and the FM player service class name, which read it once when that class
     * loads.
     */
    public static String CurrPN = "cn.jaldatix";

    public void onCreate() {
        super.onCreate();
        // Assigned first because later steps and static helpers such as initImageLoader,
        // getVerCode and AppStaticConfig.getClientToken read CurrApplication.
        CurrApplication = this;

        IocContainer.getShare().initApplication(this);
        // With the default package name this becomes /data/data/cn.jaldatix/CacheDB; it is set
        // before the crash handler and image setup run.
        Config.CacheDBPath = "/data/data/" + CurrPN + "/CacheDB";
        Config.CacheDBName = "AppCacheDB.db";
        registerCrashHandler();
        try {
            // If getCacheDir throws, the exception is only printed, UrlImageViewHelper.cacheDir
            // keeps its previous value and startup continues.
            UrlImageViewHelper.cacheDir=AppCacheManager.getCacheDir("imagecache" + File.separator + "urlimagehelper", AppCacheManager.OP_MODE.WRITE);
            LogUtils.d(">>>>>>>>>>>>>>urlimag缓存目录" + UrlImageViewHelper.cacheDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApplicationUmengPushInitHelper.initUmengPush(this);
        // Called outside the try below because initFresco catches its own errors and shows them as
        // a toast.
        initFresco();
        try{
            // Both calls share one try, so an exception from initImageLoader also skips initGlide.
            initImageLoader(CurrApplication);
            initGlide();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 注册App异常捕获监听
     */
    public void registerCrashHandler(){

        try {
            AppExceptionHandler ah = AppExceptionHandler.getInstance();
            // Errors from finding the log directory or from init are only printed, and onCreate
            // carries on.
            ah.init(getApplicationContext(),AppCacheManager.getExceptionLogDir(AppCacheManager.OP_MODE.WRITE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图片加载框架
     *
     * @param context
     * @throws Exception
     */
    public static void initImageLoader(Context context) throws Exception {

        // The imagecache/IL directory is created through FileTools; the loader's disk cache is
        // limited to 50 MiB and names its files by MD5 hash.
        String filePath = AppCacheManager.getCacheDir("imagecache" + File.separator + "IL", AppCacheManager.OP_MODE.WRITE);
        FileTools.InitDirs(CurrApplication, filePath);
        File cacheDir = new File(filePath);
        Log.d("cacheDir", filePath);

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        // NORM_PRIORITY - 2 is 5 - 2 = 3, so loader threads run below normal priority.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        // LIFO runs the most recently queued requests first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());

        //显示配置 ================================================================================================
        AppStaticConfig.IMLOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_news_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.img_news_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.img_news_default) // 设置图片加载或解码过程中发生错误显示的图片
                .resetViewBeforeLoading(false) // default设置图片在加载前是否重置、复位
                .delayBeforeLoading(1)
                .cacheInMemory(false) // default //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) //设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .handler(new Handler()) //设置消息线程
                .build(); // 创建配置过得DisplayImageOption对象
        //显示配置 ================================================================================================
    }
    public void initGlide() throws Exception{
        // Resolved before the factory so the anonymous class can capture it as a final local.
        final String imageCacheDir= AppCacheManager.getCacheDir("imagecache" + File.separator + "Glide", AppCacheManager.OP_MODE.WRITE);

        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);
        // The factory is lazy: the 100 MiB (104857600 bytes) LRU disk cache under imagecache/Glide
        // is created only when Glide calls build().
        DiskCache.Factory diskCacheFactory = new DiskCache.Factory() {
            @Override
            public DiskCache build() {
                DiskCache diskCache = DiskLruCacheWrapper.get(new File(imageCacheDir), 1024 * 1024 * 100);
                return diskCache;
            }
        };
        // The builder carries only the disk cache factory, and Glide.setup installs it.
        GlideBuilder gb = new GlideBuilder(this);
        gb.setDiskCache(diskCacheFactory);
        Glide.get(this);

        Glide.setup(gb);
    }
    public void initFresco()
    {
        try {
            // Reuses the cached config from AppFrescoConfigUtils, so repeated calls pass the same
            // object.
            ImagePipelineConfig config = AppFrescoConfigUtils.getImagePipelineConfig(this);
            Fresco.initialize(this, config);
        }catch (Exception ex){
            // Any exception, including a failed cache directory lookup, is shown as a toast
            // instead of ending startup; if it occurs before Fresco.initialize, Fresco is left
            // uninitialised.
            ToastWin.show(ex.getMessage());
        }

    }


    public static int getVerCode() {
        // Stays -1 when the package is not found, just as getVerName returns an empty string in
        // that case.
        int verCode = -1;
        try {
            verCode = CurrApplication.getPackageManager().getPackageInfo(
                    CurrPN, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    public static String getVerName() {
        String verName = "";
        try {
            verName = CurrApplication.getPackageManager().getPackageInfo(
                    CurrPN, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verName;
    }

    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;

    }

    //当系统内存不足时调用
    public void onLowMemory() {
        // Runs after the superclass handling; System.gc() only requests a collection.
        super.onLowMemory();
        System.gc();

    }


}
