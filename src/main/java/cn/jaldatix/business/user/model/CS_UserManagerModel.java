/*
 * Turns user-management replies into a User and keeps the stored user and login state in step.
 * HandlerData starts from the stored user. For login, user-info and profile-edit actions it merges
 * the reply's "result" object in through createUser, then saves the user and a logged-in state;
 * logout saves the logged-out state instead. createUser replaces blank fields with defaults and
 * replaces the password only when getPassword is non-empty.
 */
package cn.jaldatix.business.user.model;

import android.content.Context;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.local.LocalUserManager;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 用户管理实现类
 * 
 */
public class CS_UserManagerModel extends AUserMangerModel<User>{

	public CS_UserManagerModel(Context mContext) {
		super(mContext);
	}

	/**
	 * 处理json并返回数据model
	 * 
	 * @param j
	 * @return
	 * @throws Exception
	 */
	@Override
	public User HandlerData(JSONObject j) throws Exception {
		// Starting from the stored user keeps any fields that createUser does not set. If no user
		// is stored, a blank User is used.
		User mode = LocalUserManager.getCurrLoginedUser();
		if (mode == null) {
			mode = new User();
		}
		if (CurrActionType == UserManageOperationType.LOGIN
				|| CurrActionType == UserManageOperationType.MODIFYUSERINFO
				|| CurrActionType == UserManageOperationType.USERINFO) {

			// getJSONObject throws when "result" is absent, so in that case nothing is saved.
			JSONObject re = j.getJSONObject("result");

			mode = createUser(mode, re);
			
			LocalUserManager.SaveUser(mode);
			LocalUserManager.saveState(LocalUserManager.LOGINED);

		} else if (CurrActionType == UserManageOperationType.LOGOUT) {
			LocalUserManager.saveState(LocalUserManager.UNLOGINED);
			mode = LocalUserManager.getCurrLoginedUser();
		}
		// REGISTER matches neither branch and returns the starting user without saving anything.
		return mode;
	}

	/**
	 * 创建用户对象
	 * 
	 * @param mode
	 * @param re
	 * @return
	 * @throws JSONException
	 */
	public User createUser(User mode, JSONObject re) throws JSONException {
		// getString throws JSONException if a key is missing. A value that
		// OtherTools.isNullOrEmpty flags with the "null" argument becomes "", except gender, which
		// becomes "M".
		String avator = re.getString("avator");
		if (OtherTools.isNullOrEmpty(avator, "null")) {
			avator = "";
		}

		String nickname = re.getString("nickname");
		if (OtherTools.isNullOrEmpty(nickname, "null")) {
			nickname = "";
		}

		String email = re.getString("email");
		if (OtherTools.isNullOrEmpty(email, "null")) {
			email = "";
		}

		String gender = re.getString("gender");
		if (OtherTools.isNullOrEmpty(gender, "null")) {
			gender = "M";
		}
		String bir = re.getString("birthday");
		if (OtherTools.isNullOrEmpty(bir, "null")) {
			bir = "";
		}
		mode.setAvator(avator);
		mode.setEmail(email);
		mode.setNickname(nickname);
		// uid and phone_number use opt lookups, so missing keys give 0 and "" instead of throwing.
		mode.setUid(re.optInt("uid"));
		mode.setPhone_num(re.optString("phone_number"));
		mode.setGender(gender);
		mode.setBirthday(bir);
		getPassword();
		// An empty password leaves the password already on the user in place.
		if (!OtherTools.isNullOrEmpty(getPassword())) {
			mode.setPassword(getPassword());
		}
		mode.setToken(AppStaticConfig.getClientToken());
		
		return mode;
	}

}
