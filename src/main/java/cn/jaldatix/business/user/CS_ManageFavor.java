/*
 * Sends favorites requests (add or cancel, fetch a page, delete by ids) through the inherited
 * postData pipeline and turns each JSON reply into a model for the caller. Every public request
 * method first stores the caller's listener in callback and the operation in currMethod, then
 * posts with the four nodes built below. The formatting node reads currMethod to decide how to
 * parse the reply, and the success, failure and completed nodes forward the response to that same
 * listener. Both fields belong to the instance, so one instance follows one request at a time, and
 * a new call replaces the listener and parse mode of the previous one.
 */
package cn.jaldatix.business.user;

import android.content.Context;

import cn.jaldatix.basic.bean.FavorItemData;
import cn.jaldatix.basic.bean.FavorItemInfoData;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏服务
 */

public class CS_ManageFavor extends ClientRequestURL<String, Object> {

    /**
     * Operation tags stored in currMethod; the formatting node compares against these strings to
     * pick a parser, so a new operation needs both a tag here and a branch there.
     */
    public static final String FAVOR_EDIT_GET = "get";

    public static final String FAVOR_EDIT_ADD = "add";

    public static final String FAVOR_EDIT_DELETE = "delete";
    public static final String FAVOR_EDIT_CANCEL = "cancel";
    /**
     * Holds the flag from the latest GetFavor call so callers can read it back with isLoadMore();
     * reply parsing does not look at it.
     */
    boolean isLoadMore;


    /**
     * Parse mode for the next reply; it starts as add and every request method overwrites it
     * before posting.
     */
    private String currMethod = FAVOR_EDIT_ADD;
    private String currUrl = NetAPIManager.AddFavor.getUrl();

    public CS_ManageFavor(Context context) {
        super(context);
        // The context must be an ApplicationInitUIBaseActivity, otherwise this cast throws
        // ClassCastException at construction.
        ac = (ApplicationInitUIBaseActivity) context;
    }

    private String ctype = "";

    /**
     * @param object_pk
     * @param ctype
     * @param callback
     */
    public void AddFavor(Long object_pk, String ctype,
                         ResponseCallbackListener callback) {

        // Passing "no" makes the four-argument overload choose add mode, so the reply is parsed
        // into a FavorItemData.
        AddFavor(object_pk, ctype, "no", callback);
    }

