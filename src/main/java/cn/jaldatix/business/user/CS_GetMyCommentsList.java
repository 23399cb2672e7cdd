/*
 * Requests one page of the current user's comments and turns the JSON reply into a ListData of
 * MyNewsCommentItemData. getMyCommentList stores the paging arguments and the callback, builds the
 * URL and JSON body through NetAPIManager, and passes postData four nodes keyed by result state.
 * The formatting node parses the raw response and can switch a task that succeeded over HTTP to
 * failed. The success, failure and completed nodes forward the response to the stored callback.
 * The constructor casts the context, so it must be an ApplicationInitUIBaseActivity.
 */
package cn.jaldatix.business.user;

import android.content.Context;

import cn.jaldatix.basic.bean.MyNewsCommentItemData;
import cn.jaldatix.basic.bean.MyNewsCommentParent;
import cn.jaldatix.basic.bean.MyNewsCommentTarget;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.local.LocalUserManager;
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

///<summary>
///获取我的评论清单
///</summary>
public class CS_GetMyCommentsList extends ClientRequestURL<String, ListData<MyNewsCommentItemData>> {

    public CS_GetMyCommentsList(Context context){
        super(context);
        // Throws ClassCastException if the context is not an ApplicationInitUIBaseActivity.
        ac=(ApplicationInitUIBaseActivity)context;
    }

    /**
     * Set by getMyCommentList and read only through the getter; the request itself does not use
     * it.
     */
    boolean isLoadMore=false;
    public boolean isLoadMore() {
        return isLoadMore;
    }
    public void setLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /**
     * Hold the values from the last call. The request body is built from the method arguments
     * directly.
     */
    Long from_pk=0L;
    int pageSize=10;
    /// <summary>
    /// 获取我的评论列表
    /// </summary>
    /// <param name="isloadMore">是否加载更多</param>
    /// <param name="pageSize">每页条数</param>
    /// <param name="from_pk">起始主键</param>
    /// <param name="callback">回调接口</param>
    public void getMyCommentList(boolean isloadMore,int pageSize,Long from_pk,ResponseCallbackListener callback){
        // The callback lives in a field because the nodes read it when they run.
        this.callback=callback;
        this.isLoadMore=isloadMore;
        this.from_pk=from_pk;
        this.pageSize=pageSize;
        try{
            String url =NetAPIManager.GetMyComments.getUrl();
            String json = NetAPIManager.CreateJsonParams_GetMyCommentsList(from_pk,pageSize);
            LogUtils.i(">>>>>>>>>>提交"+json);
            // The four nodes are each tagged with the ResultState they handle: failure,
            // formatting, success and completion.
            postData(url, json,
                    getOnFailureNode(),
                    getOnFormattingNode(),
                    getOnSuccessNode(),
                    getOnCompletedNode());
        }catch(Exception e){
            // If building the URL or body or posting throws, only a toast is shown and the
            // callback is never invoked.
            ToastWin.show("请求错误-01");
        }
    }

    private TaskUnitActionNode getOnSuccessNode(){
        return new TaskUnitActionNode<HttpResponseData<String, ListData<MyNewsCommentItemData>>>(ResultState.STATE_TASK_SUCCESS) {
            @Override
            public HttpResponseData<String, ListData<MyNewsCommentItemData>> action(Object... o) {
                HttpResponseData<String, ListData<MyNewsCommentItemData>>rd=(HttpResponseData)o[0];
                //调用成功业务方法
                callback.OnSccess(rd);
                return rd;
            }
        };
    }
    private TaskUnitActionNode getOnFormattingNode(){
        return new TaskUnitActionNode<HttpResponseData<String, ListData<MyNewsCommentItemData>>>(ResultState.STATE_TASK_FORMATING) {
            @Override
            public HttpResponseData<String, ListData<MyNewsCommentItemData>> action(Object... o) {
                HttpResponseData<String, ListData<MyNewsCommentItemData>>rd=(HttpResponseData)o[0];
                String xml=rd.getSuperRes();
                LogUtils.i("【supeRes】"+xml);
                // Parses only when the transport stage succeeded. Otherwise rd comes back
                // unchanged and no model is set.
                if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS) {
                    ListData<MyNewsCommentItemData> model = new ListData<>();
                    //处理Json 对应URL
                    try {
                        JSONObject j = new JSONObject(xml);
                        // optBoolean gives false when the key is missing, so an answer without
                        // isSuccess is handled as an API failure.
                        boolean isSuccess = j.optBoolean("isSuccess");
                        if (isSuccess) {
                            JSONArray result = j.getJSONArray("result");
                            model=HandlerData(result);
                        } else { //如果失败执行
                            rd.setTaskState(ResultState.STATE_TASK_FAILD);
                            String err = NetAPIManager.getErrorMessage(j);
                            // The error text is written into the shared STATE_TASK_FALID_COUSTOM
                            // object, which is then attached as the detailed state.
                            ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:"+err);
                            rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        rd.setTaskState(ResultState.STATE_TASK_FAILD);
                        rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
                    }
                    // The model is set even on failure. If HandlerData did not finish, it is the
                    // empty list created above, so a transport success always carries a non-null
                    // list.
                    rd.setModelRes(model);
                }
                return rd;
            }
        };
    }

