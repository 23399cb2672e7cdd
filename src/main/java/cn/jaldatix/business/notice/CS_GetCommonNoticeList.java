/*
 * Loads the common notice list either from a disk cache or from the server, reporting results
 * through a ResponseCallbackListener. With isReadCache true, getCommonNoticeList reads the
 * "GZNoticeItemData" key from the static cache manager; a hit is delivered in a posted Runnable,
 * while a miss or any exception falls back to the server request. The server path posts a JSON
 * body and passes four action nodes to postData: the formatting node parses the reply into
 * GZNoticeItemData objects and, on success, rewrites the cache with a ten-minute lifetime, while
 * the success, failure and completion nodes forward the response to the stored callback.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.os.Handler;

import cn.jaldatix.basic.bean.GZNoticeArea;
import cn.jaldatix.basic.bean.GZNoticeClass;
import cn.jaldatix.basic.bean.GZNoticeItemData;
import cn.jaldatix.basic.bean.GZNoticeItemDataSortType;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.component.activity.ApplicationInitUIBaseActivity;
import cn.jaldatix.basic.mvp.model.ClientRequestURL;
import cn.jaldatix.basic.mvp.model.ResponseCallbackListener;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO<获取订阅内容>
 * 
 * 
 */
public class CS_GetCommonNoticeList extends ClientRequestURL<String, ListData<GZNoticeItemData>> {

	/**
	 * Static, so every instance shares one cache manager; the read path creates it lazily and the
	 * formatting node replaces it with a write-mode one.
	 */
	public static AppCacheManager<String, ListData<GZNoticeItemData>> acm;
	private String cacheKey = "";

	public CS_GetCommonNoticeList(Context context) {
		super(context);
		// The context must be an ApplicationInitUIBaseActivity, otherwise this cast throws
		// ClassCastException.
		this.ac = (ApplicationInitUIBaseActivity) context;
	}

