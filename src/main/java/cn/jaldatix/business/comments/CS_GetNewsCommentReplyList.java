/*
 * Fetches one page of replies to a comment from the server and turns the JSON reply into a tree of
 * ArticleCommentItemData. Each public entry point funnels into the boolean overload. That overload
 * records the arguments, builds the URL and JSON body through NetAPIManager, and hands postData
 * four TaskUnitActionNode objects keyed by result state. The formatting node parses the raw text,
 * may downgrade the state to failed, and attaches the model. The success, failure and completed
 * nodes pass the response to the callback field, which they read when they run, so they report to
 * the listener given by the most recent call.
 */
package cn.jaldatix.business.comments;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleCommentItemData;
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
import org.json.JSONObject;

public class CS_GetNewsCommentReplyList  extends ClientRequestURL<String,ArticleCommentItemData>
{
	/**
	 * Copies of the last request's arguments; within this class only isLoadMore is read back,
	 * through its getter, and the request body is built from the method arguments rather than from
	 * these fields.
	 */
	boolean isLoadMore=false;
	long from_pk=0L;
	long commentId = 1L;
	long pageSize=10; 
	String ctype="";
	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * The cast requires an ApplicationInitUIBaseActivity; any other Context throws
	 * ClassCastException here.
	 */
	public CS_GetNewsCommentReplyList(Context context) {
		super(context);
		ac=(ApplicationInitUIBaseActivity) context;
	}
	/**
	 * 第1页获取
	 */
	public void getNewsCommentReplyList(long commentId,int pageSize ,ResponseCallbackListener callback)
	{
		// First page: from_pk is 0 and isLoadMore is false, with the long ids boxed to Long to
		// match the full overload.
		getNewsCommentReplyList(false, commentId,pageSize,0L,callback);
	}
	
	/**
	 * 加载回复列表 not isLoadMore
	 */
	public void getNewsCommentReplyList(long commentId,int pageSize ,long from_pk,ResponseCallbackListener callback)
	{
		// Also passes isLoadMore false, so a caller paging with from_pk still sees isLoadMore()
		// return false unless it uses the boolean overload.
		getNewsCommentReplyList(false,commentId,pageSize,from_pk,callback);
	}
	
