/*
 * Fetches one page of comments for a news item and turns the JSON reply into a two-level list of
 * ArticleCommentItemData. A getNewsCommentList overload records the request arguments, builds the
 * JSON body through NetAPIManager and posts it to the comment-list URL together with four
 * TaskUnitActionNodes. The formatting node parses the raw reply into the model and can mark the
 * response failed. The success, failure and completed nodes hand the HttpResponseData to the
 * ResponseCallbackListener held in the inherited callback field.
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

public class CS_GetNewsCommentList extends ClientRequestURL<String, ListData<ArticleCommentItemData>> {
	/**
	 * These request fields are overwritten by each call to the six-argument getNewsCommentList, so
	 * they describe only the most recent request.
	 */
	boolean isLoadMore = false;
	Long from_pk = 0L;// 从主楼的PK向后加载 就是主楼的最后一个的编号
	long newsId = 1;
	int pageSize = 10;
	String ctype = "";

	public CS_GetNewsCommentList(Context context) {
		super(context);
		// The cast requires the context to be an ApplicationInitUIBaseActivity; any other Context
		// throws ClassCastException while the object is being constructed.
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
		// The callback is stored on the instance, not bound to this request. Every node reads this
		// field when it runs, so a later call made before this one finishes sends this request's
		// results to the newer listener.
		this.callback = _callback;
		this.isLoadMore = _isloadMore;
		this.from_pk = _from_pk;
		this.newsId = _newsId;
		this.pageSize = _pageSize;
		this.ctype = _ctype;
		try {
			String url = NetAPIManager.NewsCommentList.getUrl();
			String url_withhot = NetAPIManager.NewsCommentListWithHot.getUrl();
			// The body is built only from the arguments (newsId, from_pk, pageSize, ctype); the
			// stored fields above play no part in it.
			String json = NetAPIManager.CreateJsonParams_GetNewsCommentList(
					_newsId, _from_pk, _pageSize, _ctype);
			LogUtils.i(">>>>>>>>>>提交" + json);

			// The nodes are passed in failure, formatting, success, completed order; postData
			// decides which run from the task state, and the formatting node can set that state to
			// failed.
			this.postData(url, json, getOnFailureNode(),
					getOnFormattingNode(), getOnSuccessNode(),
					getOnCompletedNode());
		} catch (Exception e) {
			// Any exception thrown while building or posting the request is reported only as a
			// toast, and the callback is not invoked for it.
			ToastWin.show("请求错误-01");
		}
	}

	/**
	 * Takes the response from the first task parameter, passes it to callback.OnSccess and returns
	 * it unchanged.
	 */
	private TaskUnitActionNode getOnSuccessNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<ArticleCommentItemData>>>(
				ResultState.STATE_TASK_SUCCESS) {

			@Override
			public HttpResponseData<String, ListData<ArticleCommentItemData>> action(
					Object... _params) {
				HttpResponseData<String, ListData<ArticleCommentItemData>> rd = (HttpResponseData<String, ListData<ArticleCommentItemData>>) _params[0];
				callback.OnSccess(rd);
				return rd;
			}
		};
	}

	/**
	 * Converts the raw reply text from getSuperRes into a ListData model, but only when the
	 * transport step reported success.
	 */
	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<ArticleCommentItemData>>>(
				ResultState.STATE_TASK_FORMATING) {

			@Override
			public HttpResponseData<String, ListData<ArticleCommentItemData>> action(
					Object... _params) {
				HttpResponseData<String, ListData<ArticleCommentItemData>> rd = (HttpResponseData<String, ListData<ArticleCommentItemData>>) _params[0];
				String xml = rd.getSuperRes();

				LogUtils.i("【supeRes】" + xml);
				// Non-success responses pass through untouched, so their model is left as it was.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
					ListData<ArticleCommentItemData> model = new ListData<ArticleCommentItemData>();
					try {
						JSONObject j = new JSONObject(xml);
						// The server's own isSuccess flag is checked separately from the HTTP
						// outcome; a missing flag throws and is handled as a parse error below.
						boolean isSuccess = j.getBoolean("isSuccess");
						if (isSuccess) {
							JSONArray result = j.getJSONArray("result");
							model = HandlerData(result);

						} else {
							// A server-side refusal becomes a task failure. The server message is
							// written into the description of the shared custom-failure
							// ResultState, and that state becomes the detailed state.
							rd.setTaskState(ResultState.STATE_TASK_FAILD);
							String err = NetAPIManager.getErrorMessage(j);
							ResultState.STATE_TASK_FALID_COUSTOM
									.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}
					} catch (Exception e) {

						e.printStackTrace();
						// Any JSON error, including a required key missing inside HandlerData,
						// marks the task failed with the data-parse detailed state.
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}
					// This runs in all three outcomes; on failure the model is the empty list
					// created above, so this path never leaves a null model.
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
	 * Builds one item per top-level comment, each carrying its replies. Every key is read with a
	 * strict getter, so a single absent key throws and fails the whole page.
	 */
	public ListData<ArticleCommentItemData> HandlerData(JSONArray ja)
			throws Exception {
		ListData<ArticleCommentItemData> model = new ListData<ArticleCommentItemData>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			ArticleCommentItemData nd = new ArticleCommentItemData();
			nd.setComment(jo.getString("comment"));
			nd.setChildrenCount(jo.getInt("children_count"));
			nd.setCtype(jo.getString("ctype"));
			nd.setAvator(jo.getString("avator"));
			nd.setName(jo.getString("name"));
			// In org.json, JSONObject.NULL equals null, so this skips parent_pk when it is JSON
			// null; a missing key still throws from get.
			if (!jo.get("parent_pk").equals(null)) {
				nd.setParent_pk(jo.getInt("parent_pk"));
			}
			String dateStr = formatFriendlyTime(jo, "submit_date");
			nd.setSubmitDate(dateStr);
			nd.setUp(jo.getInt("up"));
			nd.setId(jo.getLong("id"));
			nd.setVoted(jo.getBoolean("voted"));

			// [START]--------处理主楼的回帖-------------------::::::::::
			JSONArray ja_children = jo.getJSONArray("children");

			// children must be present as an array; each reply is parsed with the same keys as its
			// parent.
			ListData<ArticleCommentItemData> children = new ListData<ArticleCommentItemData>();
			for (int j = 0; j < ja_children.length(); j++) {
				JSONObject joc = ja_children.getJSONObject(j);
				ArticleCommentItemData ndc = new ArticleCommentItemData();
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
				// Replies get an empty child list, so only two levels are kept: a reply's own
				// children array is not read, though its children_count is kept.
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
		return new TaskUnitActionNode<HttpResponseData<String, ListData<ArticleCommentItemData>>>(
				ResultState.STATE_TASK_FAILD) {

			@Override
			public HttpResponseData<String, ListData<ArticleCommentItemData>> action(
					Object... _params) {
				HttpResponseData<String, ListData<ArticleCommentItemData>> rd = (HttpResponseData<String, ListData<ArticleCommentItemData>>) _params[0];
				callback.OnFailure(rd);
				return rd;
			}
		};
	}

	/**
	 * Forwards the response to callback.OnCompeleted and returns it unchanged.
	 */
	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ListData<ArticleCommentItemData>>>(
				ResultState.STATE_TASK_COMPLETED) {

			@Override
			public HttpResponseData<String, ListData<ArticleCommentItemData>> action(
					Object... _params) {
				HttpResponseData<String, ListData<ArticleCommentItemData>> rd = (HttpResponseData<String, ListData<ArticleCommentItemData>>) _params[0];
				callback.OnCompeleted(rd);
				return rd;
			}
		};
	}

}
