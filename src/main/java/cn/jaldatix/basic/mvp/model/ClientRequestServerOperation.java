/*
 * Serves as the base for models that reach the server through the framework's HTTP layer and pass
 * the results to registered callbacks. postData and downloadFile record the URL in CurrURL and
 * start an async request whose task ID is an MD5 of the URL, plus the JSON body for posts. The
 * nodes built by CreateFromServerTaskNode and CreateFromCacheTaskNode route each result state to
 * the HTTP or cache callback, and in the formatting state they run the subclass's formatting or
 * formatting_cache. The force2long and format helpers turn JSON values into numbers and display
 * times, returning 0 or empty text instead of throwing.
 */
package cn.jaldatix.basic.mvp.model;

import android.content.Context;

import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.function.net.http.SADHttpCoreFunctionPro;
import com.allelor.framework.logic.async.TaskProgressUIReporter;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.TimeTools;
import com.squareup.okhttp.Cache;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class ClientRequestServerOperation<T_super, T_model> extends SADHttpCoreFunctionPro<T_super, T_model> {

    /**
     * Set by postData and downloadFile before each request starts, so it holds the URL of the last
     * request begun.
     */
    private String CurrURL = "";

    public ClientRequestServerOperation(Context context) {
        super(context);
    }

    public String getCurrURL() {
        return CurrURL;
    }

    public void setCurrURL(String currURL) {
        CurrURL = currURL;
    }

    protected void postData(String url, String json, TaskUnitActionNode<HttpResponseData<T_super, T_model>>... node)
            throws Exception {
        LogUtils.i("【提交】" + json);
        CurrURL = url;
        // Requests with the same URL and body get the same task ID.
        SendRequestJsonAsyncByATPU(url, json, HttpRequestMethod.POST, "utf-8", getTaskId(url, json), node);
    }

    protected void downloadFile(String url, String dir, String filename, boolean isWantToAutoResum, TaskProgressUIReporter uiUpdateReporter, TaskUnitActionNode<HttpResponseData<T_super, T_model>>... node)
            throws Exception {
        CurrURL = url;
        // Download task IDs use the URL alone, so the directory and file name do not change them.
        DownloadFileByATPU(url, dir, filename, isWantToAutoResum, getTaskId(url), uiUpdateReporter, node);
    }

    /**
     * 根据网址和提交数据 获取任务ID
     */
    public String getTaskId(String url, String json) {
        // The ID is the MD5 of the plain concatenation, so it changes whenever either the URL text
        // or the body text changes.
        return DataConvert.EncodeToMD5(url + json);
    }

    /**
     * 根据网址 获取任务ID
     */
    public String getTaskId(String url) {
        return DataConvert.EncodeToMD5(url);
    }


    public long force2long(String is) {
        long l = 0;
        // isNumeric accepts only unsigned digit strings, so "-5" or "12a" give 0. Empty input is
        // excluded first because the pattern also matches an empty string. A digit string too long
        // for a long makes parseLong throw, which is caught and also gives 0.
        if (!DataConvert.isNullOrEmpty(is) && isNumeric(is))
            try {
                l = Long.parseLong(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return l;
    }

    public long force2long(Integer i) {
        long l = 0;
        // A null Integer becomes the text "null", which is not numeric, so the result is 0.
        String is = "" + i;
        l = force2long(is);
        return l;
    }

    public long force2long(Object i) {
        long l = 0;
        // Any object is converted through its text form: an opt result of 1700000000 gives
        // 1700000000L, and a missing key (null) gives 0.
        String is = "" + i;
        l = force2long(is);
        return l;
    }

    public String formatFriendlyTime(JSONObject jo, String key) {
        String s = "";
        try {
            // The stored value is multiplied by 1000 before formatting, so 60 becomes 60000; a
            // missing or non-numeric value becomes 0 and is still formatted.
            Long submitDate = force2long(jo.opt(key)) * 1000;
            s = DataConvert.friendly_time(TimeTools.DateTime(submitDate.longValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public String formatFriendlyTimeHM(JSONObject jo, String key) {
        String s = "";
        try {
            long submitDate = force2long(jo.opt(key)) * 1000;
            String sd = DataConvert.friendly_time(TimeTools.DateTime(submitDate));
            String sd2 = TimeTools.DateTime(submitDate, "HH:mm");
            // Joins the relative text and the hour:minute text with a single space.
            s = sd + " " + sd2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public String formatTimeDate(JSONObject jo, String key) {
        String s = "";
        try {
            long submitDate = force2long(jo.opt(key)) * 1000;
            s = TimeTools.DateTime(submitDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    public String formatTimeHM(JSONObject jo, String key) {
        String s = "";
        try {
            String sd2 = TimeTools.DateTime(force2long(jo.opt(key)) * 1000, "HH:mm");
            s = sd2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * @return 只是数字
     */
    public boolean isNumeric(String str) {
        // The * allows zero digits, so an empty string returns true.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }


    /**
     * Both callbacks start null; the task nodes check them on every call and do nothing while they
     * are unset.
     */
    private HttpTaskCompletedCallback<T_super, T_model> callback;
    private CacheTaskCompletedCallback<T_super, T_model> callback_cache;

    public HttpTaskCompletedCallback<T_super, T_model> getCallback() {
        return callback;
    }

    public void setCallback(HttpTaskCompletedCallback<T_super, T_model> callback) {
        this.callback = callback;
    }

    public CacheTaskCompletedCallback<T_super, T_model> getCallback_cache() {
        return callback_cache;
    }

    public void setCallback_cache(CacheTaskCompletedCallback<T_super, T_model> callback_cache) {
        this.callback_cache = callback_cache;
    }

    public TaskUnitActionNode<HttpResponseData<T_super, T_model>> CreateFromServerTaskNode(ResultState state) {
        return new TaskUnitActionNode<HttpResponseData<T_super, T_model>>(state) {

            @Override
            public HttpResponseData<T_super, T_model> action(
                    Object... o) {
                HttpResponseData<T_super, T_model> rd = null;
                // With no callback set, nothing runs, not even formatting, and null is returned.
                if (getState() != null && callback!=null) {
                    if (getState() == ResultState.STATE_TASK_SUCCESS) {
                        // The success, failure, completed and formatting branches each cast o[0]
                        // to the response type; a state that matches no branch returns null.
                        rd = (HttpResponseData<T_super, T_model>) o[0];
                        callback.OnSccess(rd);
                    } else if (getState() == ResultState.STATE_TASK_FAILD || getState() == ResultState.STATE_TASK_FALID_COUSTOM) {
                        rd = (HttpResponseData<T_super, T_model>) o[0];
                        callback.OnFailure(rd);
                    } else if (getState() == ResultState.STATE_TASK_COMPLETED) {
                        rd = (HttpResponseData<T_super, T_model>) o[0];
                        callback.OnCompeleted(rd);
                    } else if (getState() == ResultState.STATE_TASK_FORMATING) {
                        rd = (HttpResponseData<T_super, T_model>) o[0];
                        // Only the formatting state returns a changed object, because the
                        // subclass's formatting result replaces the response.
                        rd = formatting(rd);
                    } else if (getState() == ResultState.STATE_TASK_RUNNING) {
                        // Server progress arrives as a ready-made TaskProgress.
                        TaskProgress tp = (TaskProgress) o[0];
                        callback.OnUpdateProgress(tp);
                    }
                }
                return rd;
            }

        };
    }

    public TaskUnitActionNode<CacheResultData<T_super, T_model>> CreateFromCacheTaskNode(ResultState state) {
        return new TaskUnitActionNode<CacheResultData<T_super, T_model>>(state) {

            @Override
            public CacheResultData<T_super, T_model> action(
                    Object... o) {
                CacheResultData<T_super, T_model> rd = null;
                if (getState() != null && callback_cache!=null) {
                    if (getState() == ResultState.STATE_TASK_SUCCESS) {
                        rd = (CacheResultData<T_super, T_model>) o[0];
                        callback_cache.OnUseCacheSccess(rd);
                    } else if (getState() == ResultState.STATE_TASK_FAILD || getState() == ResultState.STATE_TASK_FALID_COUSTOM) {
                        rd = (CacheResultData<T_super, T_model>) o[0];
                        callback_cache.OnUseCacheFailure(rd);
                    } else if (getState() == ResultState.STATE_TASK_COMPLETED) {
                        rd = (CacheResultData<T_super, T_model>) o[0];
                        callback_cache.OnUseCacheCompeleted(rd);
                    } else if (getState() == ResultState.STATE_TASK_FORMATING) {
                        rd = (CacheResultData<T_super, T_model>) o[0];
                        rd = formatting_cache(rd);
                    } else if (getState() == ResultState.STATE_TASK_RUNNING) {
                        // Unlike the server node, cache progress arrives as two Longs, with the
                        // total in o[0] and the current amount in o[1], and is packed into a
                        // TaskProgress here.
                        long total = (Long) o[0];
                        long curr = (Long) o[1];
                        TaskProgress tp = new TaskProgress();
                        tp.setCurrProgress(curr);
                        tp.setTotalSize(total);
                        callback_cache.OnUseCacheUpdateProgress(tp);
                    }
                }
                return rd;
            }
        };
    }

    public void setOKHttpCache(long maxCacheSize) {
        try {
            // Places the directory under SADCacheDir/NetCache in write mode, and passes the same
            // byte limit to both the directory lookup and the OkHttp Cache.
            String dir = AppCacheManager.getCacheBaseDir("SADCacheDir" + File.separator + "NetCache", AppCacheManager.OP_MODE.WRITE, maxCacheSize);
            getHttpCompatibleWorker().getClient().setCache(new Cache(new File(dir), maxCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 数据需要分发给界面的时候，调用的回调函数
    // 在该方法里面统统处理完毕，保证返回的数据是展现给界面的真正数据
    public abstract HttpResponseData<T_super, T_model> formatting(
            HttpResponseData<T_super, T_model> hrd);

    //拿缓存的时候被调用
    public abstract CacheResultData<T_super, T_model> formatting_cache(
            CacheResultData<T_super, T_model> cdr);

}
