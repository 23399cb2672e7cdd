/*
 * Callbacks that report success, failure and completion of a scored user action, each tagged with
 * its action type.
 */
package cn.jaldatix.business.user.uishow;

import cn.jaldatix.basic.bean.UserActionForScoreType;

public interface IActionForScoreUIShow {


    public void OnActionForScoreSuccess(UserActionForScoreType user_operation_type, String msg);
    public void OnActionForScoreFailure(UserActionForScoreType user_operation_type, String msg);
    public void OnActionForScoreCompleted(UserActionForScoreType user_operation_type);

}
