/*
 * Holds the options that WebViewPlus.initWebViewByConfig reads and applies to WebSettings; setMode
 * builds fresh instances for MOBILE and DESKTOP. The defaults turn on JavaScript, double-tap,
 * touch and button zoom, file access and automatic image loading, and leave adaptive layout off.
 */
package cn.jaldatix.basic.ui.widget.webview;

import android.webkit.WebSettings;

public class WebViewPlusConfig {
    private boolean isEnableJS = true; // 是否启用JS
    /**
     * False makes WebViewPlus swallow any press within 300 ms of the previous one.
     */
    private boolean isEnableZoomByDoubleTab = true;// 是否启用双击放大
    private boolean isEnableZoomByTouchSlide = true;// 是否启用双指滑动放大
    private boolean isEnableZoomButtonDisplay = true;// 是否显示放大按钮
    private boolean isEnablePlugin = true; // 是否启用插件
    /**
     * True selects overview mode, no wide viewport and single-column layout; setMode sets it only
     * for MOBILE.
     */
    private boolean isAdaptiveScreen = false;// 是否启用自适应显示
    /**
     * Passed to setDefaultTextEncodingName.
     */
    private String textEncode = "utf-8";
    /**
     * A WebSettings cache mode constant, passed straight to setCacheMode.
     */
    private int cacheStrategy = WebSettings.LOAD_DEFAULT;
    /**
     * Passed to setAllowFileAccess.
     */
    private boolean isEnableUseFile = true;
    private boolean isAutoLoadImage = true;


    public boolean isAutoLoadImage() {
        return isAutoLoadImage;
    }

    public void setAutoLoadImage(boolean autoLoadImage) {
        isAutoLoadImage = autoLoadImage;
    }

    public boolean isEnableUseFile() {
        return isEnableUseFile;
    }

    public void setEnableUseFile(boolean enableUseFile) {
        isEnableUseFile = enableUseFile;
    }

    public int getCacheStrategy() {
        return cacheStrategy;
    }

    public void setCacheStrategy(int cacheStrategy) {
        this.cacheStrategy = cacheStrategy;
    }

    public boolean isAdaptiveScreen() {
        return isAdaptiveScreen;
    }

    public void setAdaptiveScreen(boolean isAdaptiveScreen) {
        this.isAdaptiveScreen = isAdaptiveScreen;
    }

    public String getTextEncode() {
        return textEncode;
    }

    public void setTextEncode(String textEncode) {
        this.textEncode = textEncode;
    }

    public boolean isEnableJS() {
        return isEnableJS;
    }

    public void setEnableJS(boolean isEnableJS) {
        this.isEnableJS = isEnableJS;
    }

    public boolean isEnableZoomByDoubleTab() {
        return isEnableZoomByDoubleTab;
    }

    public void setEnableZoomByDoubleTab(boolean isEnableZoomByDoubleTab) {
        this.isEnableZoomByDoubleTab = isEnableZoomByDoubleTab;
    }

    public boolean isEnableZoomByTouchSlide() {
        return isEnableZoomByTouchSlide;
    }

    public void setEnableZoomByTouchSlide(boolean isEnableZoomByTouchSlide) {
        this.isEnableZoomByTouchSlide = isEnableZoomByTouchSlide;
    }

    public boolean isEnableZoomButtonDisplay() {
        return isEnableZoomButtonDisplay;
    }

    public void setEnableZoomButtonDisplay(boolean isEnableZoomButtonDisplay) {
        this.isEnableZoomButtonDisplay = isEnableZoomButtonDisplay;
    }

    public boolean isEnablePlugin() {
        return isEnablePlugin;
    }

    public void setEnablePlugin(boolean isEnablePlugin) {
        this.isEnablePlugin = isEnablePlugin;
    }

}
