/*
 * Holds a progress reporter together with a total length and a position; doCallBack forwards these
 * to the reporter, or returns true when none is set.
 */
package com.allelor.framework.utils.net.http.request.handler;

import com.allelor.framework.logic.async.TaskProgressReporter;

/** 
* 传递回调函数
*/ 
public class RCPHInfoCarrier {
	public TaskProgressReporter callBackHandler = null;
	public long totalLength = 0;
	public long pos = 0;

	public static final RCPHInfoCarrier DEFAULT = new RCPHInfoCarrier();

	public boolean doCallBack( boolean forceUpdateUI) {
		return callBackHandler != null ? callBackHandler.reportProgress(
				totalLength, pos, forceUpdateUI) : true;
	}
	
}
