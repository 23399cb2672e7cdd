/*
 * Callback that receives the server's JSON reply after device info is posted, or a locally built
 * failure.
 */
package cn.jaldatix.business.welcome.uishow;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

import org.json.JSONObject;

public interface IPostDeviceInfoUIShow
{
	public void postDeviceInfoCompletedShowUIShow(HttpResponseData<String, JSONObject> res);
}
