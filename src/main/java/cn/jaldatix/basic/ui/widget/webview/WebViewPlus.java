/*
 * Extends WebView with configuration-driven setup, a two-finger gesture that steps text zoom
 * instead of page zoom, scroll-edge callbacks and cache cleanup. Settings come from a
 * WebViewPlusConfig, either passed in or built by setMode from a display mode. initWebViewByConfig
 * applies them to WebSettings and captures the baseline text zoom and screen density. onTouchEvent
 * filters rapid repeat presses and turns the change in finger spacing into calls to
 * setFontSizeZoom. Page events reach a WebViewPlusProccessListener through the inner client
 * classes that setProccessListener installs; those clients also clear history after NavHomePage
 * and update the scale that onScrollChanged uses to detect the bottom.
 */
package cn.jaldatix.basic.ui.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ZoomButtonsController;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class WebViewPlus extends WebView {

    /**
     * Text zoom percentages for the three steps a pinch reaches from the default of 100;
     * getFontMessage gives a label only for these exact values.
     */
    public static int WebFontSize_SMALL = 100;
    public static int WebFontSize_MID = 150;
    public static int WebFontSize_BIG = 200;

    /**
     * Time in milliseconds of the last ACTION_DOWN, used to swallow a press within 300 ms of the
     * previous one when double-tap zoom is off.
     */
    long last_time = 0;
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;
    /**
     * Finger spacing in pixels when the second pointer went down and when one lifted; their
     * difference is passed to setFontSizeZoom.
     */
    private float dis_start = 0;
    private float dis_end = 0;
    /**
     * Current text zoom and the baseline captured in initWebViewByConfig; pinch steps keep
     * CurrFontSize between ORGCurrFontSize and ORGCurrFontSize + 2 * FontSizeZoomRate.
     */
    private int CurrFontSize = 0;
    private int ORGCurrFontSize = 0;
    private int FontSizeZoomRate = 50;
    private String HTML = "";
    private String URL = "";
    private String mimeType = "text/html";
    private String encoding = "utf-8";
    private String baseUrl;
    private String historyUrl;
    private WebViewDisplayMode mode = WebViewDisplayMode.CUSTOM;
    private LoadMode loadMode = LoadMode.HTMLWITHBASEURL;
    private WebViewPlusProccessListener proccessListener;
    private WebViewPlusConfig config;
    private boolean isHomePage = false;
    private String homePageUrl = "";
    /**
     * Page scale used to turn content height into pixels in onScrollChanged; initWebViewByConfig
     * replaces it with the screen density, and onScaleChanged with the reported scale.
     */
    private float CurrScale = 3;
    private Map<String, String> additionalHttpHeaders;
    private OnScrollChangedCallback mOnScrollChangedCallback;

    public enum WebViewDisplayMode {
        MOBILE, DESKTOP, CUSTOM
    }

    public enum LoadMode {
        URL, URLWITHHEADER, HTML, HTMLWITHBASEURL
    }

    public static interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);

        void onScrollTop(int l, int t, int oldl, int oldt);

        void onScrollBottom(int l, int t, int oldl, int oldt);
    }

    /**
     * config may be null, in which case initWebViewByConfig substitutes a default one; mode stays
     * CUSTOM, so the non-mobile user agent is chosen.
     */
    public WebViewPlus(Context context, WebViewPlusConfig config) {
        super(context);

        this.config = config;

        initWebViewByConfig();
    }

    /**
     * setMode stores mode before initWebViewByConfig runs, so the user agent matches it; config is
     * still null here, so CUSTOM gets a default config.
     */
    public WebViewPlus(Context context, WebViewDisplayMode mode) {
        super(context);

        setMode(mode, false);
    }

    /**
     * Relies on config being non-null, which both constructors ensure. Two-pointer events are
     * never passed to the WebView and return false, so a pinch changes text zoom rather than page
     * zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        int action = event.getAction();

        // 禁用双击缩放时，吞掉300ms内的第二次按下
        if (!config.isEnableZoomByDoubleTab()) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    long current_time = System.currentTimeMillis();
                    // last_time is updated on every down, swallowed or not, so each press within
                    // 300 ms of the one before it is consumed.
                    if (current_time - last_time < 300) {
                        last_time = current_time;
                        return true;
                    }
                    last_time = current_time;
                    break;
            }
        }

        // 检测手指
        int pointerCount = event.getPointerCount();

        // 释放了一个点 也会执行一次 大小为2的判断逻辑
        if (pointerCount == 2) {
            // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
            // for any pointer.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // 有手指按下屏幕
                case MotionEvent.ACTION_DOWN:
                    // 记录第一根手指的初始位置
                    x1 = event.getX();
                    y1 = event.getY();
                    break;

                // 有第二根手指按下屏幕
                case MotionEvent.ACTION_POINTER_DOWN:
                    // 记录第二根手指的初始位置
                    x2 = event.getX();
                    y2 = event.getY();
                    // Baseline spacing for the gesture, compared later with the spacing at the
                    // moment a finger lifts.
                    dis_start = spacing(event);
                    break;

                // 第二根手指抬起屏幕
                case MotionEvent.ACTION_POINTER_UP:
                    // 然后会过渡到单根手指
                case MotionEvent.ACTION_UP:
                    // On ACTION_POINTER_UP both pointers are still in the event, so this is the
                    // spacing just before the finger leaves; a positive difference means the
                    // fingers spread apart.
                    dis_end = spacing(event);
                    float dis = dis_end - dis_start;
                    setFontSizeZoom(dis);
                    break;
            }
            result = false;
        } else {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    //获取手指之间的距离
    private float spacing(MotionEvent event) {
        // Euclidean distance between pointers 0 and 1, e.g. (0,0) and (300,400) give 500; the
        // event must hold at least two pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 获取屏幕对角线的长度为基准计算衡量手指滑动的距离（以保证在各种手机上效果基本一致）
    private float getDisStandard() {
        // Returns 30% of the screen diagonal in pixels, e.g. 1080x1920 gives a diagonal of about
        // 2202.9 and a threshold of about 660.9. getContext() must be an Activity, or the cast
        // throws.
        DisplayMetrics dm = new DisplayMetrics();

        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        float s = (float) Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);

        return 0.3f * s;
    }

    // 获取默认分辨率下缩放的分辨率识别的阀门值
    private float getDisStandardDefault() {
        // Fixed spread threshold in pixels for enlarging, the same on every screen size.
        return 430.06f;
    }

    @SuppressLint("NewApi")
    public void setFontSize(int fontsize) {
        // Text zoom needs API 14, so below that the call does nothing. CurrFontSize is not
        // updated, so later pinch steps still count from its old value.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 14) {
            WebSettings ws = getSettings();
            ws.setTextZoom(fontsize);
        }
    }

    public String getFontMessage(int currFontSize) {
        // Any zoom other than the three constants yields an empty string, e.g. when the baseline
        // was not 100.
        if (currFontSize == WebFontSize_SMALL)
            return "小";
        else if (currFontSize == WebFontSize_MID)
            return "中";
        else if (currFontSize == WebFontSize_BIG)
            return "大";
        else
            return "";
    }

    @SuppressLint("NewApi")
    public void setFontSizeZoom(float dis) {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 14) {
            // 距离的判定以默认的分辨率为基准进行判断
            if (dis > getDisStandardDefault()) {
                if (CurrFontSize - ORGCurrFontSize < 2 * FontSizeZoomRate) {
                    CurrFontSize += FontSizeZoomRate;
                    WebSettings ws = getSettings();
                    ws.setTextZoom(CurrFontSize);
                    ToastWin.show("字体放大为" + getFontMessage(CurrFontSize) + "号字体");
                }
            } else if (dis < 0 - getDisStandard()) {
                if (CurrFontSize > ORGCurrFontSize) {
                    CurrFontSize -= FontSizeZoomRate;
                    WebSettings ws = getSettings();
                    ws.setTextZoom(CurrFontSize);
                    ToastWin.show("字体缩小为" + getFontMessage(CurrFontSize) + "号字体");
                }
            }
        } else {
            ToastWin.show("您的设备系统版本不支持缩放字体");
        }
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Records the content and its arguments and marks the load as plain HTML before delegating
        // to WebView.
        HTML = data;
        this.loadMode = LoadMode.HTML;
        this.mimeType = mimeType;
        this.encoding = encoding;
        super.loadData(data, mimeType, encoding);

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Also keeps baseUrl and historyUrl, so every argument of the last base-URL load is held
        // in fields.
        HTML = data;
        this.loadMode = LoadMode.HTMLWITHBASEURL;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.historyUrl = historyUrl;
        this.baseUrl = baseUrl;

        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        // Remembers the URL and the plain URL mode; NavHomePage loads through here too.
        URL = url;
        this.loadMode = LoadMode.URL;

        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // Keeps a reference to the header map along with the URL.
        URL = url;
        this.additionalHttpHeaders = additionalHttpHeaders;
        this.loadMode = LoadMode.URLWITHHEADER;

        super.loadUrl(url, additionalHttpHeaders);
    }

    public WebViewDisplayMode getMode() {
        return mode;
    }

    /**
     * MOBILE and DESKTOP always replace the config with a fresh one: MOBILE turns off zoom
     * buttons, double tap and touch zoom and turns adaptive layout on, and DESKTOP does the
     * reverse. CUSTOM keeps the current config and creates a default only when none exists.
     * Settings are then reapplied, and the page reloads only when isRefresh is true.
     */
    public void setMode(WebViewDisplayMode mode, boolean isRefresh) {
        this.mode = mode;

        if (config == null)
            config = new WebViewPlusConfig();

        if (mode != WebViewDisplayMode.CUSTOM) {
            config = new WebViewPlusConfig();
            config.setEnableZoomButtonDisplay(mode == WebViewDisplayMode.MOBILE ? false : true);
            config.setEnableZoomByDoubleTab(mode == WebViewDisplayMode.MOBILE ? false : true);
            config.setEnableZoomByTouchSlide(mode == WebViewDisplayMode.MOBILE ? false : true);
            config.setAdaptiveScreen(mode == WebViewDisplayMode.MOBILE ? true : false);
        }

        initWebViewByConfig();

        if (isRefresh)
            reload();
    }

    @Override
    public void reload() {
        super.reload();
    }

    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    private void initWebViewByConfig() {
        // Covers the constructor path where a null config was passed.
        if (config == null)
            this.config = new WebViewPlusConfig();
        // Runs on every setMode call, so changes take effect on the existing view. Adaptive mode
        // turns overview mode on, turns the wide viewport off and picks single-column layout; with
        // adaptive off, the layout algorithm is not touched here.
        WebSettings ws = getSettings();

        // 和setUseWideViewPort一起解决网页自适应问题
        ws.setLoadWithOverviewMode(config.isAdaptiveScreen());
        // 是否支持屏幕自适应
        ws.setUseWideViewPort(!config.isAdaptiveScreen());

        // 是否支持完全自适应
        if (config.isAdaptiveScreen())
            ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置字符集
        ws.setDefaultTextEncodingName(config.getTextEncode());

        // 0 is fully transparent ARGB, so whatever lies behind the view shows through.
        setBackgroundColor(0);

        // 设置支持缩放
        ws.setBuiltInZoomControls(config.isEnableZoomByTouchSlide());
        ws.setSupportZoom(config.isEnableZoomByTouchSlide());
        // Only the on-screen controls are removed; touch zoom stays as configured above.
        if (!config.isEnableZoomButtonDisplay())
            HidenZoomBtton(this);

        // 启用JS脚本执行
        ws.setJavaScriptEnabled(config.isEnableJS());

        // cacheStrategy must be one of the WebSettings cache mode constants.
        ws.setCacheMode(config.getCacheStrategy());
        ws.setNeedInitialFocus(false);

        // 自动加载图片
        ws.setLoadsImagesAutomatically(config.isAutoLoadImage());

        // 支持弹出多窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        ws.setSaveFormData(true);
        ws.setSavePassword(false);
        // 支持文件访问
        ws.setAllowFileAccess(config.isEnableUseFile());

        // A new listener is set on each call, and its onDownloadStart is empty, so downloads
        // started by pages are not handled.
        setDownloadListener(new WebViewPlusDownloadListener());

        ws.setDomStorageEnabled(true);

        ws.setDatabaseEnabled(true);

        // 支持弹出多窗口
        ws.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置UA
        String ua = ws.getUserAgentString();
        // MOBILE appends a marker to the device's default user agent; DESKTOP and CUSTOM replace
        // it entirely with a fixed desktop-style string.
        ws.setUserAgentString(
                mode == WebViewDisplayMode.MOBILE
                        ? ua
                        +"SADFramework ver/3.0;"
                        :
                        "Mozilla/5.0 (Windows NT 6.3; Trident/7.0; rv 11.0; SADFramework ver/3.0; notice/If you see these words, the APP was developed with the mobile application framework called SAD from China) like Gecko");

        // 放大缩小设置
        CurrFontSize = this.getSettings().getTextZoom();
        // Both current and baseline text zoom are reset here, so setMode restarts pinch stepping
        // from whatever zoom is in effect.
        ORGCurrFontSize = this.getSettings().getTextZoom();
        // Screen density stands in as the page scale until onScaleChanged reports one.
        CurrScale = DataConvert.getScreenDensity(getContext());
    }

    /**
     * Registers the object only when config enables JavaScript; page scripts can reach nothing on
     * it but toString.
     */
    public void setEnableVideo() {
        if (config.isEnableJS()) {
            this.addJavascriptInterface(new Object() {
                @Override
                @JavascriptInterface
                public String toString() {
                    return "injectedObject";
                }
            }, "_VideoEnabledWebView");
        }
    }

    /**
     * Looks up setDisplayZoomControls by name among the settings object's public methods at
     * runtime and calls the first match with false. A null element in params throws while its
     * class is read, and like any invoke failure it is printed and swallowed.
     */
    private static void setZoomControlGoneX(WebSettings view, Object... params) {
        Class classType;

        try {
            classType = view.getClass();

            Class[] argsClass = new Class[params.length];
            for (int i = 0, j = params.length; i < j; i++) {
                argsClass[i] = params[i].getClass();
            }

            Method[] ms = classType.getMethods();

            for (int x = 0; x < ms.length; x++) {
                if (ms[x].getName().equals("setDisplayZoomControls")) {
                    try {
                        ms[x].invoke(view, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces WebView's private mZoomButtonsController field with a new controller whose zoom
     * controls are GONE. If the field is missing or inaccessible, the error is printed and the
     * view keeps its controls.
     */
    private static void setZoomControlGone(View view) {
        Class classType;
        Field field;

        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");

            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private static void HidenZoomBtton(WebView mWebView) {

        // Build.VERSION.SDK holds the API level as a string. From Honeycomb (API 11) the settings
        // method is used; on earlier levels the field is replaced.
        if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
            setZoomControlGoneX(mWebView.getSettings(), false);
        } else {
            setZoomControlGone(mWebView);
        }
    }

    /**
     * Public entry, so any WebView and not only this class can have its zoom buttons hidden.
     */
    public static void HidenWebViewZoomBtton(WebView view) {
        HidenZoomBtton(view);
    }

    /**
     * True only when scaled content height exactly equals visible height plus scroll offset; it
     * uses WebView's getScale, not CurrScale.
     */
    public boolean isScrollBottom() {
        return (this.getContentHeight() * this.getScale() == (this.getHeight()
                + this.getScrollY())) ? true : false;
    }

    public String getHomePageUrl() {
        return homePageUrl;
    }

    public void setHomePageUrl(String homePageUrl) {
        this.homePageUrl = homePageUrl;
    }

    /**
     * The flag makes WebViewPlusClient.onPageFinished clear history, so the home page becomes the
     * first entry. That client exists only after setProccessListener, and the flag is reset after
     * the next finished page.
     */
    public void NavHomePage() {
        this.isHomePage = true;
        this.loadUrl(this.homePageUrl);
    }

    /**
     * Clears the WebView cache on the calling thread, then on a new thread deletes cache-dir files
     * last modified before now and the two named databases. destroyCompleted must not be null; it
     * runs on the main looper with a null argument even if cleanup threw.
     */
    public void doDestroy(final Context context, final DelegateAction destroyCompleted) {
            this.clearCache(true);
            new Thread() {
                @Override
                public void run() {
                    try {
                        clearCacheFolder(context.getCacheDir(), System.currentTimeMillis());

                        context.deleteDatabase("webview.db");
                        context.deleteDatabase("webviewCache.db");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            destroyCompleted.action(null);
                        }
                    });
                }
            }.start();
    }

    /**
     * Returns the number of deleted entries. numDays is compared directly with lastModified, so it
     * acts as a cutoff time in milliseconds. Subdirectories are emptied first so their own delete
     * can succeed, since File.delete fails on a non-empty directory. A null listing or any other
     * error stops the loop and keeps the count so far.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    public WebViewPlusProccessListener getProccessListener() {
        return proccessListener;
    }

    /**
     * Installs a fresh WebViewPlusClient and WebViewPlusChromeClient on each call, replacing any
     * clients set before. Without this call no events reach the listener and NavHomePage does not
     * clear history. A null listener still installs the clients.
     */
    public void setProccessListener(WebViewPlusProccessListener proccessListener) {
        this.proccessListener = proccessListener;

        setWebViewClient(new WebViewPlusClient());
        setWebChromeClient(new WebViewPlusChromeClient());
    }

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    public void setOnScrollChangedCallback(
            final OnScrollChangedCallback onScrollChangedCallback) {
        mOnScrollChangedCallback = onScrollChangedCallback;
    }

    // 监听滚动
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Bottom takes priority: within 1 px of the scaled content height only onScrollBottom
        // fires, at scrollY 0 onScroll and then onScrollTop fire, and elsewhere only onScroll
        // fires with the deltas. E.g. content 1000 at scale 2 is 2000 px, so height 800 with
        // scrollY 1200 counts as the bottom.
        float webcontent = this.getContentHeight() * CurrScale;// 等同于网页的高度
        float webnow = this.getHeight() + this.getScrollY(); // 当前webview的高度
        if (Math.abs(webcontent - webnow) < 1)

        {
            LogUtils.e(">>>>>>>>>>>>>>>>>>>>>已经处于底端");
            if (mOnScrollChangedCallback != null)
                mOnScrollChangedCallback.onScrollBottom(l, t, oldl, oldt);
        } else if (this.getScrollY() == 0) {
            if (mOnScrollChangedCallback != null) {
                mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
                mOnScrollChangedCallback.onScrollTop(l, t, oldl, oldt);
            }
        } else {
            if (mOnScrollChangedCallback != null)
                mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * From API 16 this finds setAllowUniversalAccessFromFileURLs by reflection and sets it to
     * true; below that level, or on any failure, nothing changes.
     */
    public void setAllowUniversalAccessFromFileURLs() {
        try {
            if (Build.VERSION.SDK_INT >= 16) {
                Class<?> clazz = getSettings().getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(getSettings(), true);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    //-----------------------------------------内部类-----------------------------
    public class WebViewPlusChromeClient extends WebChromeClient {
        /**
         * Each callback forwards to proccessListener only when one is set; progress is forwarded
         * before the default handling, title and custom-view events after it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onProgressChanged(view, newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onReceivedTitle(view, title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onShowCustomView(view, customViewCallback);
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onHideCustomView();
        }
    }

    /**
     * Forwards page events to proccessListener, clears history once the home page finishes and
     * tracks the page scale for onScrollChanged.
     */
    public class WebViewPlusClient extends WebViewClient {
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no listener this returns false, so the WebView loads url itself; otherwise the
            // listener decides, and true means the WebView does not load it.
            return WebViewPlus.this.proccessListener != null ? proccessListener.UseSysOrSelfToNav(view, url) : false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
            WebViewPlus.this.requestFocus();//支持获取手势焦点，输入用户名、密码或其他
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onPageFinished(view, url);

            // Clearing here leaves the home page as the only history entry; the flag is reset on
            // every finished page, home page or not.
            if (WebViewPlus.this.isHomePage)
                clearHistory();

            WebViewPlus.this.isHomePage = false;
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (WebViewPlus.this.proccessListener != null)
                WebViewPlus.this.proccessListener.onReceivedError(view, errorCode, description, failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            // Keeps CurrScale in step with zoom, so onScrollChanged measures content height in
            // current pixels.
            WebViewPlus.this.CurrScale = newScale;
        }
    }
}
