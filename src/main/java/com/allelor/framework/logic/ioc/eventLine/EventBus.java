/*
 * Routes named events to listeners kept per event name in registration order, one listener per
 * listener name. fireEvent wraps the name and arguments in an Event and delivers it on the main
 * thread, at once when already there and by posting otherwise. Delivery walks a copy taken under
 * the bus lock, so listeners added or removed meanwhile affect only later events.
 */
package com.allelor.framework.logic.ioc.eventLine;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 事件总线：按事件名登记监听者，每个(事件名, 监听者名)只保留最新登记的一个；
 * 监听者按登记顺序在UI线程执行。通过 @Inject 由 IocContainer 注入同一个共享实例。
 */
public class EventBus {

	private final Map<String, LinkedHashMap<String, OnEventListener>> listeners = new HashMap<String, LinkedHashMap<String, OnEventListener>>();

	public synchronized void registerListener(String eventName, String listenerName, OnEventListener listener) {
		LinkedHashMap<String, OnEventListener> map = listeners.get(eventName);
		if (map == null) {
			map = new LinkedHashMap<String, OnEventListener>();
			listeners.put(eventName, map);
		}
		// Removing first moves a re-registered name to the end of the order; LinkedHashMap.put
		// alone would keep its old place.
		map.remove(listenerName);
		map.put(listenerName, listener);
	}

	public synchronized void unregisterListener(String eventName, String listenerName) {
		LinkedHashMap<String, OnEventListener> map = listeners.get(eventName);
		if (map != null) {
			map.remove(listenerName);
			// Dropping the empty map keeps event names with no listeners out of the outer map.
			if (map.isEmpty())
				listeners.remove(eventName);
		}
	}

	/**
	 * 触发事件：在UI线程中调用时立即分发，否则投递到UI线程
	 */
	public void fireEvent(final String eventName, Object... params) {
		final Event event = new Event(eventName, params);
		Runnable deliver = new Runnable() {
			@Override
			public void run() {
				List<OnEventListener> targets;
				synchronized (EventBus.this) {
					LinkedHashMap<String, OnEventListener> map = listeners.get(eventName);
					targets = map == null ? new ArrayList<OnEventListener>() : new ArrayList<OnEventListener>(map.values());
				}
				for (OnEventListener l : targets) {
					// Only Boolean.FALSE stops the walk; true or null let the next listener run.
					if (Boolean.FALSE.equals(l.doInUI(event)))
						break;
				}
			}
		};
		// Called from another thread, fireEvent returns before any listener has run.
		if (Looper.myLooper() == Looper.getMainLooper())
			deliver.run();
		else
			new Handler(Looper.getMainLooper()).post(deliver);
	}
}
