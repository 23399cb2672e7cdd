/*
 * Asks the server for the latest app version and parses the reply into an UpdateInfo. formatting
 * parses only successful transport results. It reads "result" through HandlerData when "isSuccess"
 * is true. Otherwise it marks the task failed with the server message prefixed. JSON errors become
 * a data-parse failure, and cached data passes through.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.basic.bean.UpdateInfo;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.model.ASimpleModelBase;
import cn.jaldatix.basic.serverapi.NetAPIManager;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.utils.data.cache.CacheResultData;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;
import com.allelor.framework.utils.others.LogUtils;

import org.json.JSONObject;

/**
 * 检查更新操作Model
 */
public abstract class AGetUpdateInfoModel extends ASimpleModelBase<String, UpdateInfo, UpdateInfo> {

    public AGetUpdateInfoModel(Context context) {
        super(context);
    }

    /**
     * 获取最新版本信息
     * @throws Exception
     */
    public abstract void getUpdateInfo(HttpTaskCompletedCallback<String, UpdateInfo> callback) throws Exception;

    @Override
    public HttpResponseData<String, UpdateInfo> formatting(HttpResponseData<String, UpdateInfo> rd) {
        String xml = rd.getSuperRes();
        LogUtils.i("【supeRes】" + xml);
        if (rd.getTaskState() == ResultState.STATE_TASK_SUCCESS) {
            UpdateInfo model = new UpdateInfo();
            try {
                JSONObject j = new JSONObject(xml);
                boolean isSuccess = j.optBoolean("isSuccess");
                if (isSuccess) {
                    JSONObject result = j.getJSONObject("result");
                    model = HandlerData(result);
                } else {
                    // Unlike the score models, no error codes are mapped here; the server message
                    // is always used, with a prefix.
                    rd.setTaskState(ResultState.STATE_TASK_FAILD);
                    String err = NetAPIManager.getErrorMessage(j);
                    ResultState.STATE_TASK_FALID_COUSTOM.setDes("错误:" + err);
                    rd.setDetailedState(ResultState.STATE_TASK_FALID_COUSTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
                rd.setTaskState(ResultState.STATE_TASK_FAILD);
                rd.setDetailedState(ResultState.STATE_TASK_HTTP_CLIENTERR_DATAPARASE);
            }
            // A failed reply still carries a default UpdateInfo.
            rd.setModelRes(model);
        }
        return rd;
    }

    @Override
    public CacheResultData<String, UpdateInfo> formatting_cache(CacheResultData<String, UpdateInfo> rd) {
        return rd;
    }

    public UpdateInfo HandlerData(JSONObject ja) throws Exception {
        UpdateInfo model = new UpdateInfo();

        // A missing "is_update" reads as false, which means no update.
        boolean isUpdate = ja.optBoolean("is_update");
        model.setIs_update(isUpdate);

        // The detail fields are filled only when an update exists; otherwise they keep
        // UpdateInfo's defaults.
        if (isUpdate) {
            model.setDescription(ja.optString("description"));
            model.setDownload_url(ja.optString("download_url"));
            // The server key "is_update_force" feeds the compulsory flag.
            model.setIs_update_compulsory(ja.optBoolean("is_update_force"));
            // The time is passed through the inherited formatFriendlyTime instead of being copied
            // raw.
            model.setUpdate_time(formatFriendlyTime(ja,"update_time"));
            model.setVersion_code(ja.optInt("version_code"));
            model.setVersion_name(ja.optString("version_name"));
        }

        return model;
    }
}
