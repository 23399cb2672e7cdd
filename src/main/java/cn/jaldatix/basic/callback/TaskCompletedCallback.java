package cn.jaldatix.basic.callback;

/**
 * 使用目标的完成回调
 *
 */
public interface TaskCompletedCallback<T,U> {
    /**
     * 调用完毕
     */
    public void OnCompeleted(T results);
    /**
     * 调用成功
     */
    public void OnSccess(T results);
    /**
     * 调用失败
     */
    public void OnFailure(T results);

    /**
     * 更新进度
     *
     */
    public boolean OnUpdateProgress(U progress);

}
