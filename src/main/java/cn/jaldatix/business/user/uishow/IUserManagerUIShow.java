/*
 * Callbacks for user-management operations, each naming its UserManageOperationType: started,
 * success with the User, failure with a message, and completed.
 */
package cn.jaldatix.business.user.uishow;

import cn.jaldatix.basic.bean.User;
import cn.jaldatix.business.user.model.UserManageOperationType;

public interface IUserManagerUIShow {

    public void OnUserManagerActionStarted(UserManageOperationType user_operation_type);
    public void OnUserManagerActionSuccess(UserManageOperationType user_operation_type, User user);
    public void OnUserManagerActionFailure(UserManageOperationType user_operation_type,String msg);
    public void OnUserManagerActionCompleted(UserManageOperationType user_operation_type);

}
