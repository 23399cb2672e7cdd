/*
 * Submits a new question title under a class id through CS_PostQuestionModel and reports the
 * outcome to an IQAPostQuestionUIShow view. The presenter acts as the model's callback and
 * forwards success, failure and completion to the view. An exception thrown while starting the
 * post is turned into a failed response and reported as completion followed by failure.
 */
package cn.jaldatix.business.qa.presenter;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.qa.model.AQAPostQuestionModel;
import cn.jaldatix.business.qa.model.CS_PostQuestionModel;
import cn.jaldatix.business.qa.uishow.IQAPostQuestionUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

/**
 * 实现提交问题的调用者
 */
public class CS_PostQuestionPresenter
        extends APresenterBase<Long>
        implements HttpTaskCompletedCallback<String, Long> {

    AQAPostQuestionModel model;
    IQAPostQuestionUIShow ui;

    /**
     * The model is created here from the given context, so each presenter owns its own model.
     */
    public CS_PostQuestionPresenter(IQAPostQuestionUIShow ui, Context context) {
        this.model = new CS_PostQuestionModel(context);
        this.ui = ui;
    }

    public void postQuestion(long class_id, String title) {
        try {
            // This presenter is handed to the model as the callback for the result.
            model.postQuestion(class_id, title, this);
        } catch (Exception e) {
            CatchException(e);
        }
    }


    @Override
    public void Destroy() {
        if (ui != null) {
            ui = null;
        }
    }

    @Override
    public void CatchException(Exception e) {
        // Creates a failed response with the unknown-error state. Its description is written onto
        // the shared ResultState constant, and the view hears completion before failure.
        HttpResponseData<String, Long> res = new HttpResponseData<String, Long>();
        //未知错误
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    /**
     * 响应成功
     *
     * @param response 响应结果
     */
    @Override
    public void OnSccess(HttpResponseData<String, Long> response) {
        // The new id is unboxed to a primitive long, so the response's model result must be
        // non-null on success.
        long id = response.getModelRes();
        this.ui.OnPostQuestionSuccess(id);
    }

    /**
     * 在响应失败时调用
     *
     * @param response 响应结果
     */
    @Override
    public void OnFailure(HttpResponseData<String, Long> response) {
        this.ui.OnPostQuestionFailture(response);
    }

    /**
     * 最后执行的回调
     *
     * @param response 响应结果
     */
    @Override
    public void OnCompeleted(HttpResponseData<String, Long> response) {
        // Sent for every finished post, after either success or failure.
        this.ui.OnPostQuestionCompleted(response);
    }

    /**
     * 提交进度回调
     *
     * @param u 更新者
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        // Returns true for every progress update and shows no progress.
        return true;
    }
}
