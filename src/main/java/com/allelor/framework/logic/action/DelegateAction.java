package com.allelor.framework.logic.action;

/**
 * 委托动作：框架中的工作单元/回调类型，只有一个方法<br>
 * 在异步引擎中它是在后台线程执行的主体，返回结果对象(如 HttpResponseData、CacheResultData)
 *
 * @param <T> 结果类型
 */
public interface DelegateAction<T> {
	T action(Object... params);
}
