/*
 * Puts a memory container and a disk container behind one set of read, write, delete and clear
 * calls for values of type T keyed by K. Each constructor calls init, which runs a device check on
 * the current application and then builds both containers. Every other method reaches them through
 * getMemoryContainer or getDiskContainer. Reads and writes are routed by a mode enum to memory,
 * disk or both. Memory reads try level one, then level two. Disk reads can check a stored create
 * time plus valid time, and delete an entry found expired.
 */
package com.allelor.framework.utils.data.cache;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.data.cache.container.CacheDataDiskContainner;
import com.allelor.framework.utils.data.cache.container.CacheDataMemoryContainer;
import com.allelor.framework.utils.data.cache.container.CacheDataMemoryOneEscapeListener;
import com.allelor.framework.utils.data.cache.container.CacheDataMemoryOverflowException;
import com.allelor.framework.utils.data.cache.container.DefineThresholdToCapacityCallback;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheWriteProcessMode;
import com.allelor.framework.utils.others.DeviceTools;

import java.io.Serializable;

/** 
 * 二级缓存管理抽象类，统一管理缓存读写行为，并把实现交予子类进行，对外提供统一的外观接口。
 * 
 */

public  abstract class CacheManager<K,T extends CacheData> implements  Serializable{

	private   CacheDataDiskContainner<K, T> diskContainer;// 磁盘缓存
	private   CacheDataMemoryContainer<K, T> memoryContainer;// 内存缓存
	/**
	 * Passed as levelOneThreshold to the memory container when the one-argument constructor is
	 * used.
	 */
	private int default_memoryContainerThreshold=128;//默认一级内存阀值容量
	/**
	 * 5*1024*1024 = 5,242,880 bytes, the default level-one size for the one-argument constructor.
	 */
	private long default_memoryMaxSize=5*1024*1024;//默认一级内存缓存大小(B)

	
	//创建CacheManager:通过磁盘目录进行创建cache，一级内存缓存使用默认大小与阀值
	public CacheManager(String cacheDir) {
		// Field initializers run before the constructor body, so both defaults are already set
		// when init reads them.
		this.init(cacheDir,default_memoryMaxSize,default_memoryContainerThreshold);
	}
	
	
	//创建CacheManager:通过磁盘目录、一级内存缓存大小及阀值进行创建cache
	public CacheManager(String cacheDir,long levelOneMemoryMaxSize,int levelOneThreshold) {
		this.init(cacheDir,levelOneMemoryMaxSize,levelOneThreshold);
	}
	
	/**
	 * 获取内存缓存
	 */
	public CacheDataMemoryContainer<K, T> getMemoryContainer() {
		return memoryContainer;
	}

	/**
	 * 获取磁盘缓存
	 */
	public CacheDataDiskContainner<K, T> getDiskContainer() {
		return diskContainer;
	}

	/**
	 * 缓存容器的创建，初始化两级容器
	 */
	private void init(String cacheDir,long levelOneMemoryMaxSize,int levelOneThreshold) {
		// Runs before either container is built; if it throws, neither field is assigned and both
		// getters return null.
		DeviceTools.Test(SADBaseApplication.CurrApplication);//测试sdcard的读写等权限是否能够进行

		memoryContainer=new CacheDataMemoryContainer<K, T>(levelOneMemoryMaxSize,levelOneThreshold);
		diskContainer = new CacheDataDiskContainner<K, T>(cacheDir);
	}

	/**
	 * 获得磁盘缓存目录
	 * 
	 * @return
	 */
	public String getCacheDiskDir() {
		return diskContainer != null ? diskContainer.getCacheDir() : null;
	}

	/**
	 * 设置磁盘缓存目录
	 * 
	 * @param cacheDir 磁盘缓存目录
	 */

	public void setCacheDiskDir(String cacheDir) {
		if (diskContainer != null)
			diskContainer.setCacheDir(cacheDir);
	}
	
	/**
	 * 设置阀值容量计算策略
	 * @param def
	 */
	public void setDefineThresholdToCapacityCallback(DefineThresholdToCapacityCallback def)
	{
		// Acts on the level-one cache only; level two is not touched.
		memoryContainer.getCache_Level_1().setDefCapacity(def);
	}
	
	public void   setEscapeListener(CacheDataMemoryOneEscapeListener<?, ?> escapeListener)
	{
		// Like the capacity callback, the listener is set on level one only.
		memoryContainer.getCache_Level_1().setEscapeListener(escapeListener);
	}

