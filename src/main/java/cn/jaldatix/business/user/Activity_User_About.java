/*
 * Shows a remote about page in a WebViewPlus that is built at runtime, drives a progress bar from
 * the page callbacks, and shows a refresh panel when loading fails. The activity acts as the web
 * view's process listener. It registers an imageShow bridge so page script can pass image lists as
 * JSON, which are parsed on a worker thread into static lists. Back steps through web history
 * before the activity finishes.
 */
package cn.jaldatix.business.user;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.NewsImageData;
import cn.jaldatix.basic.component.activity.ApplicationWithBaseLogicActivity;
import cn.jaldatix.basic.ui.anim.WidgetAnimHelper;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlus;
import cn.jaldatix.basic.ui.widget.webview.WebViewPlusProccessListener;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.logic.ioc.annotations.ConfigureView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_User_About extends ApplicationWithBaseLogicActivity implements WebViewPlusProccessListener {


    @Override
    public void AfterConfigSelfView() {
        super.AfterConfigSelfView();
        // initWebViewPlus must run first because loadurl dereferences wvp, which is null until
        // then.
        initWebViewPlus();
        loadurl(ABOUT_URL);
        NewSweetDialogInstance();
    }

    public void loadurl(String url) {
        wvp.loadUrl(url);
    }

    /**
     * Created in code rather than inflated, so it stays null until initWebViewPlus runs; onDestroy
     * checks for that.
     */
    WebViewPlus wvp;
    @ConfigureView(
            id = R.id.webview_container
    )
    LinearLayout wvp_container;
    @ConfigureView(
            id = R.id.wvp_pb
    )
    LinearLayout pb;

    /**
     * Builds the web view in MOBILE mode and adds it to the container. It then edits the layout
     * parameters the LinearLayout assigned during addView so the view fills the container. The
     * listener and JavaScript bridge are attached before any URL is loaded.
     */
    public void initWebViewPlus() {
        wvp_container = (LinearLayout) findViewById(R.id.webview_container);
        wvp = new WebViewPlus(this, WebViewPlus.WebViewDisplayMode.MOBILE);
        wvp_container.addView(wvp);
        ViewGroup.LayoutParams lp = wvp.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wvp.setProccessListener(this);
        // Page script reaches imageShow.view through the global named by
        // jsInterfaceName_imageShow.
        wvp.addJavascriptInterface(new imageShow(),jsInterfaceName_imageShow);
    }

    @Override
    protected void onDestroy() {
        // wvp is null if initWebViewPlus never ran, and teardown is skipped in that case.
        if (wvp != null) {
            wvp.stopLoading();
            // Loading is stopped first; the final destroy and child removal are handed to
            // doDestroy as a DelegateAction.
            wvp.doDestroy(this, new DelegateAction() {
                @Override
                public Object action(Object... args) {
                    wvp.destroy();
                    wvp.removeAllViews();
                    return null;
                }
            });
            wvp_container.removeView(wvp);
        }
        super.onDestroy();
    }

    @Override
    public void onPrepare() {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // pb is shown when a page starts, animated through WidgetAnimHelper as progress changes,
        // and hidden when the page finishes.
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {

    }

    @Override
    public void onHideCustomView() {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        WidgetAnimHelper.WebViewPlusLoading(pb, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String titleStr) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pb.setVisibility(View.GONE);
    }

    @ConfigureView(
            id = R.id.cs_load_layout
    )
    ViewGroup _refresh_layout;

    /**
     * The click attribute names refresh(View) as this button's handler.
     */
    @ConfigureView(
            click = "refresh",
            id = R.id.cs_btn_refresh
    )
    ImageView _refresh;

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // An error reveals the refresh panel, whose button calls refresh, and closes the sweet
        // dialog created in AfterConfigSelfView.
        _refresh_layout.setVisibility(View.VISIBLE);
        CloseSweetDialog();
    }

    @Override
    public boolean UseSysOrSelfToNav(WebView view, String url) {
        return false;
    }

    @Override
    public boolean isUseFragment() {
        return false;
    }

    /**
     * Plays a rebound animation on the tapped view, then reloads the current page if the web view
     * exists.
     */
    public void refresh(View v) {
        WidgetAnimHelper.SetViewClickSimpleReboundAnim(v);
        if (wvp != null) {
            wvp.reload();
        }
    }

    @Override
    public int ConfigSelfView() {
        return R.layout.activity_user_about;
    }

    private static final String ABOUT_URL = "https://movement.example/about/";
    String testHtml = "<html><head><title>HTTP Live Streaming Example</title></head>" +
            "<body>" +
            "<video src=\"http://media.example/CardImage/21/video/" +
            "20140305/20140305124807_37734.mp4\" height=\"300\" width=\"400\">" +
            "</video>" +
            "</body>" +
            "</html>";

    @Override
    public void KeyBack() {
        // Back goes one step in web history while any remains and finishes the activity only from
        // the first page; the top bar's left button routes here too.
        if (wvp.canGoBack()) {
            wvp.goBack();
        }else {
            finishCurrActivity();
        }
    }

    @Override
    public void initApplicationBar() {
        super.initApplicationBar();
        topBar_iv_L.setImageResource(R.drawable.nav_ic_back_bar);
        topBar_tv_C.setText("关于");

    }

    @Override
    public void topBar_layout_L_Click(View v) {
        super.topBar_layout_L_Click(v);
        KeyBack();
    }

    /**
     * These lists are static, so every instance of this activity and every bridge call share them;
     * view clears all three before refilling them. ListData is an ArrayList subtype, which lets it
     * fill the ArrayList-typed fields.
     */
    public static ListData<NewsImageData> images = new ListData<>();
    public static ArrayList<String> images_url = new ListData<>();
    public static ArrayList<String> images_dec = new ListData<>();
    public static String jsInterfaceName_imageShow = "jsInterfaceName_imageShow";

    public class imageShow {
        @JavascriptInterface
        public void view(final String json) {
            System.err.println(">>>>>>>>>>>>>>>>>获取图片点击：" + json);
            // Parsing runs on a new thread and the UI work is posted back with runOnUiThread,
            // because bridge calls do not arrive on the UI thread.
            new Thread() {
                public void run() {
                    images.clear();
                    images_url.clear();
                    images_dec.clear();
                    try {
                        JSONObject j = new JSONObject(json);
                        final int index = j.getInt("index");
                        JSONArray ja = j.getJSONArray("images");
                        for (int i = 0; i < ja.length(); i++) {
                            NewsImageData nid = new NewsImageData();
                            JSONObject joo = ja.getJSONObject(i);
                            // getString throws on a missing description or URL, which sends the
                            // whole parse to the catch with the lists only partly filled.
                            nid.setDes(joo.getString("description"));
                            nid.setId(i);
                            nid.setUrl(joo.getString("URL"));
                            images.add(nid);
                            images_url.add(joo.optString("URL"));
                            images_dec.add(joo.getString("description"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On the UI thread, this packs the URL list, the selected index
                                // and the description list into a map under intent_image_ keys,
                                // then applies a fade transition.
                                HashMap<String, Object> h = new HashMap<String, Object>();
                                h.put("intent_image_datalist", images_url);
                                h.put("intent_image_currID", index);
                                h.put("intent_image_desc", images_dec);
                                overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
                            }
                        });
                    } catch (Exception e) {
                        // Any JSON error, including a missing index or images key, ends here with
                        // a toast.
                        ToastWin.show("参数传递错误");
                    }
                }
            }.start();
        }
    }

}
