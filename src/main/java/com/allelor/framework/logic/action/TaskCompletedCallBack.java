/*
 * Callback contract for a ThreadGo task: one worker-thread hook that may reshape the result, then
 * three UI-thread hooks.
 */
package com.allelor.framework.logic.action;

import com.allelor.framework.entity.ResultData;

/**
 * ThreadGo 任务完成回调<br>
 * 顺序：OnFormat(工作线程) → OnCompleted → OnFailure / OnSuceess(UI线程)
 */
public interface TaskCompletedCallBack {

	/**
	 * 在工作线程中格式化结果，返回值交给后续UI回调
	 */
	ResultData OnFormat(ResultData rd);

	void OnCompleted(ResultData rd);

	void OnFailure(ResultData rd);

	void OnSuceess(ResultData rd);
}
