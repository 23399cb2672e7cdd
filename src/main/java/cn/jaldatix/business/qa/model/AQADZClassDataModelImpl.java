/*
 * Implements the classification-list model on a fixed cache key in the qadz_class cache directory,
 * leaving the request URL, request body and JSON-array parsing to subclasses. A server fetch
 * records the callback, key and strategy, sets the server-fetch flag, then posts currPostData to
 * currUrl with one task node per result state. The reply passes through formatting, which parses
 * the JSON envelope, hands its result array to HandlerData and writes the list to the cache when
 * the strategy allows. A cache fetch reads the same key either asynchronously through the cache
 * manager or synchronously, driving the task nodes itself.
 */
package cn.jaldatix.business.qa.model;

import android.content.Context;

import cn.jaldatix.basic.bean.QADZClassification;
import cn.jaldatix.basic.cache.AppCacheManager;
import cn.jaldatix.basic.callback.CacheTaskCompletedCallback;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ListData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.async.TaskUnitActionNode;
import com.allelor.framework.logic.async.base.Log;
import com.allelor.framework.utils.data.cache.CacheManagerAsync;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问答分类查询数据模块抽像实现类
 */
public abstract class AQADZClassDataModelImpl<T extends QADZClassification> extends  AQADZClassDataModel<String,T> {
    /**
     * Directory name passed to AppCacheManager for both reads and writes.
     */
    public static final String CACHEDIR_QADZ_CLASS_FLAG = "qadz_class";
    /**
     * 初始化分类查询模块
     */
    public AQADZClassDataModelImpl(Context context) {
        super(context);
    }
    /**
     * Three days in milliseconds: 3*24*60*60*1000 = 259,200,000, computed in int arithmetic and
     * within int range; being static and mutable, one value covers every subclass.
     */
    public static long cacheTimeout = 3 * 24 * 60 * 60 * 1000;
    /**
     * 从服务器获取分类数据
     * @param cacheStrategy 缓存策略对象(缓存写入执行策略)
     * @param callback 数据请求回调接口
     */
    @Override
    public void getQADZClassificationFromServer(CacheStrategy<ListData<T>> cacheStrategy, HttpTaskCompletedCallback<String, ListData<T>> callback) throws Exception {
        this.setCallback(callback);
        this.setCacheKey(CreateCacheKey());//设定缓存KEY值
        this.setCacheStrategy(cacheStrategy);
        // Only setGettingDataFromServer clears this flag; until then
        // getQADZClassificationFromCache returns without reading.
        isGettingDataFromServer=true;
        JSONObject j=new JSONObject();
        //post异步方法TaskUnit定义
        TaskUnitActionNode[] tuan = {
                CreateFromServerTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromServerTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromServerTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromServerTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromServerTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        String url=currUrl();
        String postData=currPostData();
        Log.i("【提交内容】"+postData);
        this.postData(url, postData, tuan);
    }
    /**
     * 生成缓存KEY
     */
    public String CreateCacheKey(){
        // Unless a subclass overrides this, every request shares one cache entry under this
        // constant key.
        String key="QADAClass";
        return key;
    }
    /**
     * 从缓存获取分类数据
     * @param cacheStrategy 缓存策略对象(缓存读取执行策略)
     * @param callback_cache 缓存数据读取回调接口
     */
    @Override
    public void getQADZClassificationFromCache(CacheStrategy<ListData<T>> cacheStrategy,
                                               CacheTaskCompletedCallback<String, ListData<T>> callback_cache)  throws Exception {
        CacheUseStrategy cus = cacheStrategy.getUseStrategy();
        CacheReadProcessMode crm = cacheStrategy.getReadProcessMode();
        CacheLogicMode clm = cacheStrategy.getLogicMode();
        // Strategy, callback and key are stored before the early return, so they are set even when
        // no read happens.
        this.setCacheStrategy(cacheStrategy);//设定当前缓存策略
        this.setCallback_cache(callback_cache);
        this.setCacheKey(CreateCacheKey());//设定缓存KEY值
        // No read, and no callback, when the strategy forbids cache use or a server fetch is still
        // flagged as running.
        if (cus == CacheUseStrategy.USE_CACHE_NO|| isGettingDataFromServer==true) {
            return;
        }
        // Same node order as the server path, and the sync branch below relies on it: index 0
        // formatting, 1 failure, 3 success, 4 completion.
        TaskUnitActionNode[] tuan = {
                CreateFromCacheTaskNode(ResultState.STATE_TASK_FORMATING),
                CreateFromCacheTaskNode(ResultState.STATE_TASK_FAILD),
                CreateFromCacheTaskNode(ResultState.STATE_TASK_FALID_COUSTOM),
                CreateFromCacheTaskNode(ResultState.STATE_TASK_SUCCESS),
                CreateFromCacheTaskNode(ResultState.STATE_TASK_COMPLETED),
                CreateFromCacheTaskNode(ResultState.STATE_TASK_RUNNING)
        };
        //执行读取缓存
        cma = new CacheManagerAsync<String,ListData<T>,String,ListData<T>>(CacheDir(AppCacheManager.OP_MODE.READ));
        // Any mode other than ASYNC or SYNC falls through without a read.
        if (clm == CacheLogicMode.ASYNC) {
            cma.ReadCacheDataAsync(this.getContext(), getCacheKey(), crm,true, tuan);
        } else if (clm == CacheLogicMode.SYNC) {
            CacheResultData<String,ListData<T>> cd = new CacheResultData<String,ListData<T>>();
            try {
                Log.i(">>>>>开始同步读取缓存");
                // Reads on the calling thread; a null result is treated as an empty local cache
                // rather than as an error.
                ListData<T> cache = cma.ReadCacheData(getCacheKey(), crm,true);
                if(cache!=null){
                    cd.setOriginalRes(cache);
                    cd.setTaskState(ResultState.STATE_TASK_SUCCESS);
                    // Formatting runs first and its returned result replaces cd; completion then
                    // fires before success, so the success handler sees the formatted list.
                    cd=(CacheResultData<String,ListData<T>>) tuan[0].action(cd);
                    tuan[4].action(cd);
                    Log.i(">>>>>>>>>>>>>>>>>>>>>>读取缓存成功");
                    tuan[3].action(cd);
                }
                else{
                    cd.setTaskState(ResultState.STATE_TASK_FAILD);//失败
                    cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_NULL);//本地客户端缓存为空
                    // On failure completion fires before failure, and the detailed state tells an
                    // empty cache apart from a read exception.
                    tuan[4].action(cd);
                    tuan[1].action(cd);
                }
            } catch (Exception e) {
                e.printStackTrace();
                cd.setTaskState(ResultState.STATE_TASK_FAILD);//失败
                cd.setDetailedState(ResultState.STATE_TASK_CACHE_CLIENTERR_READ_EXCEPTION);//本地客户端读取异常
                tuan[4].action(cd);
                tuan[1].action(cd);
            }
        }
    }
    /**
     * 格式化数据对象
     */
    public HttpResponseData<String,ListData<T>> formatServerRESToModel(HttpResponseData<String,ListData<T>> rd){
        String xml = rd.getSuperRes();//得到HTTP返回值
        LogUtils.i("【supeRes】"+xml);
        // Any state other than success is returned unchanged, with no model set and no cache
        // write.
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS){
            ListData<T> model = new ListData<T>();
            try {
                JSONObject j=new JSONObject(xml);
                // Expects an object with a boolean isSuccess; for example
                // {"isSuccess":true,"result":[...]} goes to HandlerData, while a missing field or
                // malformed text throws and is reported as a data-parse failure.
                boolean isSuccess=j.getBoolean("isSuccess");
                if (isSuccess==true) {
                    JSONArray result = j.getJSONArray("result");
                    model=HandlerData(result);
                }
                else{
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);//标记为带异常的服务器错误状态
                    String err= NetAPIManager.getErrorMessage(j);
                    // The message is written onto the shared STATE_TASK_FALID_COUSTOM constant, so
                    // its description holds the latest server error for every reader of that
                    // constant.
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:"+err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);//业务逻辑异常
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);//标记为带异常的服务器错误状态
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);//JSON格式化异常
            }
            // After a failure the model is the empty list created above, so callers get an empty
            // ListData rather than null.
            rd.setModelRes(model);
            CacheUseStrategy cs=getCacheStrategy().getUseStrategy();
            // Only a successful parse is cached, and not when the strategy is USE_CACHE_NO or
            // USE_ALL_NOWRITE; a write exception is only printed and the response still reports
            // success.
            if(rd.getTaskState()==ResultState.STATE_TASK_SUCCESS&&cs!=CacheUseStrategy.USE_CACHE_NO&&cs!=CacheUseStrategy.USE_ALL_NOWRITE) {
                try {
                    LogUtils.d("写入缓存");
                    cma = new CacheManagerAsync<String,ListData<T>,String,ListData<T>>(CacheDir(AppCacheManager.OP_MODE.WRITE));//数据写入
                    cma.WriteCacheData(getCacheKey(), model, getCacheStrategy().getWriteProcessMode(), cacheTimeout);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return  rd;
    }
    /**
     * 格式化服务器返回数据
     * @param rd       返回Http异步状态对象
     * @return 格式化后状态数据
     */
    @Override
    public HttpResponseData<String, ListData<T>> formatting(HttpResponseData<String, ListData<T>> rd) {
        return formatServerRESToModel(rd);
    }
    /**
     * 格式化缓存读取数据
     * @param rd       缓存读取结果对象
     * @return 格式化后状态数据
     */
    @Override
    public CacheResultData<String, ListData<T>> formatting_cache(CacheResultData<String, ListData<T>> rd) {
        // A cache result carries the stored list as its original result; on success it is cast and
        // exposed as the model, and other states pass through untouched.
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS){
            rd.setModelRes((ListData<T>) rd.getOriginalRes());
        }
        return rd;
    }
    /**
     * 创建缓存存放的目录
     */
    public String CacheDir(AppCacheManager.OP_MODE mode) throws Exception {
            // AppCacheManager resolves the directory for the given READ or WRITE mode; any
            // exception it throws propagates to the calling fetch method.
            String dir_news = CACHEDIR_QADZ_CLASS_FLAG;
            String dir= AppCacheManager.getCacheDir(dir_news,mode);
            return dir;
    }
    /*
     * 将服务器返回的结果数组解析为列表数据
     */
    public abstract ListData<T> HandlerData(JSONArray result) throws Exception;

    public abstract String currPostData() throws Exception;

    public abstract String currUrl();
}
