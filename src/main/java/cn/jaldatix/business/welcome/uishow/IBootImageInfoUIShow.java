/*
 * Callback that the boot-image presenter calls with the full response, whether the request
 * succeeded or failed.
 */
package cn.jaldatix.business.welcome.uishow;

import cn.jaldatix.basic.bean.BootImage;

import com.allelor.framework.utils.net.http.compatible.response.HttpResponseData;

public interface IBootImageInfoUIShow
{
	public void GetBootImageInfoCompletedUIShow(HttpResponseData<String, BootImage> res);
}
