/*
 * Fetches the notice area tree from the server and hands it to a ResponseCallbackListener, both as
 * a tree and as flattened name lists. getAddressList stores the listener in the inherited callback
 * field. It then posts an empty-parameter JSON request with four TaskUnitActionNode handlers,
 * tagged with the failure, formatting, success and completed states. The formatting node builds
 * GZNoticeArea objects recursively through HandlerData and HandleGZNoticeArea, and
 * HandlerDataString then flattens the first three levels into three parallel name lists held in
 * fields. The other three nodes only forward the response to the matching callback method, so
 * callback must be set before the request is posted.
 */
package cn.jaldatix.business.notice;

import android.content.Context;

import cn.jaldatix.basic.bean.GZNoticeArea;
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

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获得获取地址列表
 *
 */
public class CS_GetRssAddressList extends ClientRequestURL<String, HashMap<String, Object>>
{
	/**
	 * Third-level names: entry i holds, for each child j of top-level area i, the list of that
	 * child's children's names.
	 */
	ListData<ArrayList<ArrayList<String>>> grandChildNames = new ListData<ArrayList<ArrayList<String>>>();
	/**
	 * Second-level names: entry i lists the names of the children of top-level area i.
	 */
	ListData<ArrayList<String>> childNames = new ListData<ArrayList<String>>();
	/**
	 * Top-level area names in server order; index i lines up with the same index in childNames and
	 * grandChildNames.
	 */
	ListData<String> areaNames = new ListData<String>();

	// 构造器
	public CS_GetRssAddressList(Context act)
	{
		super(act);

		// The context must be an ApplicationInitUIBaseActivity, or this cast throws
		// ClassCastException.
		ac = (ApplicationInitUIBaseActivity) act;
	}

	public void getAddressList(ResponseCallbackListener nrl)
	{

		// Set before posting because every node reads callback when it runs; a second call on the
		// same instance replaces the listener for any response still pending.
		callback = nrl;
		getGZNoticeAreaFromServer(nrl);

	}

	private void getGZNoticeAreaFromServer(ResponseCallbackListener nrl)
	{

		try
		{
			String url = NetAPIManager.GetGZNoticeAreas.getUrl();

			// The area list takes no request parameters, so null is passed.
			String json = NetAPIManager.CreateJsonParams(null);

			LogUtils.i(">>>>>>>>>>提交"+json);
			postData(url, json, getOnFailureNode(), getOnFormattingNode(), getOnSuccessNode(), getOnCompletedNode());
		}

		catch (Exception e)
		{
			// Only a toast is shown here; callback is not invoked, so the listener gets no failure
			// or completed call for this request.
			ToastWin.show("请求错误-01");
		};

	}

	private TaskUnitActionNode getOnSuccessNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, HashMap<String, Object>>>(ResultState.STATE_TASK_SUCCESS)

