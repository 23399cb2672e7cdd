/*
 * Caches the boot image JSON string in the client preferences and parses it back into a BootImage
 * with startup_image, link and stay_time. The parse returns null when nothing is stored or the
 * text is not a JSON object.
 */
package cn.jaldatix.basic.local;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.OtherTools;
import cn.jaldatix.basic.bean.BootImage;

import com.allelor.framework.utils.data.SharePreferencesMaster.SharePreferencesMaster;

import org.json.JSONObject;

public class LocalBootImageManager {
	public static void SaveBootImageData(String json){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
		spm.put(AppStaticConfig.SharePreferences_Client_BootImage,json,
				0);
	}
	
	public static String ReadBootImageJSON(){
		SharePreferencesMaster spm = new SharePreferencesMaster(ApplicationLiveManager.CurrApplication,AppStaticConfig.SharePreferences_Client);
	    String c = spm.getString(AppStaticConfig.SharePreferences_Client_BootImage);
	    return c;
	}
	
	public static BootImage ReadBootImageData(){
		String c= ReadBootImageJSON();
		// A null or empty string returns null without trying to parse.
		if(OtherTools.isNullOrEmpty(c)){
			return null;
		}else{
			try {
	            BootImage r =new BootImage();
				JSONObject jo = new JSONObject(c);
				// optString and optInt give "" and 0 for missing keys, so partial JSON still
				// yields an object; for example, {"link":"x"} gives an empty image and a stay time
				// of 0.
				r.setStartup_image(jo.optString("startup_image"));
				r.setLink(jo.optString("link"));
				r.setStay_time(jo.optInt("stay_time"));
				return r;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
