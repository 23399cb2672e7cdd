/*
 * Works out where the app keeps cache files, and wipes or measures them. Base paths sit on
 * external storage under jaldatix or in the app's private data directory. CreateCacheBaseDir tries
 * external storage first, then the private directory, and throws when neither passes its
 * reserve-size check and can be created. getCacheDir adds a per-user segment (the username or
 * custom), except for the user folder. Cleaning and sizing run on their own threads over the
 * SADCacheDir subfolders other than user, plus the application files and cache directories, and
 * report to optional callbacks.
 */
package cn.jaldatix.basic.cache;

import android.net.http.HttpResponseCache;
import android.os.Environment;

import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.business.user.uishow.ICleanCacheUIShow;
import cn.jaldatix.business.user.uishow.IGetLocalCacheSzie;

import com.bumptech.glide.Glide;
import com.allelor.framework.utils.data.cache.CacheData;
import com.allelor.framework.utils.data.cache.CacheManager;
import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.FileTools;
import com.allelor.framework.utils.others.LogUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用缓存管理员
 * 
 * @param <K>
 * @param <T>
 */
public class AppCacheManager<K, T extends CacheData> extends CacheManager<K, T> {
	/**
	 * 手机内部存储的路径计算方式
	 */
	public static final String dir_phone = "/data/data/" + ApplicationLiveManager.CurrPN + File.separator + "AppFile";
	/**
	 * SDcard的存储路径
	 */
	public static final String dir_sd = Environment.getExternalStorageDirectory() + "/jaldatix" + File.separator
			+ "AppFile";

	/**
	 * 最小保留大小3M
	 */
	public static final long MIN_RESERVE_SIZE = 3 * 1024 * 1024;
	/**
	 * 应用内单个磁盘缓存的最大大小 10M
	 */
	public static long MAX_DISK_CACHESIZE = 10 * 1024 * 1024;

	/**
	 * 构造函数.
	 * 
	 * @param cacheDir
	 *            缓存的根路径
	 * @param levelOneMemoryMaxSize
	 *            第一级内存缓存的最大空间
	 * @param levelOneThreshold
	 *            第一级缓存的阈值
	 */
	public AppCacheManager(String cacheDir, long levelOneMemoryMaxSize, int levelOneThreshold) {
		// Only forwards the root path and first-level memory limits to the framework manager; the
		// static path helpers here do not read them.
		super(cacheDir, levelOneMemoryMaxSize, levelOneThreshold);
	}

	/**
	 * 清理所有磁盘缓存 注意这里异步执行，不阻碍主线程（所以有的药异步的回调，并且还有UI联系）
	 * @param ui 展示的UI的回调，为空即不反馈给UI
	 */
	public static void cleanAllDiskCacheExceptUser(ICleanCacheUIShow ui) {
		// The start callback runs on the caller's thread before the worker starts; the completion
		// callback arrives later from the worker thread.
		if (ui != null) {
			ui.OnCleanCacheStart("正在清理缓存");
		}
		new cleanDirThread(ui).start();
	}

	/**
	 * 获取当前本地缓存大小 注意这里异步执行，不阻碍主线程（所以有的药异步的回调，并且还有UI联系）
	 * @param ui 展示的UI的回调，为空即不反馈给UI
	 */
	public static void getLocalCacheSize(IGetLocalCacheSzie ui) {
		if (ui != null) {
			ui.OnGetLocalCacheSizeStart("正在计算...");
		}
		new getCacheSizeThread(ui).start();
	}

	/**
	 * 获取缓存文件夹的路径
	 * 
	 * @param dirname
	 *            文件夹名称
	 * @param mode
	 *            访问的方式
	 * @param username 当前登录的username，如果未登录，则是后缀custom
	 * @return 可用的路径，可读写
	 */
	public static String getCacheDir(String dirname, OP_MODE mode, String username) throws Exception {
		String dir, flag_user = "";
		// The user folder sits directly under the base, and any other folder gets a user segment.
		// So img for a logged-in u1 resolves to base/u1/img, and to base/custom/img when nobody is
		// logged in or the name is empty.
		if (!"user".equals(dirname)) {
			if (LocalUserManager.isLocalLogined() && !DataConvert.isNullOrEmpty(username)) {
				flag_user += File.separator + username;
			} else {
				flag_user += File.separator + "custom";
			}
		}
		// Unlike the two-argument overload, this never creates the user segment or the folder
		// itself, even in WRITE mode; only the base is created.
		dir = getCacheBaseDir("SADCacheDir", mode, MIN_RESERVE_SIZE) + flag_user + File.separator
				+ dirname;
		return dir;
	}

