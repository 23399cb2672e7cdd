/*
 * View contract of the SMS-code check presenter: a wait message, success with the "sc" value, a
 * failure message, and completion.
 */
package cn.jaldatix.business.user.uishow;

public interface IUserRegisterCheckSMSCodeUIShow {

    public void OnShowprogressBeforeCheckSMSCode(String msg);
    public void OnPostCheckSMSCodeSuccess(String sc);
    public void OnPostCheckSMSCodeFailure(String msg);
    public void OnPostCheckSMSCodeCompleted();

}
