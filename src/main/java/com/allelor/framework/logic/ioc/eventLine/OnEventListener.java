package com.allelor.framework.logic.ioc.eventLine;

/**
 * 事件监听，doInUI 总在UI线程执行
 */
public interface OnEventListener {

	/**
	 * @return false 表示事件已被消费，不再交给同名事件的后续监听者
	 */
	Boolean doInUI(Event event);
}
