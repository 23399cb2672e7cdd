/*
 * Fetches the notice class tree from the server and delivers it to a ResponseCallbackListener as a
 * ListData of GZNoticeClass. getGZNoticeClass stores the listener in the inherited callback field.
 * It then posts an empty-parameter JSON request with four TaskUnitActionNode handlers, tagged with
 * the failure, formatting, success and completed states. The formatting node parses the body
 * through the recursive pair HandlerData and HandleGZNoticeClass, and the other three nodes only
 * forward the response to the matching callback method.
 */
package cn.jaldatix.business.notice;

import android.content.Context;

import cn.jaldatix.basic.bean.GZNoticeClass;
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

/**
 * 获得文章类别列表
 *
 */
public class CS_GetRssClassList extends ClientRequestURL<String, ListData<GZNoticeClass>>
{
	// 构造器
	public CS_GetRssClassList(Context act)
	{
		super(act);

		// The context must be an ApplicationInitUIBaseActivity, or this cast throws
		// ClassCastException.
		ac = (ApplicationInitUIBaseActivity) act;
	}

	public void getGZNoticeClass(ResponseCallbackListener nrl)
	{

		// Set before posting because every node reads callback when it runs; a later call on the
		// same instance replaces it.
		callback = nrl;
		getGZNoticeClassFromServer(nrl);

	}

	private void getGZNoticeClassFromServer(ResponseCallbackListener nrl)
	{

		try
		{
			String url = NetAPIManager.GetGZNoticeClass.getUrl();

			String json = NetAPIManager.CreateJsonParams(null);

			LogUtils.i(">>>>>>>>>>提交"+json);
			postData(url, json, getOnFailureNode(), getOnFormattingNode(), getOnSuccessNode(), getOnCompletedNode());
		}

		catch (Exception e)
		{
			// Only a toast is shown; the listener receives no callback for this request.
			ToastWin.show("请求错误-01");
		};

	}

	private TaskUnitActionNode getOnSuccessNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeClass>>>(ResultState.STATE_TASK_SUCCESS)

		{
			@Override
			public HttpResponseData<String, ListData<GZNoticeClass>> action(Object... objs)

			{
				HttpResponseData<String, ListData<GZNoticeClass>> rd = (HttpResponseData<String, ListData<GZNoticeClass>>) objs[0];

				callback.OnSccess(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnFormattingNode()
	{

		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeClass>>>(ResultState.STATE_TASK_FORMATING) {

			@Override
			public HttpResponseData<String, ListData<GZNoticeClass>> action(Object... objs) {

				HttpResponseData<String, ListData<GZNoticeClass>> rd = (HttpResponseData<String, ListData<GZNoticeClass>>) objs[0];
				String xml = rd.getSuperRes();
			
				LogUtils.i("【supeRes】" + xml);

				// Parsing runs only when the HTTP task succeeded; in any other state rd passes
				// through unchanged.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS)
				{
					ListData<GZNoticeClass> model = new ListData<GZNoticeClass>();
					JSONObject j;

					try
					{
						j = new JSONObject(xml);
						// A missing isSuccess key reads as false and takes the failure branch.
						boolean isSuccess = j.optBoolean("isSuccess");
						if (isSuccess) {
							JSONArray result = j.getJSONArray("result");
							model = HandlerData(result);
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
						// Any exception, such as a missing result array or a non-object element,
						// is reported as a data-parse error.
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// On failure the model is an empty list, the same as an empty result, so
					// listeners must check the task state.
					rd.setModelRes(model);
					System.out.println(">>>>>>>>顺利完成格式化");
				}
				return rd;
			}

		};

	}

	/**
	 * Converts each element in order, recursing into children; a non-object element makes
	 * getJSONObject throw and fails the whole parse.
	 */
	public ListData<GZNoticeClass> HandlerData (JSONArray ja) throws Exception {
		ListData<GZNoticeClass> model = new ListData<GZNoticeClass>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			
			GZNoticeClass nd = HandleGZNoticeClass(jo);
			model.add(nd);
		}
		return model;
	}

	public GZNoticeClass HandleGZNoticeClass (JSONObject jo) throws Exception {
		GZNoticeClass nd = new GZNoticeClass();
		// Missing keys give defaults instead of throwing: 0 for id, an empty string for name and
		// false for fold.
		nd.setId(jo.optInt("id"));
		nd.setName(jo.optString("name"));
		nd.setFold(jo.optBoolean("fold"));
		
		// A leaf gets an empty list rather than null, so callers can iterate children without a
		// null check.
		ListData<GZNoticeClass> children = new ListData<GZNoticeClass>();
		JSONArray ja = jo.optJSONArray("children");
		if (ja != null && ja.length() > 0) {
			children = HandlerData(ja);
		}
		nd.setChildren(children);
		
		return nd;
	}
	
	private TaskUnitActionNode getOnFailureNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeClass>>>(ResultState.STATE_TASK_FAILD)

		{
			@Override
			public HttpResponseData<String, ListData<GZNoticeClass>> action(Object... objs)

			{
				HttpResponseData<String, ListData<GZNoticeClass>> rd = (HttpResponseData<String, ListData<GZNoticeClass>>) objs[0];

				callback.OnFailure(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnCompletedNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeClass>>>(ResultState.STATE_TASK_COMPLETED)

		{
			@Override
			public HttpResponseData<String, ListData<GZNoticeClass>> action(Object... objs)

			{
				HttpResponseData<String, ListData<GZNoticeClass>> rd = (HttpResponseData<String, ListData<GZNoticeClass>>) objs[0];

				callback.OnCompeleted(rd);
				return rd;
			}

		};

	}

}