    /**
     * @param object_pk
     * @param ctype
     * @param cancel    true="yes"，false="no"
     * @param callback
     */
    public void AddFavor(Long object_pk, String ctype, String cancel,
                         ResponseCallbackListener callback) {

        this.callback = callback;
        this.currMethod = FAVOR_EDIT_ADD;
        this.ctype = ctype;

        // Only the exact string "yes" selects cancel mode; any other value, null included, keeps
        // add mode. In cancel mode the formatter hands back the raw result JSONObject instead of a
        // FavorItemData.
        this.currMethod = "yes".equals(cancel) ? FAVOR_EDIT_CANCEL : FAVOR_EDIT_ADD;

        try {
            String url = NetAPIManager.AddFavor.getUrl();
            // The cancel string is also sent to the server as given, so the same value shapes the
            // request and decides how its reply is parsed.
            String json = NetAPIManager.CreateJsonParams_AddFavor(object_pk,
                    ctype, cancel);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());
        } catch (Exception e) {
            // Errors while building parameters or posting end here with only a toast; the listener
            // is not called from this path, so the caller gets no OnFailure or OnCompeleted.
            ToastWin.show("请求错误-01");
        }
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public void GetFavor(boolean isLoadMore, int from_pk, int num,
                         ResponseCallbackListener callback) {

        this.callback = callback;
        // Get mode makes the formatter expect a JSON array under result and build a ListData of
        // FavorItemData from it.
        this.currMethod = FAVOR_EDIT_GET;
        this.isLoadMore = isLoadMore;

        try {
            String url = NetAPIManager.GetFavorList.getUrl();
            // from_pk and num are passed to NetAPIManager as the paging values; it decides how
            // they are encoded.
            String json = NetAPIManager.CreateJsonParams_GetFavorList(from_pk,
                    num);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());
        } catch (Exception e) {
            ToastWin.show("请求错误-01");
        }
    }

    public void DeleteFavor(ListData<Integer> ids,
                            ResponseCallbackListener callback) {

        this.callback = callback;
        // Delete mode returns the reply's result JSONObject as it is, without converting it.
        this.currMethod = FAVOR_EDIT_DELETE;
        this.isLoadMore = isLoadMore;

        try {
            String url = NetAPIManager.DeleteFavor.getUrl();
            String json = NetAPIManager.CreateJsonParams_DeleteFavor(ids);
            LogUtils.i(">>>>>>>>>>提交" + json);
            this.postData(url, json, getOnFailureNode(),
                    getOnFormattingNode(), getOnSuccessNode(),
                    getOnCompletedNode());
        } catch (Exception e) {
            ToastWin.show("请求错误-01");
        }
    }


    /**
     * Node for STATE_TASK_SUCCESS; it passes the response to the listener's OnSccess and returns
     * the same object to the pipeline.
     */
    private TaskUnitActionNode getOnSuccessNode() {


        return new TaskUnitActionNode<HttpResponseData<String, Object>>(
                ResultState.STATE_TASK_SUCCESS) {
            @Override
            public HttpResponseData<String, Object> action(Object... args) {
                HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
                callback.OnSccess(rd);
                return rd;
            }
        };
    }


    /**
     * Builds the STATE_TASK_FORMATING node, which turns the raw reply text into the model for the
     * current mode and marks the response failed when the reply is rejected or cannot be parsed.
     */
    private TaskUnitActionNode getOnFormattingNode() {


        return new TaskUnitActionNode<HttpResponseData<String, Object>>(
                ResultState.STATE_TASK_FORMATING) {
            @SuppressWarnings({"unused", "unchecked"})
            @Override
            public HttpResponseData<String, Object> action(Object... args) {
                HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
                String xml = rd.getSuperRes();
                LogUtils.i("【supeRes】" + xml);
                // Replies whose transport already failed are returned untouched, with no model
                // set.
                if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
                    Object modelRes = new Object();
                    JSONObject j;
                    try {
                        j = new JSONObject(xml);
                        // optBoolean yields false for a missing or non-boolean key, so a body
                        // without isSuccess takes the server-error branch below rather than the
                        // parse-error catch.
                        boolean isSuccess = j.optBoolean("isSuccess");
                        if (isSuccess) {

                            // Dispatch on the mode recorded by the request method. For example,
                            // after AddFavor(id, type, "yes", cb) currMethod is cancel, so the
                            // fourth branch returns result as a plain JSONObject.
                            if (currMethod.equals(FAVOR_EDIT_GET)) {
                                JSONArray result = j.getJSONArray("result");
                                modelRes = HandlerData_Get(result);

                            } else if (currMethod.equals(FAVOR_EDIT_ADD)) {
                                JSONObject result = j.getJSONObject("result");
                                modelRes = HandlerData_Get_item(result);
                            } else if (currMethod.equals(FAVOR_EDIT_DELETE)) {
                                JSONObject result = j.getJSONObject("result");
                                modelRes = result;
                            } else if (currMethod.equals(FAVOR_EDIT_CANCEL)) {
                                JSONObject result = j.getJSONObject("result");
                                modelRes = result;
                            } else {
                                // Reached only when currMethod holds a value outside the four
                                // tags; the reply is then reported as failed with an
                                // undefined-operation message.
                                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                                String err = NetAPIManager.getErrorMessage(j);
                                ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:未定义操作");
                                rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                            }

                        } else {
                            rd.setTaskState(ResultState.STATE_TASK_FAILD);
                            String err = NetAPIManager.getErrorMessage(j);
                            // The server's message is written onto the shared
                            // STATE_TASK_FALID_COUSTOM constant, which is then attached as the
                            // detailed state, so its description is that of the most recent
                            // failure.
                            ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                            rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                        }

                    } catch (Exception e) {
                        //解析数据错误
                        e.printStackTrace();
                        // Any exception from parsing or from a converter ends here as a data-parse
                        // failure, including a missing result key under getJSONArray or
                        // getJSONObject.
                        rd.setTaskState(ResultState.STATE_TASK_FAILD);
                        rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);

                    }

                    // The model is set whenever the transport succeeded, even after a rejected or
                    // unparsable reply; in those cases it is the placeholder new Object() from
                    // above, not null.
                    rd.setModelRes(modelRes);
                }
                return rd;
            }
        };
    }

    /**
     * Converts each element of the result array in order with HandlerData_Get_item; an empty array
     * gives an empty ListData. Elements are read with optJSONObject, so each is expected to be a
     * JSON object.
     */
    public Object HandlerData_Get(JSONArray ja) throws Exception {
        ListData<FavorItemData> model = new ListData<FavorItemData>();
        for (int i = 0; i < ja.length(); i++) {
            FavorItemData grd = HandlerData_Get_item(ja.optJSONObject(i));
            model.add(grd);
        }
        return model;

    }

    /**
     * Maps one favorite: the outer id and create_date come from the item itself, while ctype, id,
     * title and the link fields come from its nested object. The opt getters fill absent keys with
     * defaults (0, false, or the empty string from optString), so only the nested object itself
     * has to be present.
     */
    public FavorItemData HandlerData_Get_item(JSONObject jo) throws JSONException {
        FavorItemData gd = new FavorItemData();
        gd.setId(jo.optInt("id"));
        JSONObject jo_d = jo.optJSONObject("object");
        FavorItemInfoData data = new FavorItemInfoData();
        data.setCtype(jo_d.optString("ctype"));
        data.setId(jo_d.optLong("id"));
        data.setTitle(jo_d.optString("title"));
        data.setIs_external_link(jo_d.optBoolean("is_external_link"));
        data.setExternal_link_url(jo_d.optString("external_link_url"));
        // create_date is read from the outer item, not the nested object, and is converted by
        // formatFriendlyTime.
        data.setCreate_date(formatFriendlyTime(jo, "create_date"));
        gd.setData(data);
        return gd;
    }

    /**
     * Node for STATE_TASK_FAILD; it hands the response, including any detailed state set by the
     * formatter, to the listener's OnFailure.
     */
    private TaskUnitActionNode getOnFailureNode() {

        return new TaskUnitActionNode<HttpResponseData<String, Object>>(
                ResultState.STATE_TASK_FAILD) {
            @Override
            public HttpResponseData<String, Object> action(Object... args) {
                HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
                callback.OnFailure(rd);
                return rd;
            }
        };
    }

    /**
     * Node for STATE_TASK_COMPLETED; it forwards the response to OnCompeleted and returns it
     * unchanged.
     */
    private TaskUnitActionNode getOnCompletedNode() {

        return new TaskUnitActionNode<HttpResponseData<String, Object>>(
                ResultState.STATE_TASK_COMPLETED) {
            @Override
            public HttpResponseData<String, Object> action(Object... args) {
                HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) args[0];
                callback.OnCompeleted(rd);
                return rd;
            }
        };
    }

}
