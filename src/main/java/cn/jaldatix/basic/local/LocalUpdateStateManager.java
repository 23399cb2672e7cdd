/*
 * Stores an update display state in the client preferences, with 0 for allowed and 1 for
 * prohibited. A missing value defaults to allowed and is written back.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

public class LocalUpdateStateManager {
	
	public static final Integer ALLOWED_DISPLY = 0;
	public static final Integer PROHIBIT_DISPLY = 1;
	
	public static void saveDisplyState(Integer code){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_UpdateDisplyState,code,
				1);
	}
	
	public static Integer getCurrState(){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		Integer code = spm.getInt(AppStaticConfig.SharePreferences_Client_UpdateDisplyState);
		// The first read finds nothing, so it stores ALLOWED_DISPLY and returns it.
		if(code==null || code==-1){
			saveDisplyState(ALLOWED_DISPLY);
			code=ALLOWED_DISPLY;
		}
		return code;
	}
	
	public static boolean isDisply(){
		Integer code = getCurrState();
		// Integer == compares references and matches here only because values from -128 to 127
		// come from the Integer cache; codes outside that range would never compare equal.
		return code==ALLOWED_DISPLY;
	}
}
