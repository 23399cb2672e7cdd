/*
 * Reads and edits notice subscriptions through a single endpoint, with the operation chosen by a
 * method string passed to the request body builder. The four public methods funnel into doAction.
 * doAction records the listener in callback and the method in currMethod, builds the body with the
 * matching NetAPIManager helper and posts it with four TaskUnitActionNode handlers. The formatting
 * node reads currMethod to decide how to parse the result: a list of GZNoticeRssItemData for get,
 * a single item for post and put, and the raw JSONObject for delete. The other nodes only forward
 * the response to the listener.
 */
package cn.jaldatix.business.notice;

import android.content.Context;

import cn.jaldatix.basic.bean.GZNoticeArea;
import cn.jaldatix.basic.bean.GZNoticeClass;
import cn.jaldatix.basic.bean.GZNoticeRssItemData;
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

public class CS_ManageNoticeRss extends ClientRequestURL<String, Object>
{
	/**
	 * Operation names passed to the NetAPIManager body builders and compared against currMethod
	 * when a response is parsed.
	 */
	public static final String NOTICE_RSS_EDIT_GET = "get";
	public static final String NOTICE_RSS_EDIT_POST = "post";
	public static final String NOTICE_RSS_EDIT_PUT = "put";
	public static final String NOTICE_RSS_EDIT_DELETE = "delete";
	
	/**
	 * Method of the latest doAction call; the formatting node reads it, so a response is parsed
	 * according to the last call made on this instance.
	 */
	private String currMethod = NOTICE_RSS_EDIT_GET;
	private String url;
	
	// 构造器
	public CS_ManageNoticeRss(Context act)
	{
		super(act);
		
		// Resolved once in the constructor; every operation posts to this same URL.
		url = NetAPIManager.ManageGZNoticeRss.getUrl();
		
		ac = (ApplicationInitUIBaseActivity) act;
	}

	
	public void getNoticeRss (ResponseCallbackListener nrl) {
		// get needs no area, id or data, so all three are null.
		doAction(NOTICE_RSS_EDIT_GET, nrl, null, null, null);
	}
	
	public void PostNoticeRss (int area_id, ListData<Integer> data, ResponseCallbackListener nrl) {
		doAction(NOTICE_RSS_EDIT_POST, nrl, area_id, null, data);
	}
	
	/**
	 * put is the only operation that passes area_id, id and data together.
	 */
	public void PutNoticeRss (int id, int area_id, ListData<Integer> data, ResponseCallbackListener nrl) {
		doAction(NOTICE_RSS_EDIT_PUT, nrl, area_id, id, data);
	}
	
	public void DeleteNoticeRss (int id, ResponseCallbackListener nrl) {
		// delete sends only the id.
		doAction(NOTICE_RSS_EDIT_DELETE, nrl, null, id, null);
	}
	
	private void doAction(String method, ResponseCallbackListener nrl, Integer area_id, Integer id, ListData<Integer> data)
	{
		callback = nrl;
		// Must be set before postData so that the formatting node sees this request's method.
		currMethod = method;
		try
		{

			
			// Stays empty if method matches none of the four constants; the public methods only
			// ever pass those constants.
			String json = "";
			
			if (NOTICE_RSS_EDIT_GET.equals(method)) {
				json = NetAPIManager.CreateJsonParams_GetNoticeRss(method);
				
			} else if (NOTICE_RSS_EDIT_POST.equals(method)) {
				json = NetAPIManager.CreateJsonParams_PostNoticeRss(method, area_id, data);
				
			} else if (NOTICE_RSS_EDIT_PUT.equals(method)) {
				json = NetAPIManager.CreateJsonParams_PutNoticeRss(method, area_id, data, id);
				
			} else if (NOTICE_RSS_EDIT_DELETE.equals(method)) {
				json = NetAPIManager.CreateJsonParams_DeleteNoticeRss(method, id);
			}
			
			LogUtils.i(">>>>>>>>>>获取通知订阅提交" + json);
			postData(url, json, getOnFailureNode(), getOnFormattingNode(), getOnSuccessNode(), getOnCompletedNode());

		}

		catch (Exception e)
		{
			e.printStackTrace();
			// Only a toast is shown; callback is not invoked for this request.
			ToastWin.show("请求错误-01");
		};

	}

	private TaskUnitActionNode getOnSuccessNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, Object>>(ResultState.STATE_TASK_SUCCESS)

