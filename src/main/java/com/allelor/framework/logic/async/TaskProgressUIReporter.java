package com.allelor.framework.logic.async;

import com.allelor.framework.entity.TaskProgress;

/**
 * 进度汇报(面向UI)
 */
public interface TaskProgressUIReporter {

	/**
	 * @return false 表示任务已取消，传输应当停止
	 */
	boolean reportProgress(TaskProgress progress);
}
