package com.allelor.framework.logic.async;

import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.action.DelegateAction;

/**
 * 任务单元的动作节点：以 ResultState 为键的回调<br>
 * FORMATING 节点由任务动作本身在工作线程中调用；RUNNING 节点接收进度；
 * COMPLETED / SUCCESS / FAILD / FALID_COUSTOM 节点由 AsyncTaskProUnit 在UI线程中接收结果(o[0])
 *
 * @param <T> 结果类型
 */
public abstract class TaskUnitActionNode<T> implements DelegateAction<T> {

	private ResultState state;

	public TaskUnitActionNode(ResultState state) {
		this.state = state;
	}

	/**
	 * @return 本节点对应的状态
	 */
	public ResultState getState() {
		return state;
	}

	@Override
	public abstract T action(Object... o);
}
