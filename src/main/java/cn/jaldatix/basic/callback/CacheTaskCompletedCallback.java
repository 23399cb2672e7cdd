package cn.jaldatix.basic.callback;

import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.data.cache.CacheResultData;

/**
 * 使用缓存的完成回调
 *
 */
public interface CacheTaskCompletedCallback<T,object_T> {
    /**
     * 调用完毕
     */
    public void OnUseCacheCompeleted(CacheResultData<T,object_T> results);
    /**
     * 调用成功
     */
    public void OnUseCacheSccess(CacheResultData<T,object_T> results);
    /**
     * 调用失败
     */
    public void OnUseCacheFailure(CacheResultData<T,object_T> results);

    /**
     * 更新进度
     *
     */
    public void OnUseCacheUpdateProgress(TaskProgress results);

}
