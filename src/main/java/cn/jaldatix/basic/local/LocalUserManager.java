/*
 * Keeps the local login record in two places: an Integer state code in the client shared
 * preferences and a User object in an on-disk cache under the key "USER_LOGIN". The class holds no
 * state of its own, and each call opens a new preferences or cache wrapper. isLocalLogined joins
 * the two, requiring both the logged-in code and a readable cached user. Cache failures are
 * printed and then treated as no user.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.cache.AppCacheManager;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

public class LocalUserManager {

	/**
	 * Only these two codes are written here; a missing stored value is read back as UNLOGINED.
	 */
	public static final Integer LOGINED = 0;
	public static final Integer UNLOGINED = 1;
	/**
	 * 保存用户状态
	 */
	public static void saveState(Integer code) {
		SharePreferencesMaster spm = new SharePreferencesMaster(
				ApplicationLiveManager.CurrApplication,
				AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_LoginState, code, 1);
	}

	/**
	 *获取 登录状态参数
	 */
	public static Integer getCurrState() {
		SharePreferencesMaster spm = new SharePreferencesMaster(
				ApplicationLiveManager.CurrApplication,
				AppStaticConfig.SharePreferences_Client);
		Integer code = spm.getInt(AppStaticConfig.SharePreferences_Client_LoginState);
		// A null or -1 result means nothing is stored yet, so UNLOGINED is written back and the
		// next read finds a real value; reading the state can therefore also write preferences.
		if (code==null || code==-1) {
			LocalUserManager.saveState(UNLOGINED);
			code = UNLOGINED;
		}
		return code;
	}

	/**
	 * 判断是否已经登录 仅判断是否存在本地登录信息
	 * 不验证登录用户信息的完整性
	 */
	public static boolean isLocalLogined() {
		Integer code = LocalUserManager.getCurrState();
		// Both conditions must hold: state 0 with nothing readable in the cache gives false, and
		// so does a cached user with state 1.
		return code == LOGINED && getCurrLoginedUser()!=null;
	}

	/**
	 * 保存当前登录用户信息
	 */
	public static void SaveUser(User u) {
		try {
			// Uses the same directory and arguments as the two readers below, so they see what is
			// written here under "USER_LOGIN".
			AppCacheManager<String, User> lUserCm = new AppCacheManager<String, User>(
                    AppCacheManager.getCacheDir("user", AppCacheManager.OP_MODE.READ),
                    10485760L, 239);
			lUserCm.WriteCacheDataToDisk("USER_LOGIN", u);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 返回当前登录用户名
	 */
	public static String getCurrLoginedUsername() {
		String s = null;
		try {
			AppCacheManager<String, User> lUserCm = new AppCacheManager<String, User>(
                    AppCacheManager.getCacheDir("user", AppCacheManager.OP_MODE.READ),
                    10485760L, 239);
			User u = (User) lUserCm.ReadCacheDataFromDisk("USER_LOGIN", false);
			// Only a user that passes the isNullOrEmpty check gives its phone number as the
			// username; otherwise, or when reading fails, null is returned.
			if (!OtherTools.isNullOrEmpty(u))
				s = u.getPhone_num();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 获得当前登录用户信息
	 */
	public static User getCurrLoginedUser() {
		User user = null;
		try {
			AppCacheManager<String, User> lUserCm = new AppCacheManager<String, User>(
                    AppCacheManager.getCacheDir("user", AppCacheManager.OP_MODE.READ),
                    10485760L, 239);
			User u;
			u = (User) lUserCm.ReadCacheDataFromDisk("USER_LOGIN", false);
			if (!OtherTools.isNullOrEmpty(u)) {
				user = u;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

}
