/*
 * Abstract model that posts a comment on a content item and turns the server's reply into an
 * ArticleCommentItemData. PostCommentToServer stores its arguments in fields, builds six server
 * task nodes and posts a JSON body from NetAPIManager to the comment address. The formatting
 * override parses a reply whose state is success: a true isSuccess flag leads to HandlerData, and
 * a false one marks the task failed with the server's error text. No cache is written, and
 * formatting_cache returns its input unchanged.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * <p>
 * Title: AArticlePostCommentModel
 * </p>
 * <p>
 * Description: 发表评论业务模型
 * </p>
 * 
 */
public abstract class AArticlePostCommentModel extends ASimpleModelBase<String, ArticleCommentItemData, ArticleCommentItemData> {

	public AArticlePostCommentModel(Context context) {
		super(context);
	}

	/**
	 * Parent id of the comment, defaulting to 0 until a post call sets it.
	 */
	private Long pid = 0l;

	public Long getPid() {
		return pid;
	}

	public void setPid(Long pid) {
		this.pid = pid;
	}

	/**
	 * Id of the item being commented on, set from each post call.
	 */
	private Long oid = 0l;

	public Long getOid() {
		return oid;
	}

	public void setOid(Long id) {
		this.oid = id;
	}

	/**
	 * 设置评论文章的类型
	 */
	private String ctype = "";

	public void setCtype(String ctype) {
		this.ctype = ctype;
	}

	public String getCtype() {
		return ctype;
	}

	/**
	 * 评论内容
	 */
	private CharSequence comment = "";

	public CharSequence getComment() {
		return comment;
	}

	public void setComment(CharSequence comment) {
		this.comment = comment;
	}

	// ===============<真实操作区>==================

	public void PostCommentToServer(Long oid, Long pid, String ctype, String comment, HttpTaskCompletedCallback<String, ArticleCommentItemData> callback) throws Exception {
		setCallback(callback);

		// The fields only record the last request; the URL and JSON below are built from the
		// method arguments.
		setCtype(ctype);
		setOid(oid);
		setPid(pid);
		setComment(comment);
		// 多节点组合
		TaskUnitActionNode[] tuan = new TaskUnitActionNode[] {
		// 格式化数据
		CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
		// 通用失败
		CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
		// 自定义状态
		CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
		// 通用成功
		CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
		// 任务完成
		CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
		// 任务启动
		CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING) };

		String url = NetAPIManager.NewsPostComment.getUrl();
		String json = NetAPIManager.CreateJsonParams_PostComment(oid, pid, ctype, comment);

		// 任务提交
		this.postData(url, json, tuan);
	}

	/**
	 * 【格式化服务端返回的数据】
	 * 
	 * @param rd
	 *            数据实体为未转换的入口给定值JSON字符串
	 * @return 数据实体已转换为指定的目标数据对象
	 */
	@Override
	public HttpResponseData<String, ArticleCommentItemData> formatting(HttpResponseData<String, ArticleCommentItemData> rd) {
		// Named xml, but the text is parsed as JSON below.
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);
		// 设置数据转换的实体对象实例
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			// The model starts as an empty instance, so a failed or unparsable reply still gets a
			// non-null, empty model result.
			ArticleCommentItemData model = new ArticleCommentItemData();
			try {
				// 这里从入口参数的到字符串，转换为JSON对象，然后再实际转换为指定的数据对象
				JSONObject j = new JSONObject(xml);

				// getBoolean throws if the key is missing or not boolean, and the catch below then
				// reports a parse error.
				boolean isSuccess = j.getBoolean("isSuccess");
				if (isSuccess) {
					JSONObject result = j.getJSONObject("result");
					model = HandlerData(result);
				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					// The description is written onto the shared STATE_TASK_FALID_COUSTOM object
					// itself, so every later reader of that state sees the latest message, e.g.
					// "错误:" followed by the server's text.
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:"+err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This also catches exceptions from HandlerData, such as a missing required key.
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}
			// 替换ModelRes
			rd.setModelRes(model);
		}
		// A response whose state was not success on entry is returned with no model result set.
		return rd;
	}

	/**
	 * 处理数据
	 * 
	 * @param jo
	 * @return
	 * @throws Exception
	 */
	private ArticleCommentItemData HandlerData(JSONObject jo) throws Exception {
		// comment, id, submit_date and up are required, and their get calls throw if they are
		// absent. comments_count and token fall back to 0 and "".
		ArticleCommentItemData nd = new ArticleCommentItemData();

		nd.setComment(jo.getString("comment"));
		nd.setId(jo.getLong("id"));
		nd.setComments_count(jo.optLong("comments_count"));
		// A JSON null compares equal to null through JSONObject.NULL.equals, so parent_pk is left
		// unset. A missing key makes get throw, and the cast needs the parsed value to be an
		// Integer.
		if (!jo.get("parent_pk").equals(null)) {
			nd.setParent_pk((Integer) jo.get("parent_pk"));
		}
		nd.setSubmitDate(jo.getString("submit_date"));
		nd.setToken(jo.optString("token"));
		nd.setUp(jo.getInt("up"));

		return nd;
	}

	/**
	 * Returns the cache result untouched, with no model result set.
	 */
	@Override
	public CacheResultData<String, ArticleCommentItemData> formatting_cache(CacheResultData<String, ArticleCommentItemData> rd) {
		return rd;
	}
	// ===============</真实操作区>==================
}
