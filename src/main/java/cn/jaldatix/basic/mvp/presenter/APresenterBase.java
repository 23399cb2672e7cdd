package cn.jaldatix.basic.mvp.presenter;

/**
 * 展示器（Presenter）基类
 * <p>
 * T 为模型返回的数据类型。子类自行持有 ui、model 与 context。
 */
public abstract class APresenterBase<T> {

	public APresenterBase() {
	}

	/**
	 * 调用模型时出现异常：构造失败结果，按完成、失败的顺序交给回调
	 */
	public abstract void CatchException(Exception e);

	/**
	 * 销毁：释放对界面的引用
	 */
	public abstract void Destroy();
}
