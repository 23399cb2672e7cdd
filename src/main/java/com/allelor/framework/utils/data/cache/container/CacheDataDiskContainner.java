/*
 * Stores cache entries on disk as one serialized file per key under cacheDir. Each file holds a
 * TimeExpiration record followed by the value. The public methods turn a key into a file path
 * through Key2Filename and pass it to the private write, read, expiration-read and delete helpers,
 * so all of them agree on one file name per key. Clearing removes the whole directory tree, and
 * the next write recreates the missing directories.
 */
package com.allelor.framework.utils.data.cache.container;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CacheDataDiskContainner<K, V> implements Serializable
{
	private String cacheDir;


	public String getCacheDir()
	{
		return cacheDir;
	}

	public void setCacheDir(String cacheDir)
	{
		this.cacheDir = cacheDir;
	}

	public CacheDataDiskContainner(String cacheDir)
	{
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		setCacheDir(cacheDir);
	}

	public boolean WriteCacheDataToDisk(K key, V value, long valid)
	{
		return WriteObjectValue(Key2Filename(key), value, valid);
	}

	public boolean WriteCacheDataToDisk(K key, V value)
	{
		// Stores -1 as the validity period; Millis2Time renders that as an empty string because -1
		// is below every unit.
		return WriteCacheDataToDisk(key, value, -1);
	}

	public V ReadCacheDataFromDisk(K key)
	{
		return ReadOjectValue(Key2Filename(key));
	}

	public TimeExpiration ReadCacheDataExpiration(K key)
	{
		return ReadOjectValueTimeExpiration(Key2Filename(key));
	}

	public boolean DeleteCacheDataFromDisk(K key)
	{
		return DeleteOjectValue(Key2Filename(key));
	}

	public boolean ClearCacheDataFromDisk()
	{
		return ClearOjectValue();
	}

	/**
	 * Returns true only after both objects are written. A directory that cannot be created, or any
	 * I/O error, is printed and yields false. An existing file is truncated and overwritten by
	 * FileOutputStream.
	 */
	private boolean WriteObjectValue(String filePath, V value, long valid)
	{
		boolean isSuccess = false;
		TimeExpiration te = new TimeExpiration(System.currentTimeMillis(), valid);
		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		try
		{
			File targetFile = new File(filePath);
			if (!targetFile.exists())
			{
				File dir = targetFile.getParentFile();
				if (!dir.exists() && !dir.mkdirs())
				{
					isSuccess = false;
					System.err.println("【无法创建此磁盘缓存路径】" + filePath);
					// Thrown only to jump to the FileNotFoundException handler, so the method
					// returns false without opening a stream.
					throw new FileNotFoundException();
				}
				targetFile.createNewFile();
			}
			fileOut = new FileOutputStream(filePath);
			objectOut = new ObjectOutputStream(fileOut);
			// Readers depend on this order: the TimeExpiration comes first and the value second.
			// TimeExpiration is a non-static inner class, so serializing it also serializes the
			// enclosing container, including cacheDir.
			objectOut.writeObject(te);
			// reset clears the stream's table of objects already written, so the value is written
			// afresh rather than as back-references into the TimeExpiration graph.
			objectOut.reset();
			objectOut.writeObject(value);
			objectOut.close();
			isSuccess = true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fileOut != null)
				{
					fileOut.close();
				}
				if (objectOut != null)
				{
					objectOut.close();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * Returns null when the file is absent or on any read or class-lookup error. The cast to V is
	 * unchecked, so a type mismatch shows up only where the caller uses the result.
	 */
	private V ReadOjectValue(String filePath)
	{
		V value = null;
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		try
		{
			File targetFile = new File(filePath);
			if (targetFile.exists())
			{
				fileIn = new FileInputStream(new File(filePath));
				objectIn = new ObjectInputStream(fileIn);
				// The expiration record must be read first to reach the value stored behind it.
				TimeExpiration te = (TimeExpiration) objectIn.readObject();
				value = (V) objectIn.readObject();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fileIn != null)
				{
					fileIn.close();
				}
				if (objectIn != null)
				{
					objectIn.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		return value;
	}

	/**
	 * Reads only the leading record and leaves the value unread; returns null when the file is
	 * absent or unreadable.
	 */
	private TimeExpiration ReadOjectValueTimeExpiration(String filePath)
	{
		TimeExpiration te = null;
		FileInputStream fileIn = null;
		ObjectInputStream objectIn = null;
		try
		{
			File targetFile = new File(filePath);
			if (targetFile.exists())
			{
				fileIn = new FileInputStream(new File(filePath));
				objectIn = new ObjectInputStream(fileIn);
				te = (TimeExpiration) objectIn.readObject();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fileIn != null)
				{
					fileIn.close();
				}
				if (objectIn != null)
				{
					objectIn.close();
				}
			}
			catch (IOException e)
			{
			}
		}
		return te;
	}

	private String Key2Filename(K key)
	{
		// Names the file by hashCode alone, so keys with equal hashes share one file. For example,
		// a key hashing to -42 under directory /c maps to /c/-42.cache when the separator is /. A
		// null key throws NullPointerException.
		return cacheDir + File.separator + key.hashCode() + ".cache";
	}

	private boolean DeleteOjectValue(String filePath)
	{
		File f = new File(filePath);
		// Returns false when the file does not exist or cannot be removed.
		return f.delete();
	}

	private boolean ClearOjectValue()
	{
		return deleteDir(new File(cacheDir));
	}

	private static void doDeleteEmptyDir(String dir)
	{
		boolean success = (new File(dir)).delete();
		if (success)
		{
			System.out.println("Successfully deleted empty directory: " + dir);
		}
		else
		{
			System.out.println("Failed to delete empty directory: " + dir);
		}
	}

	/**
	 * Deletes depth-first, removing children before their directory. The first failure returns
	 * false at once and leaves later entries in place. A path that does not exist also returns
	 * false.
	 */
	private static boolean deleteDir(File dir)
	{
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		return dir.delete();
	}

	/**
	 * Holds the write time and the validity period in milliseconds; the expiry point shown by
	 * toString is their sum.
	 */
	public class TimeExpiration implements Serializable
	{

		private long createTime = 0;
		private long validTime = 0;

		public TimeExpiration()
		{

		}

		public TimeExpiration(long createTime, long validTime)
		{
			this.setCreateTime(createTime);
			this.setValidTime(validTime);
		}

		public long getCreateTime()
		{
			return createTime;
		}

		public long getValidTime()
		{
			return validTime;
		}

		public void setCreateTime(long createTime)
		{
			this.createTime = createTime;
		}

		public void setValidTime(long validTime)
		{
			this.validTime = validTime;
		}

		public String DateTime(long t)
		{
			Date date = new Date(t);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return dateFormat.format(date);
		}

		@Override
		public String toString()
		{
			return "【有效期信息】创建日期：" + DateTime(createTime) + "," + "有效期：" + Millis2Time(validTime) + "," + "过期点：" + DateTime(createTime + validTime);
		}

		/**
		 * Splits the milliseconds greedily into days, hours, minutes, seconds and milliseconds,
		 * skipping any unit larger than what remains. For example, 90061001 gives one of each
		 * unit. Zero or negative input gives an empty string.
		 */
		public String Millis2Time(long m)
		{
			String t = "";
			long day = 1000L * 60L * 60L * 24L;
			long hour = 1000L * 60L * 60L;
			long minuts = 1000L * 60L;
			long second = 1000L;
			long mill = 1;
			long[] c = new long[]
			{ day, hour, minuts, second, mill };
			String[] cs = new String[]
			{ "天", "小时", "分钟", "秒", "毫秒" };
			long x = m;
			for (int i = 0; i < c.length; i++)
			{
				if (x >= c[i])
				{
					long y = x / c[i];
					x = x % c[i];
					t += y + cs[i];
				}
			}
			return t;
		}

	}

}
