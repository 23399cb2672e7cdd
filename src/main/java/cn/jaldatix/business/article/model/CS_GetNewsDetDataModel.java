/*
 * Concrete news-detail model that gets its request address and body from NetAPIManager and parses
 * the reply into an ArticleDetData. Parsing has a side effect: it writes the article HTML, with
 * its script placeholder expanded, to an id-named file in the ctype's cache directory. After a
 * successful parse, formatting also stores the object in the cache with a ten-minute timeout,
 * unless the model is loading more or the strategy forbids writing. formatting_cache uses the
 * cached object as the result without converting it.
 */
package cn.jaldatix.business.article.model;

import android.content.Context;

import cn.jaldatix.basic.bean.ArticleDetData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.FileTools;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: CS_GetNewsDetDataModel
 * </p>
 * <p>
 * Description: 获取资讯详情模型
 * </p>
 * 
 */
public class CS_GetNewsDetDataModel extends AArticleDetDataModel<ArticleDetData> {

	public CS_GetNewsDetDataModel(Context context) {
		super(context);
	}

	// 资讯详情缓存失效时间：10分钟
	public static long cacheTimeout = 10 * 60 * 1000;

	// ===============<分节点操作区>==================
	/**
	 * 设定当前操作对应的网络接口地址
	 * 
	 * @return
	 */
	@Override
	public String currUrl() {
		return NetAPIManager.NewsDet.getUrl();
	}

	/**
	 * 抽象出数据提交，获取链接的JSON字符串
	 * 
	 * @param id
	 * @param ctype
	 * @return
	 * @throws Exception
	 */
	@Override
	public String currPostData(Long id, String ctype) throws Exception {
		return NetAPIManager.CreateJsonParams_GetNewsDet(id, ctype);
	}

	/**
	 * 【格式化服务端返回的数据】
	 * 
	 * @param rd
	 *            数据实体为未转换的入口给定值JSON字符串
	 * @return 数据实体已转换为指定的目标数据对象
	 */
	@Override
	public HttpResponseData<String, ArticleDetData> formatting(HttpResponseData<String, ArticleDetData> rd) {
		// Same reply layout as the other models: an isSuccess flag plus a result object, or an
		// error message.
		String xml = rd.getSuperRes();
		LogUtils.i("【supeRes】" + xml);
		// 设置数据转换的实体对象实例
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			ArticleDetData model = new ArticleDetData();
			try {
				// 这里从入口参数的到字符串，转换为JSON对象，然后再实际转换为指定的数据对象
				JSONObject j = new JSONObject(xml);

				boolean isSuccess = j.getBoolean("isSuccess");
				if (isSuccess) {
					JSONObject result = j.getJSONObject("result");

					model = HandlerData(result);

				} else {
					rd.setTaskState(ResultState.STATE_TASK_FAILD);
					String err = NetAPIManager.getErrorMessage(j);
					ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
					rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
				}
			} catch (Exception e) {
				// Parse errors, the IllegalArgumentException from HandlerData, and file-write
				// errors all end up here as a data-parse failure.
				rd.setTaskState(ResultState.STATE_TASK_FAILD);
				rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
			}

			// ------------------写缓存区域----------------------------------------
			// 做安全检查
			CacheUseStrategy cs = this.getCacheStrategy().getUseStrategy();
			// Caching needs all of these: a success that survived parsing, not a load-more
			// request, and a use strategy that is neither USE_CACHE_NO nor USE_ALL_NOWRITE.
			if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS && !isLoadMore() && cs != CacheUseStrategy.USE_CACHE_NO && cs != CacheUseStrategy.USE_ALL_NOWRITE) {
				try {
					// The directory comes from the model's ctype field, not from the ctype in the
					// response.
					cma = new CacheManagerAsync<>(getCacheDir(ctype, AppCacheManager.OP_MODE.WRITE));
					cma.WriteCacheData(getCacheKey(), model, getCacheStrategy().getWriteProcessMode(), cacheTimeout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 替换ModelRes
			rd.setModelRes(model);
		}
		return rd;
	}

	/**
	 * 保存文章HTML静态资源的位置
	 */
	public static String jsSource = "<script type=\"text/javascript\" src=\"file:///android_asset/lib/jquery.min.js\"></script>"
			+ "<script type=\"text/javascript\" src=\"file:///android_asset/lib/jquery.lazyload.min.js\"></script>";

	/**
	 * 保存文章HTML静态资源的Flag
	 */
	public static String jsSourceFlag = "<!--$$-->";

	/**
	 * Besides building the object, this writes the content to "<dir>/<id>.html", e.g. id 42 gives
	 * "42.html". A missing id defaults to 0.
	 */
	public ArticleDetData HandlerData(JSONObject jo) throws Exception {
		ArticleDetData nd = new ArticleDetData();

		nd.setTitle(jo.optString("title"));

		String ctype = jo.optString("ctype");
		nd.setCtype(ctype);

		Long id = jo.optLong("id");
		nd.setId(id);

		String c = jo.optString("content");
		// Every placeholder comment is replaced by the two script tags that load the local asset
		// scripts.
		c = c.replace(jsSourceFlag, jsSource);

		// ctype comes from the response and becomes a directory name, so it is checked before any
		// path is built. The exception makes formatting report a parse failure.
		if (!isSingleDirName(ctype)) {
			throw new IllegalArgumentException("invalid ctype: " + ctype);
		}
		String dir = getCacheDir(ctype, AppCacheManager.OP_MODE.WRITE);
		String filename = id + ".html";

		FileTools.WriteStringToFile(c, dir + File.separator + filename);

		nd.setContent(c);

		nd.setSource(jo.optString("source"));
		nd.setAuthor(jo.optString("author"));
		nd.setAllow_comment(jo.optBoolean("allow_comment"));
		nd.setPub_date(jo.optString("pub_date"));
		nd.setId(jo.optLong("id"));
		nd.setDescription(jo.optString("description"));
		nd.setComments_count(jo.optInt("comments_count"));
		// optLong returns a primitive, boxed here, so up is never null and the friendly string is
		// always set.
		Long up = jo.optLong("up");
		nd.setUp(up);
		// 设定友好UP
		if (up != null) {
			nd.setUp_s(DataConvert.friendlyCount(up));
		}
		
		nd.setVoted(jo.optBoolean("voted"));
		nd.setIs_favorited(jo.optBoolean("favorited"));

		return nd;
	}

	/**
	 * Rejects null, "..", and any name with a forward or back slash. The File check then requires
	 * the name to be its own last path segment, e.g. "news" passes and "a/b" does not.
	 */
	private static boolean isSingleDirName(String name) {
		if (name == null || name.equals("..") || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0) {
			return false;
		}
		return new File(name).getName().equals(name);
	}

	@Override
	public CacheResultData<String, ArticleDetData> formatting_cache(CacheResultData<String, ArticleDetData> rd) {
		// 设置数据转换的实体对象实例
		if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
			// The cached object is used as is; the HTML file is not rewritten on a cache read.
			rd.setModelRes((ArticleDetData) rd.getOriginalRes());
		}
		return rd;
	}
	// ===============</分节点操作区>==================
}
