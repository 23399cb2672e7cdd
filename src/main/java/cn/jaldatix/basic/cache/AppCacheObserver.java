package cn.jaldatix.basic.cache;

/**
 * 应用缓存变化通知
 * 
 */
public interface AppCacheObserver {

	/**
	 * 应用缓存发生变化时的通知.
	 * 
	 * @param dataManager
	 *            发生变化的缓存管理员
	 */
	void OnAppCacheChanged(AppCacheManager dataManager);
}
