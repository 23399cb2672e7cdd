/*
 * Saves and reads the app theme code in the client preferences file. A read that finds -1 writes
 * defaultCode back and returns it, so the first read also seeds the stored value.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

public class AppThemeManager {
	
	/**
	 * The theme code used when none has been stored, here 0.
	 */
	private static int defaultCode=0;
	public static String userpermission = "chengfu";
	public static void WriteCurrApptheme(Integer code){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_AppTheme,code,
				1);
	}
	
	public static int ReadCurrAppTheme(){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		Integer code = spm.getInt(AppStaticConfig.SharePreferences_Client_AppTheme);
		// A stored -1 counts as unset; for example, on a fresh install the read writes 0 and
		// returns 0.
		if(code==-1){
			spm.put(AppStaticConfig.SharePreferences_Client_AppTheme,defaultCode,
					1);
			code = defaultCode;
		}
		return code;
	}
}
