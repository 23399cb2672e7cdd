/*
 * DownloadListener that WebViewPlus installs during setup; onDownloadStart has an empty body, so
 * page downloads trigger nothing.
 */
package cn.jaldatix.basic.ui.widget.webview;

import android.webkit.DownloadListener;

public class WebViewPlusDownloadListener implements DownloadListener{
    public WebViewPlusDownloadListener()
    {

    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
