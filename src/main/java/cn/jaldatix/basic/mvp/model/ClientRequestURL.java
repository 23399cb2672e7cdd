/*
 * Serves as an older request base for models built on the framework's transition HTTP layer. Its
 * three postData overloads all send the JSON body by POST as UTF-8 with a task ID made from the
 * MD5 of URL plus body, and differ only in the extra arguments they accept. SyncSimplePostJSON
 * instead posts directly over HttpURLConnection and blocks until the reply has been read and
 * logged. The number and time helpers repeat those in ClientRequestServerOperation and behave the
 * same way.
 */
package cn.jaldatix.basic.mvp.model;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;

import com.allelor.framework.function.net.http.SADHttpCoreFunctionProTransitionOld;
import com.allelor.framework.logic.async.AsyncTaskProUnit;
import com.allelor.framework.logic.async.CountDownLatchPlus;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.logic.ioc.eventLine.EventBus;
import com.allelor.framework.utils.net.http.request.HttpRequestMethod;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;
import com.allelor.framework.utils.others.TimeTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class ClientRequestURL<T, object_T> extends
        SADHttpCoreFunctionProTransitionOld<T, object_T> implements Serializable {

    public ApplicationInitUIBaseActivity ac;
    private EventBus bus;
    protected ResponseCallbackListener callback;

    public EventBus getBus() {
        return bus;
    }

    public void setBus(EventBus bus) {
        this.bus = bus;
    }

    public ClientRequestURL(Context context) {
        super(context);
    }

    /**
     * 数据提交 taskId由网址和提交数据生成
     */
    protected void postData(String url, String json, TaskUnitActionNode... node)
            throws Exception {
        // All three overloads make this identical call and pass the node list through unchanged.
        SendRequestJsonAsyncByATPU(url, json, HttpRequestMethod.POST,
                "utf-8", getTaskId(url, json), node);
    }

    /**
     * 数据提交 taskType和latch不参与提交
     */
    protected void postData(String url, String json, AsyncTaskProUnit.TaskType taskType,
                            CountDownLatchPlus<HttpResponseData<T, object_T>> latch, TaskUnitActionNode... node) throws Exception {
        SendRequestJsonAsyncByATPU(url, json, HttpRequestMethod.POST,
                "utf-8", getTaskId(url, json), node);
    }

    /**
     * 数据提交 jsonEncode不参与提交
     */
    protected void postData(String url, String json, String jsonEncode,
                            TaskUnitActionNode... node) throws Exception {
        SendRequestJsonAsyncByATPU(url, json, HttpRequestMethod.POST,
                "utf-8", getTaskId(url, json), node);
    }

    public void asyncSimplePostJSON() {

    }

    // 同步提交JSON，响应内容只写入日志
    public HttpResponseData<T, object_T> SyncSimplePostJSON(
            String ADD_URL, JSONObject obj) {
        // The returned object is built from null here and is not filled later in this method, so
        // callers receive it as created.
        HttpResponseData<T, object_T> rd = new HttpResponseData<T, object_T>(
                null);
        // Only MalformedURLException, UnsupportedEncodingException and IOException are caught
        // below and printed; a runtime error such as a null obj reaches the caller.
        try {

            URL url = new URL(ADD_URL);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();

            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");// 传送的内容是通过form表单提交的
            // connect runs before the body is written; the stream opened next sends the JSON text
            // as UTF-8 bytes.
            connection.connect();
            DataOutputStream out = new DataOutputStream(
                    connection.getOutputStream());

            String content = obj.toString();

            out.write(content.getBytes("utf-8"));

            out.flush();

            out.close(); // flush and close

            BufferedReader reader = null;
            try {
            reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream()));

            StringBuffer sb = new StringBuffer("");

            String lines;

            // Lines are joined without separators, so a reply with the lines "a" and "b" is logged
            // as "ab".
            while ((lines = reader.readLine()) != null) {

                lines = new String(lines.getBytes(), "utf-8");

                sb.append(lines);

            }

            // The reply is read to the end and logged, but it is not parsed.
            LogUtils.i("" + sb);

            } finally {
                // The nested finally makes sure the connection is disconnected even if closing the
                // reader throws.
                try {
                    if (reader != null)
                        reader.close();
                } finally {
                    connection.disconnect();
                }
            }

        } catch (MalformedURLException e) {

            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }
        return rd;
    }

    public long force2long(String is) {
        long l = 0;
        // Follows the same rules as the copy in ClientRequestServerOperation: only unsigned digit
        // strings that fit in a long are parsed, and anything else, including the text "null",
        // gives 0. For example, "42" gives 42 and "4.2" gives 0.
        if (!OtherTools.isNullOrEmpty(is) && isNumeric(is))
            try {
                l = Long.parseLong(is);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return l;
    }

    public long force2long(Integer i) {
        long l = 0;
        String is = "" + i;
        l = force2long(is);
        return l;
    }

    public long force2long(Object i) {
        long l = 0;
        String is = "" + i;
        l = force2long(is);
        return l;
    }

    public String formatFriendlyTime(JSONObject jo, String key) {
        String s = "";
        try {
            // The value is scaled by 1000 before formatting, as in the other time helpers here; a
            // missing key is formatted as 0.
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
            // Only the hour and minute are formatted, with no date part.
            String sd2 = TimeTools.DateTime(force2long(jo.opt(key)) * 1000,
                    "HH:mm");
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
        // An empty string matches because * allows zero digits; force2long screens out empty input
        // before calling this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
    /**
     * 根据网址和提交数据 获取任务ID
     */
    public String getTaskId(String url, String json) {
        // The same URL and body always give the same ID, so repeated posts of one payload share a
        // task ID.
        return DataConvert.EncodeToMD5(url + json);
    }

    /**
     * 根据网址 获取任务ID
     */
    public String getTaskId(String url) {
        return DataConvert.EncodeToMD5(url);
    }
}