		{
			@Override
			public HttpResponseData<String, HashMap<String, Object>> action(Object... objs)

			{
				HttpResponseData<String, HashMap<String, Object>> rd = (HttpResponseData<String, HashMap<String, Object>>) objs[0];

				callback.OnSccess(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnFormattingNode()
	{

		return new TaskUnitActionNode<HttpResponseData<String, HashMap<String, Object>>>(ResultState.STATE_TASK_FORMATING) {

			@Override
			public HttpResponseData<String, HashMap<String, Object>> action(Object... objs) {

				HttpResponseData<String, HashMap<String, Object>> rd = (HttpResponseData<String, HashMap<String, Object>>) objs[0];
				String xml = rd.getSuperRes();
			
				LogUtils.i("【supeRes】" + xml);

				// Parsing runs only when the HTTP task succeeded; in any other state rd is
				// returned untouched.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS)
				{
					HashMap<String, Object> model = new HashMap<String, Object>();
					JSONObject j;

					try
					{
						j = new JSONObject(xml);
						// optBoolean yields false when the key is absent, so a body without
						// isSuccess takes the failure branch.
						boolean isSuccess = j.optBoolean("isSuccess");
						
						if (isSuccess) {
							JSONArray result = j.getJSONArray("result");
							
							ListData<GZNoticeArea> areasData = HandlerData(result);
							// Must run before the puts below, because it replaces the three name
							// fields with fresh lists; putting them first would store the previous
							// request's lists.
							HandlerDataString(areasData);
							
							// areasData holds the full tree, and areasData_0, _1 and _2 hold the
							// first-, second- and third-level name lists.
							model.put("areasData", areasData);
							model.put("areasData_2", grandChildNames);
							model.put("areasData_1", childNames);
							model.put("areasData_0", areaNames);
						} else {
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							
							// The description is written onto the shared STATE_TASK_FALID_COUSTOM
							// constant, so it holds the last error message that any request set.
							ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}
						
					}
					catch (Exception e)
					{

						e.printStackTrace();
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						// Any JSON or mapping exception, including a missing result array, is
						// reported as a data-parse error.
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// On any failure path the map is empty, so listeners must check the task state
					// before reading its keys.
					rd.setModelRes(model);
					System.out.println(">>>>>>>>顺利完成格式化");
				}
				return rd;
			}

		};

	}
	
	/**
	 * Covers three levels only and ignores deeper descendants. Example: A with children B (whose
	 * children are C and D) and E gives areaNames [A], childNames [[B, E]] and grandChildNames
	 * [[[C, D], []]]. A node without children still adds an empty list, which keeps the indexes
	 * aligned.
	 */
	public void HandlerDataString (ListData<GZNoticeArea> ja) throws Exception {
		this.grandChildNames = new ListData<ArrayList<ArrayList<String>>>();
		this.childNames = new ListData<ArrayList<String>>();
		this.areaNames = new ListData<String>();
		for (GZNoticeArea gzNoticeArea : ja) {
			areaNames.add(gzNoticeArea.getName()); // 一级
			
			ArrayList<String> childLevelNames = new ArrayList<String>();
			ArrayList<ArrayList<String>> grandChildLevelNames = new ArrayList<ArrayList<String>>();
			ListData<GZNoticeArea> c = gzNoticeArea.getChildren();
			// Calls size() directly, relying on HandleGZNoticeArea always setting a non-null
			// children list.
			if (c.size() > 0) {
				for (GZNoticeArea gzNoticeArea2 : c) {
					childLevelNames.add(gzNoticeArea2.getName());					
					
					ArrayList<String> names = new ArrayList<String>();
					if (gzNoticeArea2.getChildren().size() > 0) {
						for (GZNoticeArea gzNoticeArea3 : gzNoticeArea2.getChildren()) {
							names.add(gzNoticeArea3.getName());
						}
					}
					grandChildLevelNames.add(names);
				}
			}
			
			// 装二级
			childNames.add(childLevelNames);
			
			// 装三级
			grandChildNames.add(grandChildLevelNames);
		}
		
		
	}
	
	/**
	 * Returns the names of ja's direct children in order, or an empty list when it has none;
	 * grandchildren are not included.
	 */
	public ListData<String> _HandlerDataString (GZNoticeArea ja) throws Exception {
		ListData<String> s = new ListData<String>();
		
		ListData<GZNoticeArea> c = ja.getChildren();
		if (c.size() > 0) {
			for (GZNoticeArea gzNoticeArea : c) {
				
				s.add(gzNoticeArea.getName());
			}
			return s;
		} else {
			return s;
		}
		
		
	}
	
	/**
	 * Gives the same result as _HandlerDataString: the names of ja's direct children, or an empty
	 * list when there are none.
	 */
	public ListData<String> __HandlerDataString (GZNoticeArea ja) throws Exception {
		ListData<String> s = new ListData<String>();
		
		ListData<GZNoticeArea> c = ja.getChildren();
		if (c.size() > 0) {
			for (GZNoticeArea gzNoticeArea : c) {
				
				s.add(gzNoticeArea.getName());
			}
			return s;
		} else {
			return s;
		}
		
		
	}
	
	/**
	 * Maps each element to a GZNoticeArea in order, and the recursion through HandleGZNoticeArea
	 * builds whole subtrees. getJSONObject throws on a non-object element, which fails the entire
	 * parse.
	 */
	public ListData<GZNoticeArea> HandlerData (JSONArray ja) throws Exception {
		ListData<GZNoticeArea> model = new ListData<GZNoticeArea>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			
			GZNoticeArea nd = HandleGZNoticeArea(jo);
			model.add(nd);
		}
		return model;
	}

	public GZNoticeArea HandleGZNoticeArea (JSONObject jo) throws Exception {
		GZNoticeArea nd = new GZNoticeArea();
		// optInt and optString return 0 and an empty string for missing keys, so absent fields do
		// not throw.
		nd.setId(jo.optInt("id"));
		nd.setName(jo.optString("name"));
		
		// A leaf gets an empty list rather than null.
		ListData<GZNoticeArea> children = new ListData<GZNoticeArea>();
		JSONArray ja = jo.optJSONArray("children");
		if (ja != null && ja.length() > 0) {
			children = HandlerData(ja);
		}
		nd.setChildren(children);
		
		return nd;
	}
	
	private TaskUnitActionNode getOnFailureNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, HashMap<String, Object>>>(ResultState.STATE_TASK_FAILD)

		{
			@Override
			public HttpResponseData<String, HashMap<String, Object>> action(Object... objs)

			{
				HttpResponseData<String, HashMap<String, Object>> rd = (HttpResponseData<String, HashMap<String, Object>>) objs[0];

				callback.OnFailure(rd);
				return rd;
			}

		};

	}

	private TaskUnitActionNode getOnCompletedNode()

	{

		return new TaskUnitActionNode<HttpResponseData<String, HashMap<String, Object>>>(ResultState.STATE_TASK_COMPLETED)

		{
			@Override
			public HttpResponseData<String, HashMap<String, Object>> action(Object... objs)

			{
				HttpResponseData<String, HashMap<String, Object>> rd = (HttpResponseData<String, HashMap<String, Object>>) objs[0];

				callback.OnCompeleted(rd);
				return rd;
			}

		};

	}

}
