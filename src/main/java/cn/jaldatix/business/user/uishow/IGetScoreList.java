/*
 * Score-list callbacks: a start message, the UserScore on success, and the full HTTP response on
 * failure and on completion.
 */
package cn.jaldatix.business.user.uishow;

import cn.jaldatix.basic.bean.UserScore;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IGetScoreList {

    public void OnShowStartGetScoreList(String message);
    public void OnGetScoreListSuccess(UserScore score);
    public void OnGetScoreListFailure(HttpResponseData<String, UserScore> response);
    public void OnGetScoreListCompleted(HttpResponseData<String, UserScore> response);

}
