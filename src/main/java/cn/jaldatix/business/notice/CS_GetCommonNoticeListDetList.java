/*
 * Loads a page of notice items for a class and hands the result to a ResponseCallbackListener,
 * taking it either from a shared on-disk cache or from a JSON request posted to the server.
 * getCommonNoticeListDetList is the entry point: it stores the listener in the inherited callback
 * field and uses the cache only for a first-page read that asks for it. On the server path, four
 * TaskUnitActionNode objects go to postData. The formatting node parses the reply into a ListData
 * and writes it back to the cache under the key set by the last cache read. The other nodes relay
 * the result to the listener.
 */
package cn.jaldatix.business.notice;

import android.content.Context;
import android.os.Handler;

import cn.jaldatix.basic.bean.GZNoticeArea;
import cn.jaldatix.basic.bean.GZNoticeClass;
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
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.net.http.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CS_GetCommonNoticeListDetList extends ClientRequestURL<String, ListData<GZNoticeItemDataSortType>> {

	/**
	 * Static, so one cache manager is shared by all instances; it stays null until the first cache
	 * read creates it, and until then no server reply is written to disk.
	 */
	public static AppCacheManager<String, ListData<GZNoticeItemDataSortType>> acm;

	public CS_GetCommonNoticeListDetList(Context context) {
		super(context);
		// The Context passed in must be an ApplicationInitUIBaseActivity, otherwise this cast
		// throws ClassCastException.
		ac = (ApplicationInitUIBaseActivity) context;
	}

	/**
	 * Assigned only in getGZNoticeItemDataFromLocalCache, and read later by the formatting node
	 * when it writes a reply to disk.
	 */
	private String cacheKey = "";

	/**
	 * Also read by the formatting node: while this is true, successful replies are not written to
	 * the cache.
	 */
	boolean isLoadMore = false;

	/**
	 * 公告分类
	 */
	private int classId = -1;

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	/**
	 * 分页偏移量
	 */
	private Long from_pk = (long) 0;

	public Long getFrom_pk() {
		return from_pk;
	}

	public void setFrom_pk(Long from_pk) {
		this.from_pk = from_pk;
	}

	/**
	 * 每页数量
	 */
	private int pagesize = 10;

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * Looks up the list for classId in the disk cache and, on a hit, delivers it to the listener;
	 * on a miss it falls back to the server. For example, classId 5 gives the key
	 * GZNoticeItemDataDet_5.
	 */
	public void getGZNoticeItemDataFromLocalCache(Long classId)
			throws Exception {
		// The manager is created lazily on first use, and the disk directory is set again on every
		// call, even when the manager already existed.
		if (null == CS_GetCommonNoticeListDetList.acm)
			CS_GetCommonNoticeListDetList.acm = new AppCacheManager<String, ListData<GZNoticeItemDataSortType>>(
					AppCacheManager.getCacheDir("common_notice_list_detlist",
							AppCacheManager.OP_MODE.READ), 10485760L,
					239);
		CS_GetCommonNoticeListDetList.acm
				.setCacheDiskDir(AppCacheManager.getCacheDir(
						"common_notice_list_detlist",
						AppCacheManager.OP_MODE.READ));
		final HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rds = new HttpResponseData<String, ListData<GZNoticeItemDataSortType>>(
				null);
		cacheKey = "GZNoticeItemDataDet_" + classId;
		ListData<GZNoticeItemDataSortType> cache = null;
		// Any read error is printed and leaves cache null, so a failing read is handled the same
		// way as a miss.
		try {
			cache = CS_GetCommonNoticeListDetList.acm.ReadCacheDataFromDisk(
					cacheKey, true);
			Log.i("【启用缓存】" + cacheKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (null == cache) {
			System.err.println(">>>>>>>>>>>>>>>>>缓存为空");
			// On a miss the request uses the from_pk field (0 unless setFrom_pk was called), not a
			// value passed in by the caller.
			getGZNoticeItemDataFromServer(classId, from_pk, this.callback);
		} else {
			rds.setModelRes(cache);
			rds.setTaskState(ResultState.STATE_TASK_SUCCESS);
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. Posting defers both callbacks until after this method returns, and on
			// this path OnCompeleted runs before OnSccess.
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					callback.OnCompeleted(rds);
					callback.OnSccess(rds);
				}
			});
		}

	}

	/**
	 * The listener is stored first because the cache path and every node read it from the field.
	 * The cache is consulted only when isReadCache is true and isLoadMore is false, so a load-more
	 * request always goes to the server.
	 */
	public void getCommonNoticeListDetList(Long classId, Long from_pk,
			boolean isLoadMore, boolean isReadCache, ResponseCallbackListener cb) {
		this.callback = cb;
		this.setLoadMore(isLoadMore);
		if ((isReadCache && !isLoadMore)) {
			try {
				getGZNoticeItemDataFromLocalCache(classId);
			} catch (Exception e) {
				e.printStackTrace();
				// If the cache path throws, the request goes to the server with the from_pk passed
				// to this method.
				getGZNoticeItemDataFromServer(classId, from_pk, this.callback);
			}
		} else
			getGZNoticeItemDataFromServer(classId, from_pk, this.callback);
	}

	@SuppressWarnings("unchecked")
	private void getGZNoticeItemDataFromServer(final Long classId,
			final Long from_pk,
			final ResponseCallbackListener callback) {
		// If building the request throws, a toast is shown and only the completed callback runs.
		try {
			final String url = NetAPIManager.GetGZCommonNoticeDetLst.getUrl();
			// The page size sent is always pagesize, which stays fixed at 10.
			final String json = NetAPIManager.CreateJsonParams_getCommonNoticeDetList(
					classId, from_pk, pagesize);
			LogUtils.i(">>>>>>>>>>提交" + json);
			// Each node is tagged with the ResultState it handles: failure, formatting, success
			// and completed.
			this.postData(url, json, this.getOnFailureNode(),
					this.getOnFormattingNode(), this.getOnSuccessNode(),
					this.getOnCompletedNode());
		} catch (Exception e) {
			ToastWin.show("请求错误-01");
			callback.OnCompeleted();
		}
	}

	/**
	 * The node reads callback from the field when it runs, so a later call that replaces the
	 * listener redirects a reply that is still pending.
	 */
	private TaskUnitActionNode getOnSuccessNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemDataSortType>>>(
				ResultState.STATE_TASK_SUCCESS) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemDataSortType>> action(
					Object... params) {
				@SuppressWarnings("unchecked")
				final HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) params[0];
				callback.OnSccess(rd);

				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemDataSortType>>>(
				ResultState.STATE_TASK_FORMATING) {
			@SuppressWarnings("unchecked")
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemDataSortType>> action(
					Object... params) {
				final HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) params[0];
				final String xml = rd.getSuperRes();
				LogUtils.i("【supeRes】" + xml);

				// Parsing happens only when the HTTP task succeeded; otherwise rd is returned
				// unchanged, with no model attached.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {

					ListData<GZNoticeItemDataSortType> model = new ListData<GZNoticeItemDataSortType>();
					try {
						JSONObject j = new JSONObject(xml);
						// optBoolean gives false when isSuccess is missing, so such a reply is
						// treated as a server error rather than a parse error.
						boolean isSuccess = j.optBoolean("isSuccess");
						if (isSuccess) {
							JSONArray result = j.getJSONArray("result");
							model = HandlerData(result);
						} else {
							rd.setTaskState(ResultState.STATE_TASK_FAILD);

							String err = NetAPIManager.getErrorMessage(j);
							// The message is stored on a shared ResultState constant, so it holds
							// the latest error text from any request that sets it.
							ResultState.STATE_TASK_FALID_COUSTOM
									.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// Any JSON or mapping error, including a missing result array or voted
						// field, marks the task failed with the data-parse state.
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}

					// The model is attached even on failure, in which case it is an empty list.
					rd.setModelRes(model);
					System.out.println(">>>>>>>>顺利完成格式化");

					// 写入缓存
					if ((rd.getTaskState() == ResultState.STATE_TASK_SUCCESS)
							&& (null != CS_GetCommonNoticeListDetList.acm)
							&& (!isLoadMore)) {
						Log.i("【写入缓存】" + cacheKey);
						CS_GetCommonNoticeListDetList.acm
								.WriteCacheDataToDisk(cacheKey, model, 600000L);
					}
				}
				return rd;
			}
		};
	}

	/**
	 * Maps each element in order. An empty array gives an empty list, and an element that is not
	 * an object makes getJSONObject throw.
	 */
	public ListData<GZNoticeItemDataSortType> HandlerData(JSONArray ja)
			throws Exception {
		ListData<GZNoticeItemDataSortType> model = new ListData<GZNoticeItemDataSortType>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			GZNoticeItemDataSortType nd = HandleGZNoticeItemData(jo);
			model.add(nd);
		}
		return model;
	}

	/**
	 * Builds one item from a notice object; a null argument returns an item with no fields set.
	 * Missing keys read through opt* take defaults ("", 0 or false). voted, however, is read with
	 * getBoolean, which throws JSONException when it is absent or not a boolean.
	 */
	public GZNoticeItemDataSortType HandleGZNoticeItemData(JSONObject jos)
			throws JSONException {
		GZNoticeItemDataSortType li = new GZNoticeItemDataSortType();
		if (null != jos ) {
			
			li.setTitle(jos.optString("title"));
			li.setCtype(jos.optString("ctype"));

			li.setId(jos.optLong("id"));
			li.setAllow_comment(jos.optBoolean("allow_comment"));
			Long up = jos.optLong("up");
			li.setUp(up);
			if (up != null) {
				li.setUp_s(DataConvert.friendlyCount(up));
			}
			li.setVoted(jos.getBoolean("voted"));
			li.setDescription(jos.optString("description"));

			li.setPub_date(
					formatFriendlyTimeHM(jos, "pub_date")
			);
			li.setUrl(jos.optString("url"));
			li.setSource(jos.optString("source"));

			li.setComments_count(jos.optInt("comments_count"));

			li.setDescription_short(jos.optString("description_short"));

			// class, areas and area_s are each applied only when present with the expected JSON
			// type. areas and area_s are parsed the same way into two separate lists.
			JSONObject joc = jos.optJSONObject("class");
			if (null != joc) {
				GZNoticeClass _class = new GZNoticeClass();
				_class.setId(joc.optInt("id"));
				_class.setName(joc.optString("name"));
				li.setThisClass(_class);
			}

			JSONArray joa = jos.optJSONArray("areas");
			if (null != joa) {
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

			JSONArray joas = jos.optJSONArray("area_s");

			if (null != joas) {
				ListData<GZNoticeArea> alist = new ListData<GZNoticeArea>();
				for (int i = 0; i < joas.length(); i++) {
					GZNoticeArea area = new GZNoticeArea();
					JSONObject joaa = joas.getJSONObject(i);
					area.setId(joaa.optInt("id"));
					area.setName(joaa.optString("name"));
					alist.add(area);
				}
				li.setArea_s(alist);
			}

		
		}
		return li;
	}

	private TaskUnitActionNode getOnFailureNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemDataSortType>>>(
				ResultState.STATE_TASK_FAILD) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemDataSortType>> action(
					Object... params) {
				final HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) params[0];
				// Hands the result to the listener's OnFailure and returns it unchanged.
				callback.OnFailure(rd);
				return rd;

			}
		};
	}

	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<GZNoticeItemDataSortType>>>(
				ResultState.STATE_TASK_COMPLETED) {
			@Override
			public HttpResponseData<String, ListData<GZNoticeItemDataSortType>> action(
					Object... params) {
				final HttpResponseData<String, ListData<GZNoticeItemDataSortType>> rd = (HttpResponseData<String, ListData<GZNoticeItemDataSortType>>) params[0];
				// On the server path the listener's completion call comes from here, while the
				// cache path calls OnCompeleted itself.
				callback.OnCompeleted(rd);
				return rd;

			}
		};
	}

}
