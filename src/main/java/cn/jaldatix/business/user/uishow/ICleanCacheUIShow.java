/*
 * Callbacks for the start and end of cache cleaning; the end reports success, a message and a file
 * size.
 */
package cn.jaldatix.business.user.uishow;

public interface ICleanCacheUIShow {

    public void OnCleanCacheStart(String s);
    public void OnCleanCacheCompleted(boolean isSuccess, String msg, long file_size);

}
