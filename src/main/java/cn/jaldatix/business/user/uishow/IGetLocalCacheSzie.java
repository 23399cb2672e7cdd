/*
 * Callbacks for measuring the local cache: a start message, then success, a message and the size
 * found.
 */
package cn.jaldatix.business.user.uishow;

public interface IGetLocalCacheSzie {

    public void OnGetLocalCacheSizeStart(String s);
    public void OnGetLocalCacheSizeCompleted(boolean isSuccess, String msg, long file_size);

}
