/*
 * Base for file downloads whose raw response is a File. Subclasses implement
 * downloadFileFromServer. Responses are passed through without parsing.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ClientRequestServerOperation;

import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import java.io.File;

/** 文件下载，请求服务器操作基类   */
public abstract class ADownLoadModel<T_Model> extends ClientRequestServerOperation<File, T_Model> {

    public ADownLoadModel(Context context) {
        super(context);
    }

    public abstract void downloadFileFromServer(String url,String path, String fileName, boolean isIncrement,HttpTaskCompletedCallback<File, T_Model> callback)throws Exception;

    @Override
    public HttpResponseData<File, T_Model> formatting(HttpResponseData<File, T_Model> rd) {
        // The File result needs no conversion, so the response is returned as is.
        return rd;
    }

    @Override
    public CacheResultData<File, T_Model> formatting_cache(CacheResultData<File, T_Model> rd) {
        // Returns null rather than the input, unlike the other models here.
        return null;
    }
}