    /// <summary>
    /// 处理数据Json解析
    /// </summary>
    /// <param name="ja">JSONArray</param>
    public ListData<MyNewsCommentItemData> HandlerData(JSONArray ja)throws Exception{
        ListData<MyNewsCommentItemData> model=new ListData<MyNewsCommentItemData>();
        for(int i=0;i<ja.length();i++){
            JSONObject jo=ja.getJSONObject(i);
            MyNewsCommentItemData nd = HandleMyNewsCommentItemData(jo);
            model.add(nd);
        }
        return model;
    }

    /// <summary>
    /// MyNewsCommentItemData
    /// </summary>
    /// <param name="jo">Api传回结果</param>
    public MyNewsCommentItemData HandleMyNewsCommentItemData(JSONObject jo)throws JSONException{
        MyNewsCommentItemData nd=new MyNewsCommentItemData();
        Integer uid=jo.optInt("uid");
        // Requires a logged-in user, since getUid is called on the result directly.
        Integer curr_uid= LocalUserManager.getCurrLoginedUser().getUid();
        JSONObject jo_p = jo.optJSONObject("parent");
        //如果为当前用户评论行为
        if(uid.equals(curr_uid)) {
            if(jo_p!=null) { //如果存在父级
                nd.setMcType(MyNewsCommentItemData.MCType.CURR_REPLY_OTHERS);
                nd.setABAction("回复了");
            }else {
                nd.setMcType(MyNewsCommentItemData.MCType.CURR_COMMENT_ARTICLE);
                nd.setABAction("发表了评论");
            }
            nd.setName("我");
        }
        else{
            nd.setMcType(MyNewsCommentItemData.MCType.OTHERS_REPLY_CURR);
            nd.setName(jo.optString("name"));
            nd.setABAction("回复了");
        }
        nd.setUid(uid);
        if(jo_p!=null) //如果父级不为零
        {
            MyNewsCommentParent p = new MyNewsCommentParent();
            p.setComment(jo_p.optString("comment"));
            // The parent's raw uid value is compared with equals, so it matches only when the
            // parsed value equals the Integer uid.
            if(jo_p.opt("uid").equals(curr_uid))
                p.setName("我");
            else
                p.setName(jo_p.optString("name"));
            // get throws if root_id is missing. A JSON null is JSONObject.NULL, whose equals(null)
            // is true, so root_id is copied only when it holds a real value.
            if(!jo_p.get("root_id").equals(null))
                p.setRoot_id(jo_p.optInt("root_id"));
            p.setSubmitDate(jo_p.optString("submit_date"));
            p.setAvator(jo_p.optString("avator"));
            p.setCtype(jo_p.optString("ctype"));
            p.setId(jo_p.optLong("id"));
            p.setUid(jo_p.optInt("uid"));
            nd.setParent(p);
        }
        JSONObject jo_o=jo.optJSONObject("object");
        if(jo_o!=null)
        {
            MyNewsCommentTarget t = new MyNewsCommentTarget();
            t.setIs_external_link(jo_o.optBoolean("is_external_link"));
            t.setExternal_link_url(jo_o.optString("external_link_url"));
            // id is required here: getLong throws when it is missing, and the formatting node then
            // fails the whole page.
            t.setId(jo_o.getLong("id"));
            String o_ctype=jo_o.optString("ctype");
            t.setCtype(o_ctype);
            // tv_program_id is read only for targets whose ctype is "streams.video".
            if("streams.video".equals(o_ctype))
                t.setTv_program_id(jo_o.optInt("tv_program_id"));
            t.setTitle(jo_o.optString("title"));
            nd.setObject(t);
        }
        // Same rule as for the parent: the key must exist, and a JSON null leaves root_id unset.
        if(!jo.get("root_id").equals(null))
            nd.setRoot_id(jo.optLong("root_id"));
        nd.setChildrenCount(jo.optInt("children_count"));
        nd.setCtype(jo.optString("ctype"));
        nd.setAvator(jo.optString("avator"));
        nd.setId(jo.optLong("id"));
        nd.setSubmitDate(formatFriendlyTime(jo, "submit_date"));
        nd.setUp(jo.optInt("up"));
        nd.setVoted(jo.optBoolean("voted"));
        nd.setComment(jo.optString("comment"));
        // Name_A always keeps the raw JSON name, even where Name was replaced with "我".
        nd.setName_A(jo.optString("name"));
        return nd;
     }

    /**
     * Forwards a failed response to the stored callback. This includes responses the formatting
     * node marked failed.
     */
    private TaskUnitActionNode getOnFailureNode(){
        return new TaskUnitActionNode<HttpResponseData<String, ListData<MyNewsCommentItemData>>>(ResultState.STATE_TASK_FAILD) {
            @Override
            public HttpResponseData<String, ListData<MyNewsCommentItemData>> action(Object... o) {
                HttpResponseData<String, ListData<MyNewsCommentItemData>>rd=(HttpResponseData)o[0];
                //调用所有失败业务方法
                callback.OnFailure(rd);
                return rd;
            }
        };
    }

    /**
     * Forwards the final response to the callback, as the last node passed to postData.
     */
    private TaskUnitActionNode getOnCompletedNode(){
        return new TaskUnitActionNode<HttpResponseData<String, ListData<MyNewsCommentItemData>>>(ResultState.STATE_TASK_COMPLETED) {
            @Override
            public HttpResponseData<String, ListData<MyNewsCommentItemData>> action(Object... o) {
                HttpResponseData<String, ListData<MyNewsCommentItemData>>rd=(HttpResponseData)o[0];
                callback.OnCompeleted(rd);
                return rd;
            }
        };
    }

}
