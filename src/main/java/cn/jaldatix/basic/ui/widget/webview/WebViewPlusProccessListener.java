/*
 * Callbacks to which WebViewPlus's inner client classes forward page loading, title, error and
 * custom-view events, each only when a listener is set.
 */
package cn.jaldatix.basic.ui.widget.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebViewPlusProccessListener {
    public void onPrepare();
    /**
     * Returned from shouldOverrideUrlLoading, so true stops the WebView from loading url itself.
     */
    public boolean UseSysOrSelfToNav(WebView webView, String url);
    public void onProgressChanged(final WebView webView, int newProgress);
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
    public void onPageStarted(WebView webView, String url, Bitmap favicon);
    public void onPageFinished(WebView webView, String url);
    public void onReceivedTitle(WebView webView, String title);
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback);
    public void onHideCustomView();
}
