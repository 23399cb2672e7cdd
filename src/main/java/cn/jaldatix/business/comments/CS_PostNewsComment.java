/*
 * Sends one comment to the server's comment endpoint and turns the returned record into an
 * ArticleCommentItemData. PostComment stores its arguments and builds the HTTPS URL and the JSON
 * body through NetAPIManager. It then hands postData a "UTF-8" argument plus four
 * TaskUnitActionNode objects keyed by result state. The formatting node parses the reply and may
 * downgrade the state to failed. The success, failure and completed nodes pass the response to the
 * callback field as it stands when they run.
 */
package cn.jaldatix.business.comments;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_PostNewsComment  extends ClientRequestURL<String,ArticleCommentItemData>
{
	/**
	 * Copies of the last call's arguments; the request body is built from the arguments
	 * themselves.
	 */
	Long newsID = 1L;
	Long commentID = 0L;
	String ctype="";
	CharSequence comment;
	public CS_PostNewsComment(Context context) {
		super(context);
		// Requires an ApplicationInitUIBaseActivity; any other Context throws ClassCastException.
		ac=(ApplicationInitUIBaseActivity) context;
	}
	public void PostComment(Long newsId, Long commentId, String ctype,CharSequence comment,ResponseCallbackListener callback)
	{
		// The fields are Long, so null ids are stored without unboxing and go on to
		// CreateJsonParams_PostComment as given.
		this.newsID=newsId;
		this.commentID=commentId;
		this.callback=callback;
		this.comment=comment;
		this.ctype=ctype;
		try 
		{
	        // Uses the HTTPS address of this endpoint, where the reply-list request uses getUrl.
	        String url = NetAPIManager.NewsPostComment.getHttpsUrl();
	        String json=NetAPIManager.CreateJsonParams_PostComment(newsId,commentId,ctype,comment);
	        LogUtils.i(">>>>>>>>>>提交"+json);
	        postData(
					url, 
					json,"UTF-8", 
					getOnFailureNode(), 
					getOnFormattingNode(),
					getOnSuccessNode(),
					getOnCompletedNode());
	    }
	    catch(Exception e)	
	    {
	    	// Exceptions from URL or body building or from postData stop here with a toast; this
	    	// method does not call the callback.
	    	ToastWin.show("请求错误-01");
	    }
	}
	/**
     * 请求成功
     */
    private TaskUnitActionNode getOnSuccessNode (){
        return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentItemData>>(ResultState.STATE_TASK_SUCCESS){
            @Override
            public HttpResponseData<String, ArticleCommentItemData> action(Object... arguments){
            	HttpResponseData<String, ArticleCommentItemData> rd=(HttpResponseData<String, ArticleCommentItemData>) arguments[0];
            	callback.OnSccess(rd);
            	return rd;
            }
        };
    }
    private TaskUnitActionNode getOnFormattingNode (){
        return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentItemData>>(ResultState.STATE_TASK_FORMATING){
            @Override
            public HttpResponseData<String, ArticleCommentItemData> action(Object... arguments){
            	HttpResponseData<String, ArticleCommentItemData> rd=(HttpResponseData<String, ArticleCommentItemData>) arguments[0];
                String xml = rd.getSuperRes();
                LogUtils.i("【supeRes】"+xml);
                // Only a transport success is parsed; other states return the response untouched.
                if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS)
                {
                	ArticleCommentItemData model =new ArticleCommentItemData();
                	try
                	{
                		final JSONObject j = new JSONObject(xml);
                		final boolean isSuccess=j.getBoolean("isSuccess");
                		if(isSuccess)
                		{
                			// Unlike the reply list, result is required: a missing or non-object
                			// value throws and becomes a data-parse failure.
                			final JSONObject result= j.getJSONObject("result");
	                		model=HandlerData(result);
                		}
                		else
                		{
                			rd.setTaskState(ResultState.STATE_TASK_FAILD);
                			String err=NetAPIManager.getErrorMessage(j);
                			// setDes mutates the shared STATE_TASK_FALID_COUSTOM object, so its
                			// text is whatever the latest failure wrote.
                			ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:"+err);
                			rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                		}
                		
                	}
                	catch(Exception e)
                	{
                		e.printStackTrace();
                		rd.setTaskState(ResultState.STATE_TASK_FAILD);
                		rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
                	}
                	// Set on every path of this branch, so failures carry an empty
                	// ArticleCommentItemData.
                	rd.setModelRes(model);
                }
                return rd;
            }
        };
    }


    /**
     * comment, id, submit_date, up and parent_pk must be present or this throws; comments_count
     * falls back to 0 and token to an empty string.
     */
    public ArticleCommentItemData HandlerData(JSONObject jo)throws Exception
    {
    	final ArticleCommentItemData nd=new ArticleCommentItemData();
    	nd.setComment(jo.getString("comment"));
    	nd.setId(jo.getLong("id"));
    	nd.setComments_count(jo.optLong("comments_count"));
    	//判断parent_pk:父ID
    	if(!jo.get("parent_pk").equals(null))
    	{
    		// The cast works only when the parser produced an Integer. A value of 12 passes, while
    		// 3000000000 (a Long), 12.5 (a Double) or "12" (a String) throws ClassCastException,
    		// reported as a data-parse failure.
    		nd.setParent_pk((Integer) jo.get("parent_pk"));
    	}
    	
    	// Stored as the raw string, not passed through formatFriendlyTime as the reply list does.
    	nd.setSubmitDate(jo.getString( "submit_date"));
    	nd.setToken(jo.optString("token",""));
    	nd.setUp(jo.getInt("up"));
    	
    	return nd;
    }
    /**
     * 请求失败
     */
    private TaskUnitActionNode getOnFailureNode (){
        return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentItemData>>(ResultState.STATE_TASK_FAILD){
            @Override
            public HttpResponseData<String, ArticleCommentItemData> action(Object... arguments){
            	HttpResponseData<String, ArticleCommentItemData> rd=(HttpResponseData<String, ArticleCommentItemData>) arguments[0];
            	callback.OnFailure(rd);
            	
                return rd;
            }
        };
    }
    
    /**
     * 请求完成
     */
    private TaskUnitActionNode getOnCompletedNode (){
        return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentItemData>>(ResultState.STATE_TASK_COMPLETED){
            @Override
            public HttpResponseData<String, ArticleCommentItemData> action(Object... arguments){
            	HttpResponseData<String, ArticleCommentItemData> rd=(HttpResponseData<String, ArticleCommentItemData>) arguments[0];
            	callback.OnCompeleted(rd);
            	return rd;
            }
        };
    }
	
}
