/*
 * Builds a two-level memory cache. Level one is a CacheDataMemoryLinkedContainer bounded by a
 * memory size and an entry threshold, and the escape listener set on it receives level one's
 * eldest entry. The default listener moves that entry into the concurrent level two, wrapped in a
 * SoftReference that the garbage collector may clear.
 */
package com.allelor.framework.utils.data.cache.container;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.Map;

public class CacheDataMemoryContainer<K, V> implements Serializable
{
	
	/**
	 * The default capacity callback doubles the threshold, so 128 gives 256.
	 */
	private static DefineThresholdToCapacityCallback default_Def = new DefineThresholdToCapacityCallback()
	{
		@Override
		public int getCapacity(int Threshold)
		{
			return Threshold * 2;
		}
	};

	private CacheDataMemoryLinkedContainer<K, V> Cache_Level_1;
	/**
	 * Transient, so it is left out of serialization; readObject recreates it empty.
	 */
	private transient CacheDataMemoryConcurrentContainer<K, V> Cache_Level_2;

	private int default_levelOneThreshold = 128;
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes.
	 */
	private long default_levelOneMemoryMaxSize = 1024 * 1024 * 5;

	/**
	 * Reads Cache_Level_2 through the enclosing instance at call time, so it writes to whatever
	 * map the field holds then, including the one rebuilt after deserialization.
	 */
	private CacheDataMemoryOneEscapeListener<K, V> default_escapeListener = new CacheDataMemoryOneEscapeListener<K, V>()
	{
		@Override
		public boolean execute(CacheDataMemoryLinkedContainer<K, V> levelOne, Map.Entry<K, V> eldest)
		{
			Cache_Level_2.put(eldest.getKey(), new SoftReference<V>(eldest.getValue()));
			return true;
		}
	};

	public CacheDataMemoryContainer()
	{
		init(default_levelOneMemoryMaxSize, default_levelOneThreshold, default_Def, default_escapeListener);
	}

	public CacheDataMemoryContainer(long levelOneMemoryMaxSize,int levelOneThreshold)
	{
		init(levelOneMemoryMaxSize, levelOneThreshold, default_Def, default_escapeListener);
	}

	public CacheDataMemoryContainer(long levelOneMemoryMaxSize, int levelOneThreshold, DefineThresholdToCapacityCallback def)
	{
		init(levelOneMemoryMaxSize, levelOneThreshold, def, default_escapeListener);
	}

	public CacheDataMemoryContainer(long levelOneMemoryMaxSize, int levelOneThreshold, DefineThresholdToCapacityCallback def, CacheDataMemoryOneEscapeListener escapeListener)
	{
		init(levelOneMemoryMaxSize, levelOneThreshold, def, escapeListener);
	}
	
	private void init(long levelOneMemoryMaxSize, int levelOneThreshold, DefineThresholdToCapacityCallback def, CacheDataMemoryOneEscapeListener escapeListener)
	{
		Cache_Level_1 = new CacheDataMemoryLinkedContainer<K, V>(levelOneMemoryMaxSize,levelOneThreshold, def);
		Cache_Level_2 = new CacheDataMemoryConcurrentContainer<K, V>();
		Cache_Level_1.setEscapeListener(escapeListener);
	}

	public CacheDataMemoryLinkedContainer<K, V> getCache_Level_1()
	{
		return Cache_Level_1;
	}

	public CacheDataMemoryConcurrentContainer<K, V> getCache_Level_2()
	{
		return Cache_Level_2;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Without this step the field stays null after deserialization, and a listener writing to
		// Cache_Level_2 would throw NullPointerException on its first put.
		Cache_Level_2 = new CacheDataMemoryConcurrentContainer<K, V>();
	}

}
