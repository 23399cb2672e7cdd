/*
 * Fetches share data for one item from the server or the cache, and makes sure its thumbnail is on
 * local storage before handing it to the UI. getShareData picks the source from the cache
 * strategy, and the model calls back into this presenter through the HTTP and cache callback
 * methods. Cache results are wrapped as HTTP responses, so both sources end in OnSccess, OnFailure
 * and OnCompeleted. On success the thumbnail is looked up in the model's cache directory, and it
 * is downloaded if absent.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;

import cn.jaldatix.basic.bean.ShareData;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.article.model.AArticleGetShareDataModel;
import cn.jaldatix.business.article.model.CS_GetShareDataModel;
import cn.jaldatix.business.article.uishow.IArticleGetShrareDataUIShow;
import cn.jaldatix.business.user.presenter.DownloadAppPicturesPresenter;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import java.io.File;

public class CS_GetShareDataPresenter 
					extends 
						APresenterBase<ShareData>
					implements 
						HttpTaskCompletedCallback<String, ShareData>,
						CacheTaskCompletedCallback<String, ShareData>
{

	IArticleGetShrareDataUIShow ui;	
	Context context;
	AArticleGetShareDataModel model;	
	/**
	 * When true, a cache failure leads to a server request instead of a failure report to the UI.
	 */
	protected boolean isKeepLoad = false;
	
	public CS_GetShareDataPresenter(Context context,IArticleGetShrareDataUIShow ui){
		super();
		this.ui = ui;
		this.context = context;
    	// The presenter creates its model here. Later steps read the model's id, ctype and cache
    	// strategy back from it.
    	this.model = new CS_GetShareDataModel(context);
	}
	
	public void getShareData(
		Long id,
		String ctype,
		boolean isShowProgress,
		CacheStrategy<ShareData> cacheStrategy,
		boolean isKeepLoad
	) {
		try {
			
			this.isKeepLoad=isKeepLoad;
			
			if (isShowProgress && ui!=null) {
				ui.OnShowprogressBeforeGetShareData(
					"正在加载数据"
				);
			}
			
			boolean isUseCache = cacheStrategy.getUseStrategy()!=CacheUseStrategy.USE_CACHE_NO;
            
			if (!isUseCache) {
				// The server call takes ctype before id, which is the reverse of the cache call
				// below.
				model.getShareDataFromServer(ctype, id,cacheStrategy,this);
			} else {
				model.getShareDataFromCache(id,ctype,cacheStrategy,this); 
			}
			
		} catch (Exception e) {
			CatchException(e);
		}
    }
		
	/**
	 * Turns a thrown exception into a failed response and sends it through OnCompeleted and then
	 * OnFailure, so the UI receives the same completed-then-failed sequence it gets for a real
	 * failure.
	 */
	@Override
	public void CatchException(Exception e) {
		HttpResponseData<String, ShareData> res = new HttpResponseData<String, ShareData>();
		ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
		res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
		res.setTaskState(ResultState.STATE_TASK_FAILD);
		OnCompeleted(res);
		OnFailure(res);
		e.printStackTrace();
	}

	/**
	 * Releases the UI reference this presenter holds.
	 */
	@Override
	public void Destroy() {
		if(null != ui) 
			ui = null;
	}

	/**
	 * Reached from a server success and also, through OnUseCacheSccess, from a cache hit. The UI
	 * is given the model's id and ctype along with the data.
	 */
	@Override
	public void OnSccess(HttpResponseData<String, ShareData> response) {
		ShareData data = response.getModelRes();
		try {
			// The model resolves the directory in read mode for its current ctype.
			String dir = model.getCacheDir(
				model.ctype, AppCacheManager.OP_MODE.READ
			); 
			
			// For example, if the cache key is k, the picture is expected at dir/k.jpg.
			String filename =model.getCacheKey() + ".jpg";
			File f = new File( dir + File.separator + filename);
			// If the picture already exists, the UI is notified at once. Otherwise the UI is
			// notified only when ShareDataPicDownloadCallback reports that the download has
			// completed.
			if( f.exists() )
			{
				data.setLocalPicPath(f.getAbsolutePath());
				ui.OnGetShareDataSuccess(data, model.id, model.ctype);
			}else{
				DownloadAppPicturesPresenter dp = new DownloadAppPicturesPresenter(context,new ShareDataPicDownloadCallback(data,f.getAbsolutePath()));
				dp.downloadAppPic(response.getModelRes().getThumbnail(), dir, filename);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ui.OnGetShareDataSuccess(response.getModelRes(), model.id, model.ctype);
		}
		
	}

	@Override
	public void OnFailure(HttpResponseData<String, ShareData> response) {
		// Only the description of the detailed state reaches the UI.
		ui.OnGetShareDataFailure(response.getDetailedState().getDes());
	}

	@Override
	public void OnCompeleted(HttpResponseData<String, ShareData> response) {
		// Runs for server results, cache results and CatchException alike. It resets the model's
		// isGettingDataFromServer flag before telling the UI that loading ended.
		model.isGettingDataFromServer = false;
		ui.OnGetShareDataCompleted();
	}

	@Override
	public boolean OnUpdateProgress(TaskProgress u) {
		// Returns true for every update, and no progress is shown.
		return true;
	}

	@Override
	public void OnUseCacheSccess(CacheResultData<String, ShareData> response) {
		// Marks the response as fromCache with super result "from_cache", so OnSccess handles
		// cached and server data the same way.
		HttpResponseData<String, ShareData> rd = new HttpResponseData<String, ShareData>();
		rd.setFromCache(true);
		rd.setSuperRes("from_cache");
		rd.setModelRes(response.getModelRes());
		Log.d("使用缓存", "成功读取缓存");
		OnSccess(rd);
	}

	@Override
	public void OnUseCacheFailure(CacheResultData<String, ShareData> response) {
		HttpResponseData<String, ShareData> rd = new HttpResponseData<String, ShareData>();
		rd.setFromCache(true);
		rd.setSuperRes("from_cache");
		rd.setModelRes(response.getModelRes());
		Log.e("使用缓存失败", rd.getDetailedState().getDes());
		// Without isKeepLoad the failure goes to the UI. With it, the request is repeated against
		// the server.
		if(!isKeepLoad) 
			OnFailure(rd);
		else
			KeepLoadDataFromServer();
	}

	@Override
	public void OnUseCacheCompeleted(CacheResultData<String, ShareData> response) {
		HttpResponseData<String, ShareData> rd = new HttpResponseData<String, ShareData>();
		rd.setFromCache(true);
		rd.setSuperRes("from_cache");
		rd.setModelRes(response.getModelRes());
		// Forwards to OnCompeleted, so the model flag is reset and the UI is told loading ended.
		OnCompeleted(rd);
	}

	@Override
	public void OnUseCacheUpdateProgress(TaskProgress u) {
		
	}

	/**
	 * Repeats the request against the server using the id, ctype and cache strategy the model kept
	 * from the earlier request. Errors go through CatchException, as they do in getShareData.
	 */
	public void KeepLoadDataFromServer() {
		try {			
			model.getShareDataFromServer(model.ctype,model.id,model.getCacheStrategy(),this);
		} catch (Exception e) {
			CatchException(e);
		}
	}
	
	/**
	 * Handles download events for one item's thumbnail. Only completion is acted on: it attaches
	 * the target path and delivers the data to the UI, while start, progress, success and failure
	 * events do nothing.
	 */
	private class ShareDataPicDownloadCallback implements IDownloadUI<Object>{
		
		ShareData data;
		/**
		 * Absolute path of the file the thumbnail is saved to, which is attached to the data once
		 * the download completes.
		 */
		String path ="";
		public ShareDataPicDownloadCallback(ShareData data,String path){
			this.data = data;
			this.path = path;
		}
		
		@Override
		public void showUpdateProgress(String url, TaskProgress progress) {
			
		}

		@Override
		public void showStartDownload() {
			
		}

		@Override
		public void showCompletedDownload(String url,
				HttpResponseData<File, Object> responseData) {
			data.setLocalPicPath(path);
			ui.OnGetShareDataSuccess(data, model.id, model.ctype);
		}

		@Override
		public void showSuccessload(String url,
				HttpResponseData<File, Object> responseData) {
			
		}

		@Override
		public void showFailureDownload(String url,
				HttpResponseData<File, Object> responseData) {
			
		}
		
	}
}
