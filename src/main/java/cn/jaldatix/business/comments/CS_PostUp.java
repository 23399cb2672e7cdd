/*
 * Sends an up-vote for one comment and reads back the new count. PostUP stores the comment id and
 * callback, builds the URL and JSON body through NetAPIManager, and hands postData a "UTF-8"
 * argument plus four TaskUnitActionNode objects keyed by result state. The formatting node parses
 * the reply into a NewsCommentUP, or marks the response failed. That NewsCommentUP holds both the
 * raw count and a display string from DataConvert.friendlyCount. The other three nodes forward the
 * response to the callback field as it stands when they run.
 */
package cn.jaldatix.business.comments;

import android.content.Context;

import cn.jaldatix.basic.bean.NewsCommentUP;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

public class CS_PostUp  extends ClientRequestURL<String,NewsCommentUP>
{
	/**
	 * PostUP assigns only commentID among these fields; the request body is built from its
	 * arguments.
	 */
	Long newsID = 1L;
	Long commentID = 0L;
	String ctype="";
	public CS_PostUp(Context context) {
		super(context);
		// Requires an ApplicationInitUIBaseActivity; any other Context throws ClassCastException.
		ac=(ApplicationInitUIBaseActivity) context;
	}
	public void PostUP(Long commentId,String ctype,ResponseCallbackListener callback)
	{
		this.commentID=commentId;
		// Stored before the request so the nodes built below can reach the listener.
		this.callback=callback;
		try 
		{
	        // The plain URL is used here, while posting a comment uses the HTTPS one.
	        String url = NetAPIManager.NewsPostUP.getUrl();
	        String json=NetAPIManager.CreateJsonParams_PostUP(commentId,ctype);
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
	    	// Any exception up to starting postData stops here with a toast; this method does not
	    	// call the callback.
	    	ToastWin.show("请求错误-01");
	    }
	}
	/**
     * 请求成功
     */
    private TaskUnitActionNode getOnSuccessNode (){
        return new TaskUnitActionNode<HttpResponseData<String, NewsCommentUP>>(ResultState.STATE_TASK_SUCCESS){
            @Override
            public HttpResponseData<String, NewsCommentUP> action(Object... arguments){
            	HttpResponseData<String, NewsCommentUP> rd=(HttpResponseData<String, NewsCommentUP>) arguments[0];
            	callback.OnSccess(rd);
            	return rd;
            }
        };
    }
    private TaskUnitActionNode getOnFormattingNode (){
        return new TaskUnitActionNode<HttpResponseData<String, NewsCommentUP>>(ResultState.STATE_TASK_FORMATING){
            @Override
            public HttpResponseData<String, NewsCommentUP> action(Object... arguments){
            	HttpResponseData<String, NewsCommentUP> rd=(HttpResponseData<String, NewsCommentUP>) arguments[0];
                String xml = rd.getSuperRes();
                LogUtils.i("【supeRes】"+xml);
                // Other transport states skip parsing and return the response without a model.
                if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS)
                {
                	NewsCommentUP model =new NewsCommentUP();
                	try
                	{
                		final JSONObject j = new JSONObject(xml);
                		final boolean isSuccess=j.getBoolean("isSuccess");
                		
                		if(isSuccess)
                		{
                			// result is required; its absence throws and is reported as a
                			// data-parse failure.
                			final JSONObject result= j.getJSONObject("result");
	                		model=HandlerData(result);
                		}
                		else
                		{

                			rd.setTaskState(ResultState.STATE_TASK_FAILD);
                			String err=NetAPIManager.getErrorMessage(j);
                			// Writes into the shared STATE_TASK_FALID_COUSTOM object, so each
                			// failure replaces its description.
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
                	// Set on every path of this branch, so failures still carry an empty
                	// NewsCommentUP.
                	rd.setModelRes(model);
                }
                return rd;
            }
        };
    }


    public NewsCommentUP HandlerData(JSONObject jo)throws Exception
    {
    	final NewsCommentUP nd=new NewsCommentUP();
    	// count is read twice, as a long for the display string and as an int for the raw value; a
    	// missing or non-numeric count throws here, before either setter runs.
    	final String count_s=DataConvert.friendlyCount(jo.getLong("count"));
    	nd.setCount(jo.getInt("count"));
    	nd.setCount_s(count_s);
    	return nd;
    }
    /**
     * 请求失败
     */
    private TaskUnitActionNode getOnFailureNode (){
        return new TaskUnitActionNode<HttpResponseData<String, NewsCommentUP>>(ResultState.STATE_TASK_FAILD){
            @Override
            public HttpResponseData<String, NewsCommentUP> action(Object... arguments){
            	HttpResponseData<String, NewsCommentUP> rd=(HttpResponseData<String, NewsCommentUP>) arguments[0];
            	callback.OnFailure(rd);
            	
                return rd;
            }
        };
    }
    
    /**
     * 请求完成
     */
    private TaskUnitActionNode getOnCompletedNode (){
        return new TaskUnitActionNode<HttpResponseData<String, NewsCommentUP>>(ResultState.STATE_TASK_COMPLETED){
            @Override
            public HttpResponseData<String, NewsCommentUP> action(Object... arguments){
            	HttpResponseData<String, NewsCommentUP> rd=(HttpResponseData<String, NewsCommentUP>) arguments[0];
            	callback.OnCompeleted(rd);
            	return rd;
            }
        };
    }
	
}
