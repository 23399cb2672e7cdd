package com.allelor.framework.logic.async;

/**
 * 进度汇报(总量、当前量)
 */
public interface TaskProgressReporter {

	/**
	 * @param total         总量
	 * @param current       当前量
	 * @param forceUpdateUI 是否强制刷新UI
	 * @return false 表示应当停止
	 */
	boolean reportProgress(long total, long current, boolean forceUpdateUI);
}
