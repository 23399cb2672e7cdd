/*
 * Pairs an event name with the arguments given to fireEvent; EventBus hands it to each listener.
 */
package com.allelor.framework.logic.ioc.eventLine;

/**
 * 事件：名称和 fireEvent 时传入的参数
 */
public class Event {

	private final String name;
	private final Object[] params;

	public Event(String name, Object... params) {
		this.name = name;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public Object[] getParams() {
		return params;
	}
}
