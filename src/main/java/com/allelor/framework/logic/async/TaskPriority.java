/*
 * Priority levels for async tasks; DEFAULT is the only one defined.
 */
package com.allelor.framework.logic.async;

/**
 * 异步任务优先级
 */
public enum TaskPriority {
	DEFAULT
}