	/**
	 * 写缓存【自定义时间】
	 * @param key 键
	 * @param cache 写入的缓存数据[对应类型T]
	 * @param timeout 有效时间
	 * 
	 */
	public void WriteCacheDataToDisk(K key, T cache,long timeout) {
		this.getDiskContainer().WriteCacheDataToDisk(key, cache,timeout);
	}
	
	/**
	 * 写缓存【无限时间】
	 * @param key 键
	 * @param cache 写入的缓存数据[对应类型T]
	 * 
	 */
	public void WriteCacheDataToDisk(K key, T cache) {
		// Passes -1 as timeout. ReadCacheDataFromDisk skips the expiry comparison when a stored
		// valid time equals -1.
		this.WriteCacheDataToDisk(key, cache,-1);
	}
	
	/**
	 * 写缓存到内存
	 * @param key   键
	 * @param cache 缓存数据[对应类型T]
	 */
	public void WriteCacheDataToMemory(K key, T cache) throws CacheDataMemoryOverflowException {
		// Writes to level one only; an overflow in that cache surfaces as
		// CacheDataMemoryOverflowException to the caller.
		this.getMemoryContainer().getCache_Level_1().Write(key, cache);
	}
	

	/**
	 * 写缓存【自定义时间】
	 * @param key 键
	 * @param cache 写入的缓存数据[对应类型T]
	 * @param writeMode 写入方式 
	 * @param timeout 有效时间
	 * 
	 */
	public void WriteCacheData(K key, T cache,CacheWriteProcessMode writeMode,long timeout) throws CacheDataMemoryOverflowException {
		
		// Memory is written first, so an overflow exception skips the disk write. A null or
		// unmatched mode writes nothing.
		if(writeMode==CacheWriteProcessMode.WRITE_CACHE_ALL)
		{
			this.WriteCacheDataToMemory(key,cache);
			this.WriteCacheDataToDisk(key, cache,timeout);
		}
		else if(writeMode==CacheWriteProcessMode.WRITE_CACHE_MEMORY)
		{
			this.WriteCacheDataToMemory(key,cache);
		}
		else if(writeMode==CacheWriteProcessMode.WRITE_CACHE_DISK)
		{
			this.WriteCacheDataToDisk(key, cache,timeout);
		}
	}
	/**
	 * 写缓存【无限时间】
	 * @param key 键
	 * @param cache 写入的缓存数据[对应类型T]
	 * @param writeMode 写入方式 
	 * 
	 */
	public void WriteCacheData(K key, T cache,CacheWriteProcessMode writeMode) throws CacheDataMemoryOverflowException {
		// Same routing as the timed overload; the disk write goes through the overload that passes
		// -1.
		if(writeMode==CacheWriteProcessMode.WRITE_CACHE_ALL)
		{
			this.WriteCacheDataToMemory(key,cache);
			this.WriteCacheDataToDisk(key, cache);
		}
		else if(writeMode==CacheWriteProcessMode.WRITE_CACHE_MEMORY)
		{
			this.WriteCacheDataToMemory(key,cache);
		}
		else if(writeMode==CacheWriteProcessMode.WRITE_CACHE_DISK)
		{
			this.WriteCacheDataToDisk(key, cache);
		}
	}

	/**
	 * 从内存中读出缓存对象
	 * @param key 键
	 * @return 对应类型T的数据
	 */
	public T ReadCacheDataFromMemory(K key) {
		T tResult=null;
		//1、先从一级内存中获取
		tResult=(T)this.getMemoryContainer().getCache_Level_1().Read(key);
		if(tResult!=null)
			return tResult;
		
		//2、再从二级内存中获取「注意：是二级内存，不是一级内存」
		tResult=(T)this.getMemoryContainer().getCache_Level_2().Read(key);
		if(tResult!=null)
			return tResult;
		
		return null;
	}

