/*
 * Downloads app icons and promotional pictures through DownloadAppPicturesModel and uses the base
 * class callbacks to report to the download view.
 */
package cn.jaldatix.business.user.presenter;

import android.content.Context;

import cn.jaldatix.business.user.model.DownloadAppPicturesModel;
import cn.jaldatix.business.user.uishow.IDownloadUI;

/**
 * 下载软件图标,图片模型
 *
 */

public class DownloadAppPicturesPresenter extends ADownloadPresenter<DownloadAppPicturesModel,Object>{

    /**
     * 构造函数
     * @param context
     * @param iDownloadUI
     */
    public DownloadAppPicturesPresenter(Context context, IDownloadUI<Object> iDownloadUI) {
        super(context, iDownloadUI);
    }

    /**
     * 下载APP图标
     */
    public void downloadAppIcon(String file_url,String file_name) {

        // The start notice comes before the try, so if the model throws, the view sees start, then
        // completed and failure from CatcheException.
        iDownloadUI.showStartDownload();

        try {
            this.iDownLoaderModel.downloadAppIconFromServer(file_url,file_name,this);
        } catch (Exception e) {
            CatcheException(e);
        }
    }


    /**
     * 下载APP推广页图片
     */
    public void downloadAppPic(String file_url,String directory_name,String file_name) {

        iDownloadUI.showStartDownload();

        try {
            // Unlike the icon download, this passes a directory name and a true flag to the
            // general file download.
            this.iDownLoaderModel.downloadFileFromServer(file_url,directory_name,file_name,true,this);
        } catch (Exception e) {

            CatcheException(e);
        }
    }

    /**
     * 覆盖获取IDownLoadeModel的实现
     * @return
     */
    @Override
    public DownloadAppPicturesModel getCurrIDownLoadModel() {
        // Called from the base constructor; this works because the base assigns context before the
        // call.
        return new DownloadAppPicturesModel(context);
    }
}
