/*
 * Base for presenters that run a file download through a model and relay its callbacks to a
 * download view. The constructor stores the view and context, then asks the subclass for its model
 * through getCurrIDownLoadModel. Each callback forwards the response or progress to the view
 * together with the model's current URL. Subclasses start downloads with this presenter as the
 * callback and send thrown exceptions to CatcheException, which builds a failed response.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.basic.callback.HttpTaskCompletedCallback;
import cn.jaldatix.business.user.model.ADownLoadModel;
import cn.jaldatix.business.user.uishow.IDownloadUI;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.entity.TaskProgress;
import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import java.io.File;

/**
 * 下载器模型的基类
 *
 */

public abstract class ADownloadPresenter<T_DM extends ADownLoadModel<T_Model>, T_Model> implements  HttpTaskCompletedCallback<File,T_Model> {


    /**
     * View that receives every callback; destroyUIDependencies sets it to null.
     */
    protected IDownloadUI<T_Model> iDownloadUI;
    /**
     * Built in the constructor by the subclass factory; its getCurrURL value goes with every view
     * callback.
     */
    protected T_DM iDownLoaderModel;

    public T_DM getiDownLoaderModel() {
        return iDownLoaderModel;
    }

    public void setiDownLoaderModel(T_DM iDownLoaderModel) {
        this.iDownLoaderModel = iDownLoaderModel;
    }




    public abstract T_DM getCurrIDownLoadModel();




    /**
     * Package-private, so the subclasses in this package can read it inside getCurrIDownLoadModel.
     */
    Context context;

    public ADownloadPresenter(Context context,IDownloadUI<T_Model> iDownloadUI) {

        this.iDownloadUI=iDownloadUI;
        this.context=context;

        // Runs after context is assigned because subclass factories read it. The subclass's own
        // field initializers have not run yet at this point, so a factory can only use fields of
        // this base class.
        this.iDownLoaderModel=this.getCurrIDownLoadModel();
    }

    /**
     * 下载成功
     *
     * @param response
     */
    @Override
    public void  OnSccess(HttpResponseData<File,T_Model> response){

        iDownloadUI.showSuccessload(this.iDownLoaderModel.getCurrURL(),response);
    }


    /**
     * 下载失败
     *
     * @param response
     */
    @Override
    public void OnFailure(HttpResponseData<File,T_Model> response){
        iDownloadUI.showFailureDownload(this.iDownLoaderModel.getCurrURL(),response);
    }

    /**
     * 下载完成
     *
     * @param response
     */

    @Override
    public void OnCompeleted(HttpResponseData<File,T_Model> response){
        iDownloadUI.showCompletedDownload(this.iDownLoaderModel.getCurrURL(),response);
    }

    /**
     * 更新下载进度
     *
     * @param taskProgress
     */
    @Override
    public boolean OnUpdateProgress(TaskProgress taskProgress){
        // Always returns true after forwarding the progress.
        iDownloadUI.showUpdateProgress(this.iDownLoaderModel.getCurrURL(),taskProgress);
        return true;
    }


    /**
     * 釋放界面引用
     */
    public void destroyUIDependencies(){

        iDownloadUI = null;
    }




    /**
     * 在try-catch的异常捕捉中调用这个方法，回调OnCompeleted反法与OnFailure反法
     * @param e
     */
    public void CatcheException(Exception e) {

        // Builds a failed response: the detailed state is the unknown-error constant and the task
        // state is failed. Completed is reported before failure, and then the stack trace is
        // printed.
        HttpResponseData<File,T_Model> res=new HttpResponseData<File,T_Model>();
        // setDes changes the object held by the constant itself, so the new description shows
        // wherever that constant is used.
        ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN.setDes("参数错误-01");
        res.setDetailedState(ResultState.STATE_TASK_HTTP_STATUS_9999_ERRUNKNOWN);
        res.setTaskState(ResultState.STATE_TASK_FAILD);


        OnCompeleted(res);
        OnFailure(res);
        e.printStackTrace();
    }
}
