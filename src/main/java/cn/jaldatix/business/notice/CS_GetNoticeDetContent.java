/*
 * Fetches the detail of one article by id and type. getContentDet posts a JSON request and four
 * TaskUnitActionNode objects to postData. The formatting node turns the reply's result object into
 * an ArticleDetData, and the other nodes pass the outcome to the ResponseCallbackListener stored
 * in the inherited callback field. No cache is involved, and each call overwrites the stored id,
 * type and listener.
 */
package cn.jaldatix.business.notice;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleDetData;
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

/**
 * 获取常规通知-详细内容
 */
public class CS_GetNoticeDetContent extends ClientRequestURL<String, ArticleDetData> {

	Long newsID = (long)1;

	String ctype = "living_infos.livinginfo";

	public CS_GetNoticeDetContent(Context context) {
		super(context);
		// The Context must be an ApplicationInitUIBaseActivity, otherwise this cast throws
		// ClassCastException.
		ac = (ApplicationInitUIBaseActivity) context;
	}

	/**
	 * The request is built from the arguments, not from the fields they are copied into. If
	 * building or posting throws, only a toast is shown and the listener gets no callback at all.
	 */
	public void getContentDet(Long id, String ctype, ResponseCallbackListener callback) {
		newsID = id;
		this.ctype = ctype;
		this.callback = callback;
		// 异步提交并获取返回结果
		try {
			final String url = NetAPIManager.GetGZNoticeContent.getUrl();
			final String json = NetAPIManager.CreateJsonParams_GetNewsDet(id, ctype);
			LogUtils.i(">>>>>>>>>>提交" + json);
			this.postData(url, json, this.getOnFailureNode(), this.getOnFormattingNode(), this.getOnSuccessNode(), this.getOnCompletedNode());
		} catch (Exception e) {
			ToastWin.show("请求错误-01");
		}
	}

	private TaskUnitActionNode getOnSuccessNode() {
		// callback is read when the node runs, so a newer getContentDet call redirects a reply
		// that is still pending.
		return new TaskUnitActionNode<HttpResponseData<String, ArticleDetData>>(ResultState.STATE_TASK_SUCCESS) {
			@Override
			public HttpResponseData<String, ArticleDetData> action(final Object... params) {
				@SuppressWarnings("unchecked")
				final HttpResponseData<String, ArticleDetData> rd = (HttpResponseData<String, ArticleDetData>) params[0];
					callback.OnSccess(rd);

				return rd;
			}
		};
	}

	private TaskUnitActionNode getOnFormattingNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleDetData>>(ResultState.STATE_TASK_FORMATING) {
			@SuppressWarnings("unchecked")
			@Override
			public HttpResponseData<String, ArticleDetData> action(final Object... params) {
				final HttpResponseData<String, ArticleDetData> rd = (HttpResponseData<String, ArticleDetData>) params[0];
				final String xml = rd.getSuperRes();
				LogUtils.i("【supeRes】" + xml);
				// Only a successful HTTP task is parsed; otherwise rd goes back untouched.
				if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
					ArticleDetData model = new ArticleDetData();
					try {
						JSONObject j = new JSONObject(xml);
						// getBoolean throws if isSuccess is missing, so that reply lands in the
						// catch below as a parse error; a missing or non-object result does the
						// same.
						boolean isSuccess = j.getBoolean("isSuccess");
						if (isSuccess) {
							JSONObject result = j.getJSONObject("result");
							model = HandlerData(result);
						} else {
							rd.setTaskState(ResultState.STATE_TASK_FAILD);

							String err = NetAPIManager.getErrorMessage(j);
							// The text is set on a shared ResultState constant, so it holds the
							// latest error message from any request that sets it.
							ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
							rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
						}

					} catch (Exception e) {
						rd.setTaskState(ResultState.STATE_TASK_FAILD);
						rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
					}

					// After a failure the attached model is an empty ArticleDetData.
					rd.setModelRes(model);
				}
				return rd;
			}
		};
	}

	/**
	 * Missing keys take the opt* defaults: empty string, 0 or false. The favorited key fills
	 * is_favorited, and the title and voted flag are also printed to standard output.
	 */
	public ArticleDetData HandlerData(final JSONObject jo) throws Exception {
		final ArticleDetData nd = new ArticleDetData();

		nd.setTitle(jo.optString("title"));
		nd.setContent(jo.optString("content"));
		nd.setSource(jo.optString("source"));
		nd.setAuthor(jo.optString("author"));
		nd.setAllow_comment(jo.optBoolean("allow_comment"));
		nd.setPub_date(jo.optString("pub_date"));
		nd.setId(jo.optLong("id"));
		nd.setDescription(jo.optString("description"));
		nd.setCtype(jo.optString("ctype"));
		nd.setId(jo.optLong("id"));
		nd.setComments_count(jo.optInt("comments_count"));
		Long up = jo.optLong("up");
		nd.setUp(up);
		if (up != null) {
			nd.setUp_s(DataConvert.friendlyCount(up));
		}
		nd.setVoted(jo.optBoolean("voted"));
		nd.setIs_favorited(jo.optBoolean("favorited"));
		System.out.println(jo.optString("title") + "——是否点赞：" + jo.optBoolean("voted"));

		return nd;
	}

	private TaskUnitActionNode getOnFailureNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleDetData>>(ResultState.STATE_TASK_FAILD) {
			@Override
			public HttpResponseData<String, ArticleDetData> action(final Object... params) {
				final HttpResponseData<String, ArticleDetData> rd = (HttpResponseData<String, ArticleDetData>) params[0];
					// Hands the result to the listener's OnFailure and returns it unchanged.
					callback.OnFailure(rd);
				return rd;

			}
		};
	}

	private TaskUnitActionNode getOnCompletedNode() {
		return new TaskUnitActionNode<HttpResponseData<String, ArticleDetData>>(ResultState.STATE_TASK_COMPLETED) {
			@Override
			public HttpResponseData<String, ArticleDetData> action(final Object... params) {
				final HttpResponseData<String, ArticleDetData> rd = (HttpResponseData<String, ArticleDetData>) params[0];
				// Passes the result to OnCompeleted and returns it unchanged.
				callback.OnCompeleted(rd);
				return rd;

			}
		};
	}
}
