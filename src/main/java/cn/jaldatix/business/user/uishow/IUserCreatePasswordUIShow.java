/*
 * Callbacks around password creation; success hands back the account and the password.
 */
package cn.jaldatix.business.user.uishow;

public interface IUserCreatePasswordUIShow {

    public void OnShowprogressBeforeCreatePassword(String msg);
    public void OnPostCreatePasswordSuccess(String account,String password);
    public void OnPostCreatePasswordFailure(String msg);
    public void OnPostCreatePasswordCompleted();

}
