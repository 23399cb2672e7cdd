/*
 * Downloads a new APK after an update check through DownloadUpdateAPKModel and reports through the
 * base class callbacks.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.business.user.model.DownloadUpdateAPKModel;
import cn.jaldatix.business.user.uishow.IDownloadUI;

public class DownloadUpdateApkPresenter  extends ADownloadPresenter<DownloadUpdateAPKModel,Object>{

    /**
     * 构造函数
     */
    public DownloadUpdateApkPresenter(Context context, IDownloadUI<Object> iDownloadUI) {
        super(context, iDownloadUI);
    }

    /**
     * 检查更新后,下载新版本Apk
     */
    public void downloadUpdateAPKFile(String file_url,String file_name) {

        // If the model throws, CatcheException runs, so the view sees start, completed, then
        // failure.
        iDownloadUI.showStartDownload();

        try {
            this.iDownLoaderModel.downloadUpdateAPKFileFromServer(file_url,file_name,this);
        } catch (Exception e) {

            CatcheException(e);
        }
    }


    /**
     * 这里必须这样实现
     * @return
     */
    @Override
    public DownloadUpdateAPKModel getCurrIDownLoadModel() {
        // The base constructor calls this after context is set, and this factory needs context.
        return new DownloadUpdateAPKModel(context);
    }
}
