/*
 * Extends CountDownLatch with a slot-keyed result map: each parallel worker stores its result and
 * then counts down, and the waiting side reads the slots after await returns.
 */
package com.allelor.framework.logic.async;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 携带数据的 CountDownLatch：每个并行任务把结果存入自己的槽位后 countDown，
 * 等待方 await 之后按槽位读取结果
 *
 * @param <T> 槽位数据类型
 */
public class CountDownLatchPlus<T> extends CountDownLatch {

	/**
	 * A plain HashMap whose every access goes through the synchronized methods below.
	 */
	private final Map<Integer, T> datas = new HashMap<Integer, T>();

	public CountDownLatchPlus(int count) {
		super(count);
	}

	/**
	 * 存入某个槽位的结果(同一槽位后存覆盖先存)
	 */
	public synchronized void addCurrData(int slot, T data) {
		datas.put(slot, data);
	}

	/**
	 * @return 某个槽位的结果，未存入时为null
	 */
	public synchronized T getData(int slot) {
		return datas.get(slot);
	}
}
