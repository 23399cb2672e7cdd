/*
 * Posts a comment through a model and passes the outcome to a comment UI. postComment can show a
 * progress message, then hands the request to the model with this presenter as the callback. The
 * success, failure and completion callbacks pass the result together with the model's content
 * type. Subclasses supply the model through currModel, which the constructor calls.
 */
package cn.jaldatix.business.article.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.jaldatix.basic.bean.ArticleCommentItemData;
import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.basic.mvp.presenter.APresenterBase;
import cn.jaldatix.business.article.model.AArticlePostCommentModel;
import cn.jaldatix.business.article.uishow.IArticlePostCommentUIShow;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public abstract class AArticlePostCommentPresenter extends APresenterBase<ArticleCommentItemData> implements HttpTaskCompletedCallback<String, ArticleCommentItemData> {
     IArticlePostCommentUIShow ui;
     AArticlePostCommentModel model;


    public AArticlePostCommentPresenter(Context context, @NonNull IArticlePostCommentUIShow ui) {
        this.ui = ui;
        model = currModel(context);
    }


    /**
     * The ids, type and body go to the model unchanged. An exception while starting the post is
     * turned into completion and failure callbacks by CatchException.
     */
    public void postComment(Long oid,Long pid,String ctype,String msgBody,boolean isShowprogress) {

        if (isShowprogress)
            ui.OnPostCommentShowprogress("正在发表");


        try {
            model.PostCommentToServer(oid,pid,ctype,msgBody,AArticlePostCommentPresenter.this);
        } catch (Exception ex) {
            CatchException(ex);
        }

    }
    @Override
    public void Destroy() {

        if(ui!=null)
            ui=null;
    }

    @Override
    public void CatchException(Exception e) {

        HttpResponseData<String, ArticleCommentItemData> res = new HttpResponseData<>();
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);

        // Completion comes first, then failure, for an exception raised before the request starts.
        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }

    @Override
    public void OnSccess(HttpResponseData<String, ArticleCommentItemData> response) {
        // The content type given to the UI comes from the model, not from the postComment
        // argument.
        ui.OnPostCommentSuccess(response.getModelRes(),model.getCtype() );
    }

    @Override
    public void OnFailure(HttpResponseData<String, ArticleCommentItemData> response) {
        ui.OnPostCommentFailure(response,model.getCtype());
    }

    @Override
    public void OnCompeleted(HttpResponseData<String, ArticleCommentItemData> response) {
        ui.OnPostCommentCompleted(response,model.getCtype());
    }

    @Override
    public boolean OnUpdateProgress(TaskProgress u) {
        return true;
    }

    public abstract AArticlePostCommentModel currModel(Context context);
}
