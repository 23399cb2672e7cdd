package com.allelor.framework.entity.enumUtils;

/**
 * getKey() is the lookup key in EnumUtil. Keys should be unique within one enum, because a later
 * constant replaces an earlier one with the same key.
 */
public interface EnumMessage<K,V> {
	
	/**
	 * map中的key
	 * @return
	 */
	public K getKey();
	/**
	 * map中的value
	 * @return
	 */
	public V getValue();
}
