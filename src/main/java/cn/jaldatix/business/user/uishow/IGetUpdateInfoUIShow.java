/*
 * Update-check view contract with progress, success, failure and completion callbacks. Success
 * gives the UpdateInfo and a wait flag, and GetUpdateInfo requests a check.
 */
package cn.jaldatix.business.user.uishow;

import cn.jaldatix.basic.bean.UpdateInfo;

public interface IGetUpdateInfoUIShow {

    public void OnShowprogressBeforeGetUpdateInfo(String msg);
    public void OnGetUpdateInfoSuccess(UpdateInfo info,boolean isshowwait);
    public void OnGetUpdateInfoFailure(String msg);
    public void OnGetUpdateInfoCompleted();

    void GetUpdateInfo(boolean isShowWaitBar);
}