	/**
	 * 从磁盘读取缓存
	 * @param key 一个键:给readfile用到
	 * @param isTimeout 是否检查过期时间
	 * @return 对应类型T的数据
	 */
	public T ReadCacheDataFromDisk(K key,boolean isTimeout) {
		T tResult=null;
		// With isTimeout false, no expiration record is read and the entry is returned whatever
		// its age.
		if(!isTimeout){//无限期读取缓存
			tResult=(T)this.getDiskContainer().ReadCacheDataFromDisk(key);
		}else				
		{
			CacheDataDiskContainner.TimeExpiration te=this.ReadCacheDataTEFromDisk(key);
			if(te!=null)
			{
				if(te.getValidTime()!=-1)
				{
					// Example: created at 1,000,000 ms with valid time 60,000 gives exp 1,060,000.
					// A read at 1,070,000 counts as expired, so the entry is deleted and null is
					// returned.
					long exp=te.getCreateTime()+te.getValidTime();
					if(exp<System.currentTimeMillis())
					{//不符合磁盘缓存的有效期，不读取，并删除原始磁盘缓存
						System.err.println("【磁盘缓存过期】key:"+key+",exp:"+exp+",now:"+System.currentTimeMillis());
						// Removes the disk entry only; any copy still held in memory stays
						// readable through memory modes.
						this.DeleteCacheDataFromDisk(key);
					}
					else
						tResult=(T)this.getDiskContainer().ReadCacheDataFromDisk(key);//未过期则读取
				}
				else
				{//不存在限制期读取:省去比较所花费的时间
					System.err.println("【此项磁盘缓存无限期】key:"+key);
					tResult=(T)this.getDiskContainer().ReadCacheDataFromDisk(key);
				}
			}
			else
			{//没有过期配置，直接读取
				// With no expiration record, the entry is read as if it had no limit.
				tResult=(T)this.getDiskContainer().ReadCacheDataFromDisk(key);
			}
		}

		return tResult;
	}
	
	/**
	 * 从磁盘读取缓存的超时配置
	 */
	public CacheDataDiskContainner.TimeExpiration ReadCacheDataTEFromDisk(K key) {
		return this.getDiskContainer().ReadCacheDataExpiration(key);
	}
	
	/**
	 * 从缓存读出对象
	 * @param key 一个键
	 * @param readMode 读取模式
	 * @param isTimeout 是否有过期时间
	 * @return 对应类型T的数据
	 */
	public T ReadCacheData(K key,CacheReadProcessMode readMode,boolean isTimeout) {
		T cacheData=null;
		// A null or unmatched mode falls through and returns null.
		if(readMode==CacheReadProcessMode.READ_CACHE_DISK)
		{
			cacheData=this.ReadCacheDataFromDisk(key,isTimeout);
		}
		else if(readMode==CacheReadProcessMode.READ_CACHE_POLLING_MEMORY)
		{
			cacheData=this.ReadCacheDataFromMemory(key);
		}
		else if(readMode==CacheReadProcessMode.READ_CACHE_POLLING_ALL)
		{
			//优先从内存中读取缓存
			cacheData = this.ReadCacheDataFromMemory(key);
			// A disk hit is not written back to memory, so later memory-only reads still miss.
			if(cacheData==null)
			{
				//内存中没有缓存，再读取磁盘缓存
				cacheData=this.ReadCacheDataFromDisk(key,isTimeout);
			}
		}

		return cacheData;
	}

	/**
	 * 从磁盘删除缓存：仅包含磁盘缓存
	 * @param key 键
	 */
	public boolean DeleteCacheDataFromDisk(K key) {
		return this.getDiskContainer().DeleteCacheDataFromDisk(key);
	}

	/**
	 * 从内存中删除缓存:包含一级、二级内存缓存
	 * @param key 键
	 */
	public void DeleteCacheDataFromMemory(K key) {
		// Both levels are cleared for the key, because ReadCacheDataFromMemory would otherwise
		// still find it in level two.
		this.getMemoryContainer().getCache_Level_1().Delete(key);
		this.getMemoryContainer().getCache_Level_2().Delete(key);
	}

	/**
	 * 清空磁盘缓存：仅包含磁盘缓存
	 * @return 磁盘容器的清空结果
	 */
	public boolean ClearCacheDataFromDisk() 
	{
		// Memory levels are left as they are; use ClearCacheDataFromMemory for those.
		return this.getDiskContainer().ClearCacheDataFromDisk();
	}

	/**
	 * 清空内存中的缓存:清空一级，二级缓存中的数据
	 */
	public void ClearCacheDataFromMemory() {
		this.getMemoryContainer().getCache_Level_1().Clear();
		this.getMemoryContainer().getCache_Level_2().Clear();
	}

}