	/**
	 * @Description:使用缓存读取数据
	 */
	public void getCommonNoticeList(boolean isReadCache, ResponseCallbackListener callback) {
		// Stored in the field so the action nodes and the posted cache Runnable can reach it
		// later.
		this.callback = callback;
		if (isReadCache) {
			try {
				if (acm == null) {
					// 10485760L is 10 × 1024 × 1024.
					acm = new AppCacheManager<String, ListData<GZNoticeItemData>>(AppCacheManager.getCacheDir("common_notice_list",
							AppCacheManager.OP_MODE.READ), 10485760L, 239);
				}
				// The directory is reset to read mode on every call because the formatting node
				// may have replaced acm with a manager built for writing.
				acm.setCacheDiskDir(AppCacheManager.getCacheDir("common_notice_list", AppCacheManager.OP_MODE.READ));
				final HttpResponseData<String, ListData<GZNoticeItemData>> rds = new HttpResponseData<String, ListData<GZNoticeItemData>>(null);
				cacheKey = "GZNoticeItemData";
				ListData<GZNoticeItemData> cache = null;
				try {
					cache = acm.ReadCacheDataFromDisk(cacheKey, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// cache is null both on a miss and when the read threw, and either case falls
				// through to the server.
				if (cache == null) {
					System.err.println(">>>>>>>>>>>>>>>>>缓存为空");
					getGZNoticeItemDataFromServer(callback);
				} else {
					rds.setModelRes(cache);
					rds.setTaskState(ResultState.STATE_TASK_SUCCESS);
					// Cached data is delivered in a posted Runnable, after this method has
					// returned; OnCompeleted fires before OnSccess here.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							CS_GetCommonNoticeList.this.callback.OnCompeleted(rds);
							CS_GetCommonNoticeList.this.callback.OnSccess(rds);
						}
					});
				}
			} catch (Exception e) {
				// Any exception while setting up the cache also falls back to the server request.
				e.printStackTrace();
				LogUtils.i(">>>>>>>>>>>>>>>>>>>开始读取通知数据");
				getGZNoticeItemDataFromServer(callback);
			}
		} else {
			LogUtils.i(">>>>>>>>>>>>>>>>>>>开始读取通知数据");
			getGZNoticeItemDataFromServer(callback);
		}
	}

	private void getGZNoticeItemDataFromServer(ResponseCallbackListener callback) {
		try {
			String url = NetAPIManager.GetGZCommonNoticeLst.getUrl();
			String json = NetAPIManager.CreateJsonParams(null);
			LogUtils.i(">>>>>>>>>>提交" + json);
			postData(url, json, getOnFailureNode(), getOnFormattingNode(), getOnSuccessNode(), getOnCompletedNode());
		} catch (Exception e) {
			// This catch only shows a toast; none of the callback methods are called, so a caller
			// waiting on OnCompeleted is never told.
			ToastWin.show("请求错误-01");
		}
	}

	private TaskUnitActionNode getOnSuccessNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemData>>>(ResultState.STATE_TASK_SUCCESS) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemData>> action(Object... objAgs) {
				HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) objAgs[0];
				callback.OnSccess(rd);
				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemData>>>(ResultState.STATE_TASK_FORMATING) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemData>> action(Object... objAgs) {
				HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) objAgs[0];
				String xml = rd.getSuperRes();
				LogUtils.i("【supeRes】" + xml);
				// The body is parsed only when the transport step succeeded; otherwise rd passes
				// through unchanged.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
					ListData<GZNoticeItemData> model = new ListData<GZNoticeItemData>();
					try {
						JSONObject j = new JSONObject(xml);
						// optBoolean yields false when the flag is missing, so a reply without
						// isSuccess counts as a server error.
						boolean isSuccess = j.optBoolean("isSuccess");
						if (isSuccess) {
							JSONArray result = j.getJSONArray("result");
							model = HandlerData(result);
						} else {
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							// The error text is set on the shared STATE_TASK_FALID_COUSTOM state,
							// which is then attached to this response.
							ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}
					} catch (Exception e) {
						e.printStackTrace();
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						// model is assigned only after HandlerData returns, so a parse error
						// anywhere leaves it an empty list rather than a partial one.
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// The model is always set: the parsed list on success, an empty list on
					// failure.
					rd.setModelRes(model);
					System.out.println(">>>>>>>>顺利完成格式化");
					// Only successful results are cached; 10 × 60 × 1000 = 600000 ms, that is ten
					// minutes.
					if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
						try {
							// If this constructor throws, acm keeps its previous value, which may
							// be the read-mode manager or null.
							acm = new AppCacheManager<String, ListData<GZNoticeItemData>>(AppCacheManager.getCacheDir("common_notice_list",
									AppCacheManager.OP_MODE.WRITE), 10485760L, 239);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (acm != null) {
							acm.WriteCacheDataToDisk("GZNoticeItemData", model, 10l * 60l * 1000l);
						}
					}
				}
				return rd;
			}
		};
	}

	/**
	 * Each array element is converted by HandleGZNoticeItemData; an element that is not an object
	 * throws and aborts the whole list.
	 */
	public ListData<GZNoticeItemData> HandlerData(JSONArray ja) throws Exception {
		ListData<GZNoticeItemData> model = new ListData<GZNoticeItemData>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			GZNoticeItemData nd = HandleGZNoticeItemData(jo);
			model.add(nd);
		}
		return model;
	}

	/**
	 * Fields read with opt* fall back to defaults when absent ("" for strings, 0 for numbers,
	 * false for booleans). A missing last_info still yields an empty GZNoticeItemDataSortType on
	 * the item.
	 */
	public GZNoticeItemData HandleGZNoticeItemData(JSONObject jo) throws JSONException {
		GZNoticeItemData nd = new GZNoticeItemData();
		nd.setFold(jo.optBoolean("fold"));
		String tb = jo.optString("thumbnail");
		if (tb == null) {
			tb = "";
		}
		nd.setThumbnail(tb);
		nd.setId(jo.optLong("id"));
		nd.setName(jo.optString("name"));
		GZNoticeItemDataSortType li = new GZNoticeItemDataSortType();
		JSONObject jos = jo.optJSONObject("last_info");
		if (jos != null) {
			li.setTitle(jos.optString("title"));
			li.setCtype(jos.optString("ctype"));
			li.setId(jos.optLong("id"));
			li.setAllow_comment(jos.optBoolean("allow_comment"));
			// optLong gives 0 when up is absent, so the friendly count is built from 0.
			Long up = jos.optLong("up");
			li.setUp(up);
			if (up != null) {
				li.setUp_s(DataConvert.friendlyCount(up));
			}
			// Unlike the other fields, a missing or non-boolean voted throws JSONException, which
			// the formatting node turns into a parse failure for the whole reply.
			li.setVoted(jos.getBoolean("voted"));
			li.setDescription(jos.optString("description"));
			li.setPub_date(formatFriendlyTime(jos, "pub_date"));
			li.setUrl(jos.optString("url"));
			li.setSource(jos.optString("source"));
			li.setComments_count(jos.optInt("comments_count"));
			li.setDescription_short(jos.optString("description_short"));
			// class只有一个
			JSONObject joc = jos.optJSONObject("class");
			if (joc != null) {
				GZNoticeClass _class = new GZNoticeClass();
				_class.setId(joc.optInt("id"));
				_class.setName(joc.optString("name"));
				li.setThisClass(_class);
			}
			// area有多个
			JSONArray joa = jos.optJSONArray("areas");
			if (joa != null) {
				ListData<GZNoticeArea> alist = new ListData<GZNoticeArea>();
				for (int i = 0; i < joa.length(); i++) {
					GZNoticeArea area = new GZNoticeArea();
					JSONObject joaa = joa.getJSONObject(i);
					area.setId(joaa.optInt("id"));
					area.setName(joaa.optString("name"));
					alist.add(area);
				}
				li.setAreas(alist);
			}
		}
		nd.setLast_info(li);
		return nd;
	}

	private TaskUnitActionNode getOnFailureNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemData>>>(ResultState.STATE_TASK_FAILD) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemData>> action(Object... objAgs) {
				HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) objAgs[0];
				// Forwards the failed response, including any state set by the formatting node, to
				// the caller.
				callback.OnFailure(rd);
				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemData>>>(ResultState.STATE_TASK_COMPLETED) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemData>> action(Object... objAgs) {
				HttpResponseData<String, ListData<GZNoticeItemData>> rd = (HttpResponseData<String, ListData<GZNoticeItemData>>) objAgs[0];
				// Forwards completion to the caller; on the server path this goes through the
				// completed-state node passed to postData.
				callback.OnCompeleted(rd);
				return rd;
			}
		};
	}
}
