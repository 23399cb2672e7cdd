/*
 * Keeps a device token string in the client preferences, along with whether it was uploaded. A
 * missing upload state is read as failure and saved, so isPostSuccess stays false until
 * SaveDeviceTokenState(UPLOAD_SUCCESS) is called.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

public class LocalUmengDeviceManager {
	
	/**
	 * Upload state codes: 0 for success and 1 for failure.
	 */
	public final static Integer UPLOAD_SUCCESS=0;
	public final static Integer UPLOAD_FALTURE=1;
	public static void SaveDeviceToken(String token){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_UmengDeviceToken,token,
				0);
	}
	
	public static String ReadDeviceToken(){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
	    String c = spm.getString(AppStaticConfig.SharePreferences_Client_UmengDeviceToken);
	    return c;
	}
	
	
	public static void SaveDeviceTokenState(int state){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_UmengDeviceToken_PostState,state,
				1);
	}
	
	public static int ReadDeviceTokenState(){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		Integer code = spm.getInt(AppStaticConfig.SharePreferences_Client_UmengDeviceToken_PostState);
		// Both null and -1 mean no state was stored; on the first read, failure is written and
		// returned.
		if(code==null || code==-1){
			SaveDeviceTokenState(UPLOAD_FALTURE);
			code = UPLOAD_FALTURE;
		}
		return code;
	}
	
	public static boolean isPostSuccess(){
		Integer code = ReadDeviceTokenState();
		// Both sides are Integer objects, so == compares references. It holds because
		// Integer.valueOf caches values from -128 to 127, which covers 0 and 1.
		return code == UPLOAD_SUCCESS;
	}
}