	/**
	 * 获取缓存文件夹的路径
	 * 
	 * @param dirname
	 *            文件夹名称
	 * @param mode
	 *            访问的方式
	 * @return 可用的路径，可读写
	 */
	public static String getCacheDir(String dirname, OP_MODE mode) throws Exception {
		String dir, flag_user = "";

		if (!"user".equals(dirname)) {
			String username = LocalUserManager.getCurrLoginedUsername();
			if (LocalUserManager.isLocalLogined() && !DataConvert.isNullOrEmpty(username)) {
				flag_user += File.separator + username;
			} else {
				flag_user += File.separator + "custom";
			}
		}
		dir = getCacheBaseDir("SADCacheDir", mode, MIN_RESERVE_SIZE) + flag_user + File.separator
				+ dirname;
		// READ may return a path that does not exist yet; WRITE creates the whole chain.
		if (mode == OP_MODE.WRITE) {
			FileTools.InitDirs(null, dir);
		}
		return dir;
	}

	/**
	 * 获取应用缓存中的文件夹的路径集合
	 * 
	 * @param filterList
	 *            如果指定的文件夹名称在此列表中，则不加入获得的列表中
	 * @return
	 */
	public static String[] getCacheDirsPathExceptDirNames(List<String> filterList) {
		String[] result = null;
		try {

			// READ mode still creates the base when it is missing. Only directories directly under
			// the base are listed. The result is an empty array, never null, when there are none
			// or when anything throws.
			String d = getCacheBaseDir("SADCacheDir", OP_MODE.READ, MIN_RESERVE_SIZE);
			File df = new File(d);
			FileFilter filter = new CacheDirnameFilter(filterList);
			File[] fs = df.listFiles(filter);
			if (fs == null || fs.length < 1) {
				result = new String[0];
			} else {
				result = new String[fs.length];
				for (int i = 0; i < fs.length; i++) {
					String path = fs[i].getAbsolutePath();
					result[i] = path;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = new String[0];
		}
		return result;
	}

	/**
	 * 获取缓存文件夹的基本路径
	 * 
	 * @param cd
	 * @param mode
	 * @param pre_size
	 * @return
	 */
	public static String getCacheBaseDir(String cd, OP_MODE mode, Long pre_size) throws Exception {
		// These locals hide the static fields of the same names and end in the given folder name
		// instead of AppFile.
		String dir_phone = "/data/data/" + ApplicationLiveManager.CurrPN + File.separator + cd;
		String dir_sd = Environment.getExternalStorageDirectory() + "/jaldatix" + File.separator + cd;
		String result = "";
		// READ picks the location by card availability alone. If that folder is missing, it falls
		// back to CreateCacheBaseDir, which can return the other location. WRITE always goes
		// through CreateCacheBaseDir, so the returned folder exists.
		if (mode == OP_MODE.READ) {
			if (!FileTools.isEnableSDcard()) {
				result = dir_phone;
			} else {
				result = dir_sd;
			}
			File dir = new File(result);
			if (!dir.exists()) {
				result = CreateCacheBaseDir(cd, pre_size);
			}
		} else {
			result = CreateCacheBaseDir(cd, pre_size);
		}
		return result;
	}

	public static String getExternalDBDir(String dirname, OP_MODE mode) throws Exception {
		return getCacheBaseDir("Data" + File.separator + dirname, mode, MIN_RESERVE_SIZE);
	}

	public static String getSharePicDir(OP_MODE mode) throws Exception {
		return getCacheBaseDir("Share", mode, MIN_RESERVE_SIZE);
	}

	/**
	 * 获取异常日志的基本路径
	 * 
	 * @param mode
	 * @return
	 */
	public static String getExceptionLogDir(OP_MODE mode) throws Exception {
		// ExceptionLog, like NetCache, lies inside SADCacheDir, so it is among the folders that
		// the clean and size threads walk.
		return getCacheBaseDir("SADCacheDir" + File.separator + "ExceptionLog", mode, MIN_RESERVE_SIZE);
	}

	/**
	 * 获取照片原图的基本路径
	 * 
	 * @param mode
	 * @return
	 */
	public static String getLargeImageBaseDir(OP_MODE mode) throws Exception {
		// Same selection as getCacheBaseDir for MyPhoto; being outside SADCacheDir, it is left
		// alone by the clean thread.
		String cd = "MyPhoto", dir_phone = "/data/data/" + ApplicationLiveManager.CurrPN
				+ File.separator + cd, dir_sd = Environment.getExternalStorageDirectory() + File.separator
				+ "jaldatix" + File.separator + cd;
		String result = "";
		Long pre_size = MIN_RESERVE_SIZE;
		if (mode == OP_MODE.READ) {
			if (!FileTools.isEnableSDcard()) {
				result = dir_phone;
			} else {
				result = dir_sd;
			}
			File dir = new File(result);
			if (!dir.exists()) {
				result = CreateCacheBaseDir(cd, pre_size);
			}
		} else {
			result = CreateCacheBaseDir(cd, pre_size);
		}
		return result;
	}

	/**
	 * 创建缓存文件夹的基本路径，优先使用SD卡，其次手机内部存储
	 * 
	 * @param cd
	 * @param pre_size
	 * @return
	 */
	public static String CreateCacheBaseDir(String cd, Long pre_size) throws Exception {
		String dir_phone = "/data/data/" + ApplicationLiveManager.CurrPN + File.separator + cd;
		String dir_sd = Environment.getExternalStorageDirectory() + "/jaldatix" + File.separator + cd;
		// Both checks receive the reserve size, by default 3 × 1024 × 1024 = 3,145,728 bytes.
		// External storage wins when its check passes and InitDirs succeeds; otherwise the private
		// directory is tried.
		boolean isEnableSD = FileTools.isEnableSDcard(pre_size.longValue());
		boolean isPhoneDataEnable = FileTools.isEnablePhoneData(pre_size);
		if (!isEnableSD || !FileTools.InitDirs(null, dir_sd)) {
			if (!isPhoneDataEnable || !FileTools.InitDirs(null, dir_phone)) {
				throw new Exception("SD卡和手机内部存储都不可用");
			} else {
				return dir_phone;
			}
		} else {
			return dir_sd;
		}
	}

	/**
	 * 获取缓存文件夹的文件大小，单位为字节。
	 * 
	 * @param file
	 * @return
	 */
	public static long getDirSize(File file) {
		// 判断文件是否存在
		if (file.exists()) {
			// 如果是文件夹，那么递归
			if (file.isDirectory()) {
				// Only file lengths are summed, at every level; a path that does not exist counts
				// as 0 and is logged.
				File[] children = file.listFiles();
				long size = 0;
				for (File f : children) {
					size += getDirSize(f);
				}
				return size;
			} else {// 如果是文件，那么直接返回大小
				return file.length();
			}
		} else {
			LogUtils.e("路径不存在：" + file.getAbsolutePath());
			return 0;
		}
	}

	/**
	 * 获取名称过滤器
	 * 
	 */
	public static class CacheDirnameFilter implements FileFilter {
		List<String> names = new ArrayList<String>();

		public CacheDirnameFilter(List<String> list) {
			this.names = list;
		}

		@Override
		public boolean accept(File f) {
			String filename = f.getName();
			// Plain files are always rejected. A null list accepts every directory; otherwise
			// names are compared exactly, case included.
			return f.isDirectory() && ((names == null) || (names.indexOf(filename) == -1));
		}
	}

	/**
	 * 清理缓存的线程
	 * 
	 */
	public static class cleanDirThread extends Thread {
		ICleanCacheUIShow ui;

		public cleanDirThread(ICleanCacheUIShow ui) {
			super();
			this.ui = ui;
		}

		@Override
		public void run() {
			super.run();
			// 记录状态和清理的大小
			boolean isSuccess = true;
			long size = 0;
			try {
				List<String> exs = new ArrayList<String>();
				exs.add("user");
				String[] target = getCacheDirsPathExceptDirNames(exs);
				File urlImageHelperCache = ApplicationLiveManager.CurrApplication.getFilesDir();
				File GlideImageCacheDir = ApplicationLiveManager.CurrApplication.getCacheDir();
				for (String p : target) {
					// Each folder is measured before deletion, so the reported total includes
					// folders whose deletion failed; an empty folder is only logged.
					int len = new File(p).list().length;
					long s = getDirSize(new File(p));
					size += s;
					if (len > 0) {
						if (FileTools.delAllFile(p)) {
							LogUtils.d("【清理对象】" + p);
						} else {
							LogUtils.e("【清理对象(失败)】" + p);
						}
					} else {
						LogUtils.w("【清理对象(空)】" + p);
					}
				}
				// 增加对urlImageHelpercache和Glide缓存的清理
				long sc = getDirSize(GlideImageCacheDir);
				// The application's whole files and cache directories are measured and then
				// emptied, not only their image contents.
				size += sc;
				long sc_h = getDirSize(urlImageHelperCache);
				size += sc_h;
				FileTools.delAllFile(urlImageHelperCache.getAbsolutePath());
				FileTools.delAllFile(GlideImageCacheDir.getAbsolutePath());
				Glide.get(ApplicationLiveManager.CurrApplication).clearMemory();

			} catch (Exception e) {
				e.printStackTrace();
				// An exception skips the remaining steps, but the size gathered so far is still
				// reported.
				isSuccess = false;
			}
			// 完成后使用回调通知UI
			if (ui != null) {
				// The callback gets both a formatted message and the raw byte count.
				ui.OnCleanCacheCompleted(isSuccess, "清理完成，已清理缓存" + DataConvert.TransSize(size), size);
			}
		}
	}

	/**
	 * 计算缓存大小的线程
	 * 
	 */
	public static class getCacheSizeThread extends Thread {
		IGetLocalCacheSzie ui;

		public getCacheSizeThread(IGetLocalCacheSzie ui) {
			super();
			this.ui = ui;
		}

		@Override
		public void run() {
			super.run();
			boolean isSuccess = true;
			long size = 0;
			try {
				List<String> exs = new ArrayList<String>();
				exs.add("user");
				// Walks the same locations that the clean thread deletes, so this figure matches
				// what a clean would measure.
				String[] target = getCacheDirsPathExceptDirNames(exs);
				File urlImageHelperCache = ApplicationLiveManager.CurrApplication.getFilesDir();
				File GlideImageCacheDir = ApplicationLiveManager.CurrApplication.getCacheDir();
				for (String p : target) {

					long s = getDirSize(new File(p));
					size += s;
				}
				// 计入urlImageHelpercache和Glide缓存的大小
				long sc_h = getDirSize(urlImageHelperCache);
				size += sc_h;
				long sc = getDirSize(GlideImageCacheDir);
				size += sc;
			} catch (Exception e) {
				e.printStackTrace();
				isSuccess = false;
			}
			if (ui != null) {
				ui.OnGetLocalCacheSizeCompleted(isSuccess, "", size);
			}
		}
	}

	/**
	 * 缓存读写模式
	 * 
	 */
	public static enum OP_MODE {
		READ, WRITE
	}

	/**
	 * 启动缓存
	 */
	public static void StartHttpResponseCache() {
		try {
			// WRITE mode makes sure the NetCache folder exists before the cache is installed with
			// its 10 × 1024 × 1024 = 10,485,760 byte limit.
			String dir = getCacheBaseDir("SADCacheDir" + File.separator + "NetCache", OP_MODE.WRITE, MIN_RESERVE_SIZE);
			File cacheDir = new File(dir);
			HttpResponseCache.install(cacheDir, MAX_DISK_CACHESIZE);
		} catch (Exception e) {
			e.printStackTrace();
			// If the folder cannot be resolved, any cache already installed is flushed.
			StopHttpResponseCache();
		}
	}

	/**
	 * 关闭缓存
	 */
	public static void StopHttpResponseCache() {
		try {
			HttpResponseCache cache = HttpResponseCache.getInstalled();
			if (cache != null) {
				// Only flushes pending writes; the cache stays installed.
				cache.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
