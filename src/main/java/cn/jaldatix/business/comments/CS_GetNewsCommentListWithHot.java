/*
 * Requests the hot-plus-latest comment view of a news item and parses the reply into an
 * ArticleCommentsWithHot holding a hot list, a latest list and a hasHot flag. getNewsCommentList
 * stores its arguments, builds the JSON body with NetAPIManager and posts it to the with-hot URL
 * with failure, formatting, success and completed nodes. The formatting node expects result to be
 * an object and passes it to HandlerData, which calls getListData once per array and stamps hot
 * items with setHot(true). The nodes share the callback field, which holds whichever listener the
 * latest call stored.
 */
package cn.jaldatix.business.comments;

import android.content.Context;

import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.bean.ArticleCommentsWithHot;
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

public class CS_GetNewsCommentListWithHot extends
		ClientRequestURL<String, ArticleCommentsWithHot> {
	/**
	 * HandlerData reads isLoadMore when deciding hasHot, so it must match the request whose reply
	 * is being parsed. Every six-argument call overwrites it along with the other request fields.
	 */
	boolean isLoadMore = false;
	Long from_pk = 0L;// 从主楼的PK向后加载 就是主楼的最后一个的编号
	long newsId = 1;
	int pageSize = 10;
	String ctype = "";

	public CS_GetNewsCommentListWithHot(Context context) {
		super(context);
		// The cast requires the context to be an ApplicationInitUIBaseActivity, otherwise
		// construction throws ClassCastException.
		ac = (ApplicationInitUIBaseActivity) context;
	}

	public boolean isLoadMore() {
		return isLoadMore;
	}

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	/**
	 * 下拉下载列表
	 */
	public void getNewsCommentList(Long _newsId, int pSize, String _ctype,
			ResponseCallbackListener _callback) {
		getNewsCommentList(false, _newsId, pSize, 0l, _ctype, _callback);
	}

	/**
	 * 上拉加载
	 */
	public void getNewsCommentList(Long _newsId, int pSize,
			Long _from_comment_id, String _ctype,
			ResponseCallbackListener _callback) {
		getNewsCommentList(false, _newsId, pSize, _from_comment_id, _ctype,
				_callback);
	}

	/**
	 * 请求上拉加载更多
	 * 
	 * @param _isloadMore是否要加载更多，主要参数，传入false 是下拉刷新新的， 传入true，是上拉加载更多 传入pk
	 *                      加载从这个pk以后的数据，开头不带
	 */
	public void getNewsCommentList(boolean _isloadMore, Long _newsId,
			int _pageSize, Long _from_pk, String _ctype,
			ResponseCallbackListener _callback) {
		// The nodes read this field when they run, so starting a second request before the first
		// finishes sends the first one's results to the newer listener.
		this.callback = _callback;
		this.isLoadMore = _isloadMore;
		this.from_pk = _from_pk;
		this.newsId = _newsId;
		this.pageSize = _pageSize;
		this.ctype = _ctype;
		try {
			String url = NetAPIManager.NewsCommentList.getUrl();
			String url_withhot = NetAPIManager.NewsCommentListWithHot.getUrl();
			String json = NetAPIManager.CreateJsonParams_GetNewsCommentList(
					_newsId, _from_pk, _pageSize, _ctype);
			LogUtils.i(">>>>>>>>>>提交" + json);

			// Posts to the with-hot URL using the same body builder as the plain list request.
			this.postData(url_withhot, json, getOnFailureNode(),
					getOnFormattingNode(), getOnSuccessNode(),
					getOnCompletedNode());
		} catch (Exception e) {
			// Failures while building or posting are reported only as a toast; the callback never
			// hears of them.
			ToastWin.show("请求错误-01");
		}
	}

	/**
	 * Passes the response to callback.OnSccess and returns it unchanged.
	 */
	private TaskUnitActionNode getOnSuccessNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentsWithHot>>(
				ResultState.STATE_TASK_SUCCESS) {

			@Override
			public HttpResponseData<String, ArticleCommentsWithHot> action(
					Object... _params) {
				HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) _params[0];
				callback.OnSccess(rd);
				return rd;
			}
		};
	}

	/**
	 * Parses the raw reply only when the transport step reported success; other responses pass
	 * through untouched.
	 */
	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentsWithHot>>(
				ResultState.STATE_TASK_FORMATING) {

			@Override
			public HttpResponseData<String, ArticleCommentsWithHot> action(
					Object... _params) {
				HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) _params[0];
				String xml = rd.getSuperRes();

				LogUtils.i("【supeRes】" + xml);
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
					ArticleCommentsWithHot model = new ArticleCommentsWithHot();
					try {
						JSONObject j = new JSONObject(xml);
						// A missing isSuccess key throws and is recorded as a parse error by the
						// catch below.
						boolean isSuccess = j.getBoolean("isSuccess");
						if (isSuccess) {
							// result must be an object here, not an array; an array or an absent
							// value throws and ends in the data-parse failure.
							JSONObject result = j.getJSONObject("result");
							model = HandlerData(result);

						} else {
							// The server's message is written into the shared custom-failure
							// ResultState, which is then attached as the detailed state.
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							ResultState.STATE_TASK_FALID_COUSTOM
									.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}
					} catch (Exception e) {

						e.printStackTrace();
						// Any JSON error from the nested parsers also lands here, failing the
						// whole reply rather than dropping single items.
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// On failure the model is the default ArticleCommentsWithHot created above, so
					// listeners get a non-null model from this path.
					rd.setModelRes(model);
				}
				return rd;
			}
		};
	}

	public long Int2long(int t) {
		String is = t + "";
		long l = Long.parseLong(is);
		return l;
	}

	/**
	 * Converts the result object into the combined model. hasHot is decided from the hot array
	 * before either list is parsed.
	 */
	public ArticleCommentsWithHot HandlerData(JSONObject ja) throws Exception {
		ArticleCommentsWithHot data = new ArticleCommentsWithHot();
		ListData<ArticleCommentItemData> model_hot = new ListData<ArticleCommentItemData>();
		ListData<ArticleCommentItemData> model_latest = new ListData<ArticleCommentItemData>();

		// opt returns null for a missing key; a missing hot array is read as empty, while
		// getListData needs the latest array present or it throws, failing the parse.
		JSONArray ja_hot = ja.optJSONArray("hot");
		if (ja_hot == null) {
			ja_hot = new JSONArray();
		}
		JSONArray ja_latest = ja.optJSONArray("latest");

		// During a refresh, hasHot is false when OtherTools.isNullOrEmpty judges the hot array
		// empty or it has no entries; during load-more only the entry count decides. Example:
		// load-more with two hot entries gives true, and with zero gives false.
		if (!isLoadMore // 不是加载更多的情况下
				&& (OtherTools.isNullOrEmpty(ja_hot) || ja_hot.length() < 1)) {
			data.setHasHot(false);
		} else {
			if (ja_hot.length() < 1) {
				data.setHasHot(false);
			} else {
				data.setHasHot(true);
			}
		}

		// ja_hot cannot be null here because a missing array was replaced with an empty one, so an
		// absent hot key yields an empty hot list.
		model_hot = getListData(ja_hot, true);
		model_latest = getListData(ja_latest, false);

		data.setHotList(model_hot);
		data.setList(model_latest);
		return data;
	}

	/**
	 * Parses one array of top-level comments. isHot is stamped on each top-level item, and replies
	 * are left unmarked.
	 */
	public ListData<ArticleCommentItemData> getListData(JSONArray ja,
			boolean isHot) throws Exception {
		ListData<ArticleCommentItemData> model = new ListData<ArticleCommentItemData>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			ArticleCommentItemData nd = new ArticleCommentItemData();

			nd.setHot(isHot);
			nd.setComment(jo.getString("comment"));
			nd.setChildrenCount(jo.getInt("children_count"));
			nd.setCtype(jo.getString("ctype"));
			nd.setAvator(jo.getString("avator"));
			nd.setName(jo.getString("name"));
			// parent_pk, voted and children on a top-level item are fetched with opt, which gives
			// null instead of throwing on a missing key. Each is read only when the
			// OtherTools.isNullOrEmpty check on that value fails, and is otherwise left unset.
			if (!OtherTools.isNullOrEmpty(jo.opt("parent_pk"), "null")) {
				nd.setParent_pk(jo.getInt("parent_pk"));
			}
			String dateStr = formatFriendlyTime(jo, "submit_date");
			nd.setSubmitDate(dateStr);
			nd.setUp(jo.getInt("up"));
			nd.setId(jo.getLong("id"));
			if (!OtherTools.isNullOrEmpty(jo.opt("voted"), "null")) {
				nd.setVoted(jo.getBoolean("voted"));
			}
			// [START]--------处理主楼的回帖-------------------::::::::::
			JSONArray ja_children = new JSONArray();
			if (!OtherTools.isNullOrEmpty(jo.opt("children"), "null")) {
				ja_children = jo.getJSONArray("children");
			}

			ListData<ArticleCommentItemData> children = new ListData<ArticleCommentItemData>();
			for (int j = 0; j < ja_children.length(); j++) {
				JSONObject joc = ja_children.getJSONObject(j);
				ArticleCommentItemData ndc = new ArticleCommentItemData();
				// Replies still use strict getters: a reply missing voted or parent_pk throws and
				// fails the whole parse.
				ndc.setComment(joc.getString("comment"));
				ndc.setChildrenCount(joc.getInt("children_count"));
				ndc.setCtype(joc.getString("ctype"));
				ndc.setAvator(joc.getString("avator"));
				ndc.setName(joc.getString("name"));
				if (!joc.get("parent_pk").equals(null)) {
					ndc.setParent_pk(joc.getInt("parent_pk"));
				}
				String dateStr_c = formatFriendlyTime(joc, "submit_date");
				ndc.setSubmitDate(dateStr_c);
				ndc.setUp(joc.getInt("up"));
				ndc.setId(joc.getLong("id"));
				ndc.setVoted(joc.getBoolean("voted"));
				// Replies get an empty child list, so deeper nesting in the JSON is not read.
				ndc.setChilidren(new ListData<ArticleCommentItemData>());
				children.add(ndc);
			}// :::处理子楼的回帖--------------------[END]::::::::::
			nd.setChilidren(children);
			// :::::处理主楼各种字段---------------------[END]::::::::::
			model.add(nd);
		}
		return model;
	}

	/**
	 * Forwards the response to callback.OnFailure and returns it unchanged.
	 */
	private TaskUnitActionNode getOnFailureNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentsWithHot>>(
				ResultState.STATE_TASK_FAILD) {

			@Override
			public HttpResponseData<String, ArticleCommentsWithHot> action(
					Object... _params) {
				HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) _params[0];
				callback.OnFailure(rd);
				return rd;
			}
		};
	}

	/**
	 * Forwards the response to callback.OnCompeleted and returns it unchanged.
	 */
	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleCommentsWithHot>>(
				ResultState.STATE_TASK_COMPLETED) {

			@Override
			public HttpResponseData<String, ArticleCommentsWithHot> action(
					Object... _params) {
				HttpResponseData<String, ArticleCommentsWithHot> rd = (HttpResponseData<String, ArticleCommentsWithHot>) _params[0];
				callback.OnCompeleted(rd);
				return rd;
			}
		};
	}
}