	/**
	 * 加载回复列表
	 */
	public void getNewsCommentReplyList(boolean isloadMore,Long commentId,int pageSize ,Long from_pk,ResponseCallbackListener callback)
	{
		// Stored before the request so the nodes built below can reach the listener.
		this.callback=callback;
		this.isLoadMore=isloadMore;
		// These assignments sit before the try, so a null from_pk or commentId fails on unboxing
		// into the long fields and the NullPointerException reaches the caller instead of the
		// toast below.
		this.from_pk=from_pk;
		this.commentId=commentId;
		this.pageSize=pageSize;
		try 
		{
	        String url = NetAPIManager.NewsCommentReplyList.getUrl();// 服务端方法访问地址
	        String json=NetAPIManager.CreateJsonParams_GetNewsCommentReplyList(commentId,from_pk,pageSize);
	        LogUtils.i(">>>>>>>>>>提交"+json);
	        postData(
					url, 
					json, 
					getOnFailureNode(), 
					getOnFormattingNode(),
					getOnSuccessNode(),
					getOnCompletedNode());
	    }
	    catch(Exception e)	
	    {
	    	// Any exception while building the URL or body or while starting postData ends here: a
	    	// toast is shown and this method does not call the callback.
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
                // Parsing runs only when the transport reported success; any other state returns
                // the response as is, with no model set.
                if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS)
                {
                	ArticleCommentItemData model =new ArticleCommentItemData();
                	try
                	{
                		final JSONObject j = new JSONObject(xml);
                		// getBoolean throws when isSuccess is missing or not a boolean, which the
                		// catch below turns into a data-parse failure.
                		final boolean isSuccess=j.getBoolean("isSuccess");
                		if(isSuccess)
                		{
                			// optJSONObject yields null when result is absent or not an object;
                			// HandlerData then throws a NullPointerException on its first read,
                			// which also lands in the catch.
                			JSONObject result= j.optJSONObject("result");
	                		model=HandlerData(result);
                		}
                		else
                		{
                			rd.setTaskState(ResultState.STATE_TASK_FAILD);
                			String err=NetAPIManager.getErrorMessage(j);
                			// STATE_TASK_FALID_COUSTOM is reached through the class, so setDes
                			// changes the description of that shared object until the next call to
                			// setDes.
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
                	// Runs on every path inside the success branch, so a failed parse or an
                	// isSuccess of false still leaves an empty ArticleCommentItemData as the
                	// model.
                	rd.setModelRes(model);
                }
                return rd;
            }
        };
    }
    public long Int2long(int i)
    {
    	 // Same result as a widening cast: 7 becomes "7" and parses back to 7L, and -5 gives -5L.
    	 final String is= new StringBuilder(String.valueOf(i)).toString();
    	 final Long l=Long.parseLong(is);
    	 return l;
    }
	/**
	 * Parses the root comment. "voted" is required. When "children" is absent or not an array,
	 * the root gets an empty list of children.
	 * A null or missing parent_pk becomes 0 through optInt.
	 */
	public ArticleCommentItemData HandlerData(JSONObject jo)throws Exception
    {
    	final ArticleCommentItemData nd=new ArticleCommentItemData();
    	nd.setComment(jo.optString("comment"));
    	nd.setCtype(jo.optString("ctype"));
    	nd.setAvator(jo.optString("avator"));
    	nd.setName(jo.optString("name"));
    	nd.setParent_pk(jo.optInt("parent_pk"));
    	
    	// formatFriendlyTime comes from the superclass and receives the whole object plus the key
    	// to read.
    	final String dateStr=formatFriendlyTime(jo, "submit_date");
    	nd.setSubmitDate(dateStr);
    	nd.setUp(jo.optInt("up"));
    	nd.setId(jo.optLong("id"));
    	nd.setVoted(jo.getBoolean("voted"));
    	final JSONArray ja_children =jo.optJSONArray("children");
    	// The array overload reads two levels, so the tree has at most three: the root, its
    	// replies, and their replies. Each of those last items gets an empty children list, and
    	// any deeper children arrays are ignored.
    	final ListData<ArticleCommentItemData> children=ja_children==null ? new ListData<ArticleCommentItemData>() : this.HandlerData(ja_children);
    	nd.setChilidren(children);
    	return nd;
    }
	public ListData<ArticleCommentItemData> HandlerData(final JSONArray ja)throws Exception
    {
    	final ListData<ArticleCommentItemData> model =new ListData<ArticleCommentItemData>();
		for(int i=0;i<ja.length();i++)
		{
			
			// getJSONObject throws when an entry is not an object, failing the whole list rather
			// than skipping that entry.
			final JSONObject jo =ja.getJSONObject(i);
			final ArticleCommentItemData nd=new ArticleCommentItemData();
	    	nd.setComment(jo.optString("comment"));
	    	nd.setCtype(jo.optString("ctype"));
	    	nd.setAvator(jo.optString("avator"));
	    	nd.setName(jo.optString("name"));
	    	//判断parent_pk:父ID
	    	if(!jo.get("parent_pk").equals(null))
	    	{
	    		// optInt turns a numeric string such as "15" into 15 and any non-numeric value
	    		// into 0.
	    		nd.setParent_pk(jo.optInt("parent_pk"));
	    	}
	    	
	    	final String dateStr=formatFriendlyTime(jo, "submit_date");
	    	nd.setSubmitDate(dateStr);
	    	nd.setUp(jo.optInt("up"));
	    	nd.setId(jo.optLong("id"));
	    	// voted is required at this level too; a missing key throws and fails the whole list.
	    	nd.setVoted(jo.getBoolean("voted"));
	    	
	    	
	    	//判断是否有子评论
	    	final JSONArray ja_children =jo.optJSONArray("children");
    		// Without a children array, neither childrenCount nor children is set here, unlike the
    		// root in the object overload, which always gets a list.
    		if(ja_children!=null)
        	{
    			// At this level the count is the array's length, e.g. three nested objects give 3,
    			// while the nested items below take children_count from the server.
    			nd.setChildrenCount(ja_children.length());
    			ListData<ArticleCommentItemData> children=new ListData<ArticleCommentItemData>();
    			for(int j=0;j<ja_children.length();j++)
    			{
    				final JSONObject joc =ja_children.getJSONObject(j);
    				final ArticleCommentItemData ndc=new ArticleCommentItemData();
    		    	ndc.setComment(joc.optString("comment"));
    		    	ndc.setChildrenCount(joc.optInt("children_count"));
    		    	ndc.setCtype(joc.optString("ctype"));
    		    	ndc.setAvator(joc.optString("avator"));
    		    	ndc.setName(joc.optString("name"));
    		    	
    		    	if(!joc.get("parent_pk").equals(null))
    		    	{
    		    		ndc.setParent_pk(joc.optInt("parent_pk"));
    		    	}
    		    	
    		    	final String dateStr_c=formatFriendlyTime(joc, "submit_date");
    		    	ndc.setSubmitDate(dateStr_c);
    		    	ndc.setUp(joc.optInt("up"));
    		    	ndc.setId(joc.optLong("id"));
    		    	ndc.setVoted(joc.getBoolean("voted"));
    		    	// Nested items always get an empty list; a children array inside them is not
    		    	// read.
    		    	ndc.setChilidren(new ListData<ArticleCommentItemData>());
    		    	children.add(ndc);
    			}
    			nd.setChilidren(children);
        	}
	    	model.add(nd);
		}
		return model;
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
