/*
 * Concurrent map whose values are held through SoftReference, so the garbage collector may clear
 * them.
 */
package com.allelor.framework.utils.data.cache.container;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDataMemoryConcurrentContainer<Key, Value> extends ConcurrentHashMap<Key, SoftReference<Value>> implements Serializable
{
	public Value Read(Key k)
	{
		SoftReference<Value> v = (SoftReference<Value>) this.get(k);
		// Returns null both for a missing key and for an entry whose referent has been cleared.
		return v != null ? v.get() : null;
	}

	public SoftReference<Value> Delete(Key k)
	{
		return (SoftReference<Value>) this.remove(k);
	}

	public void Clear()
	{
		this.clear();
	}
}
