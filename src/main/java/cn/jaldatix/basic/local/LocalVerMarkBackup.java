/*
 * Saves and reads an Integer version marker in the same client preferences file that
 * LocalUserManager uses for the login state.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

public class LocalVerMarkBackup {
	/**
	 * 保存当前版本标记 VerBack
     */
	public static void saveCurrVer(Integer code) {
		SharePreferencesMaster spm = new SharePreferencesMaster(
				ApplicationLiveManager.CurrApplication,
				AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_VerBack, code, 1);
	}

	/**
	 *获取 当前版本标记 VerBack参数
	 */
	public static Integer getCurrVerBack() {
		SharePreferencesMaster spm = new SharePreferencesMaster(
				ApplicationLiveManager.CurrApplication,
				AppStaticConfig.SharePreferences_Client);
		Integer code = spm.getInt(AppStaticConfig.SharePreferences_Client_VerBack);

		// Both null and -1 come back as -1, so callers get -1, never null, when no marker has been
		// saved.
		if (code == null || code == -1)
			code = -1;
		return code;
	}
}