		{
			@Override
			public HttpResponseData<String, Object> action(Object... objs)

			{
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) objs[0];
				
				callback.OnSccess(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnFormattingNode()
	{

		return new TaskUnitActionNode<HttpResponseData<String, Object>>(ResultState.STATE_TASK_FORMATING)
		{

			@Override
			public HttpResponseData<String, Object> action(Object... objs)
			{

				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) objs[0];
				String xml = rd.getSuperRes();
				

				LogUtils.i("【supeRes】" + xml);

				// Parsing runs only when the HTTP task succeeded; otherwise rd passes through
				// unchanged.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS)
				{
					Object o = new Object();
					JSONObject j;

					try
					{
						j = new JSONObject(xml);
						boolean isSuccess = j.optBoolean("isSuccess");
						if (isSuccess) {
							
							// The shape of result depends on the operation: an array for get and
							// an object for the others.
							if (currMethod.equals(NOTICE_RSS_EDIT_GET)) {
								JSONArray result = j.getJSONArray("result");
								o = HandlerData_Get(result);
								
							} else if (currMethod.equals(NOTICE_RSS_EDIT_POST) || currMethod.equals(NOTICE_RSS_EDIT_PUT)) {
								// post and put both answer with a single subscription object,
								// parsed like one get entry.
								JSONObject result = j.getJSONObject("result");
								o = HandlerData_Get_item(result);
								
							} else if (currMethod.equals(NOTICE_RSS_EDIT_DELETE)) {
								JSONObject result = j.getJSONObject("result");
								// delete passes the result object through unparsed.
								o = result;
								
							} else { // 没有相关类型
								rd.setTaskState(ResultState.STATE_TASK_FAILD);
								// The returned message is discarded here; the description below is
								// fixed.
								NetAPIManager.getErrorMessage(j);
								
								ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:未定义操作");
								rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
							}
							
						} else {
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							
							// This writes onto the shared STATE_TASK_FALID_COUSTOM constant, which
							// keeps the last message set by any request.
							ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}
						
					}
					catch (Exception e)
					{
						e.printStackTrace();
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						// Missing or wrongly typed result fields land here and are reported as a
						// data-parse error.
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// After any failure o is still a bare Object, so listeners must check the
					// state before casting it to the type expected for the method.
					rd.setModelRes(o);
					
				}
				return rd;
			}

		};

	}

	/**
	 * Declared as Object but returns a ListData of GZNoticeRssItemData. optJSONObject yields null
	 * for a non-object element, and the item parser then throws, which fails the whole parse.
	 */
	public Object HandlerData_Get (JSONArray ja) throws Exception {
		ListData<GZNoticeRssItemData> model = new ListData<GZNoticeRssItemData>();
		for (int i = 0; i < ja.length(); i++) {
			GZNoticeRssItemData grd = HandlerData_Get_item(ja.optJSONObject(i));
			model.add(grd);
		}
		return model;
	}
	
	public GZNoticeRssItemData HandlerData_Get_item (JSONObject jo) throws JSONException {
		GZNoticeRssItemData gd = new GZNoticeRssItemData();
		gd.setId(jo.optInt("id"));
		
		GZNoticeArea area = new GZNoticeArea();
		// A missing area leaves an empty GZNoticeArea with default fields rather than null.
		JSONObject jo_a = jo.optJSONObject("area");
		
		if (jo_a != null) {
			area.setId(jo_a.optInt("id"));
			area.setName(jo_a.optString("name"));
			
		}
		gd.setArea(area);
		
		JSONArray jo_c = jo.optJSONArray("classes");
		
		// Joins class names with a full-width comma: names X and Y give "X，Y", and no classes give
		// an empty string.
		String classdes = "";
		ListData<GZNoticeClass> listClasses = new ListData<GZNoticeClass>();
		if (jo_c != null) {
			
			for(int i = 0; i < jo_c.length(); i++){
				JSONObject jo_c_c = jo_c.optJSONObject(i);
				
				GZNoticeClass gc = new GZNoticeClass();
				gc.setId(jo_c_c.optInt("id"));
				String name = jo_c_c.optString("name");
				gc.setName(name);
				
				listClasses.add(gc);
				
				String sp = "，";
				// The first name gets no separator, so the string never starts with a comma.
				if (i == 0) {
					sp = "";
				}
				classdes += (sp + name);
			}
		}
		gd.setClassesDes(classdes);
		gd.setClasses(listClasses);
		
		return gd;
		
	}
	
	private TaskUnitActionNode getOnFailureNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, Object>>(ResultState.STATE_TASK_FAILD)

		{
			@Override
			public HttpResponseData<String, Object> action(Object... objs)

			{
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) objs[0];

				callback.OnFailure(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnCompletedNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, Object>>(ResultState.STATE_TASK_COMPLETED)

		{
			@Override
			public HttpResponseData<String, Object> action(Object... objs)

			{
				HttpResponseData<String, Object> rd = (HttpResponseData<String, Object>) objs[0];

				callback.OnCompeleted(rd);
				return rd;
			}

		};

	}
}
