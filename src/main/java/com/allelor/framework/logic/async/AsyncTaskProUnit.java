/*
 * Runs one DelegateAction on a shared daemon thread pool and routes its result and progress back
 * to the main thread through callback nodes keyed by ResultState. StartTask marks the unit as
 * running and queues the work; the worker derives a state from the result, and dispatchResult
 * posts delivery to the main looper. CurrUnitState is volatile because cancel, reportProgress and
 * delivery read and write it from different threads.
 */
package com.allelor.framework.logic.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allelor.framework.entity.ResultData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.action.DelegateAction;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 异步任务处理单元(ATPU)，类型参数同 android.os.AsyncTask&lt;Params,Progress,Result&gt;<br>
 * 1. StartTask 在后台线程执行 DelegateAction，参数原样传入(FORMATING 节点由动作自己调用，本单元不再执行)；<br>
 * 2. reportProgress 把进度原样交给 RUNNING 节点，在UI线程执行；<br>
 * 3. 动作返回后在UI线程分发结果：先 COMPLETED 节点(任何结果都会到达)，再交给以结果 getTaskState() 为键的节点
 * (SUCCESS / FAILD / FALID_COUSTOM)；<br>
 * 4. cancel 后 CurrUnitState 为 CANCEL：进度不再上报，下载循环停止，结果只交给 COMPLETED 和 CANCEL 节点。
 * </p>
 */
public class AsyncTaskProUnit<Params, Progress, Result> {

	/**
	 * 任务类型：单独执行，或作为一组并行任务之一(配合 CountDownLatchPlus 汇合)
	 */
	public enum TaskType {
		SINGLE, GROUP
	}

	private static final AtomicInteger threadCount = new AtomicInteger();
	/**
	 * 所有单元共用的后台线程池(守护线程)
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ATPU-" + threadCount.incrementAndGet());
			// Daemon threads do not keep the JVM alive, and the cached pool reuses idle threads
			// and creates new ones as needed.
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * 单元当前生命周期状态：BEGAIN → RUNNING → COMPLETED，取消后为 CANCEL
	 */
	public volatile ResultState CurrUnitState = ResultState.STATE_TASK_BEGAIN;

	private final Context context;
	private final Object taskId;
	private final DelegateAction<Result> action;
	private final Map<ResultState, TaskUnitActionNode> nodes = new HashMap<ResultState, TaskUnitActionNode>();
	/**
	 * Bound to the main looper, so every post runs on the UI thread whichever thread created the
	 * unit.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());

	public AsyncTaskProUnit(Context context, Object taskId, DelegateAction<Result> action) {
		this.context = context;
		this.taskId = taskId;
		this.action = action;
	}

	/**
	 * 添加节点，同一状态的节点后加覆盖先加
	 */
	public void AddNode(TaskUnitActionNode node) {
		synchronized (nodes) {
			nodes.put(node.getState(), node);
		}
	}

	/**
	 * @return 该状态的节点，没有则为null
	 */
	public TaskUnitActionNode getNode(ResultState state) {
		synchronized (nodes) {
			return nodes.get(state);
		}
	}

	/**
	 * 在后台线程执行动作，参数原样交给 action
	 */
	public void StartTask(final Object... params) {
		// Overwrites any earlier state, including CANCEL, before the work is queued.
		CurrUnitState = ResultState.STATE_TASK_RUNNING;
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				ResultState state;
				try {
					result = action.action(params);
					// Example: a ResultData result reports its own state, any other non-null
					// result counts as success, and null counts as failure.
					state = result instanceof ResultData ? ((ResultData) result).getTaskState()
							: (result != null ? ResultState.STATE_TASK_SUCCESS : ResultState.STATE_TASK_FAILD);
				} catch (RuntimeException e) {
					android.util.Log.e("AsyncTaskProUnit", "任务执行异常:" + taskId, e);
					state = ResultState.STATE_TASK_FAILD;
				}
				dispatchResult(result, state);
			}
		});
	}

	/**
	 * 把进度原样交给 RUNNING 节点(UI线程)；已取消时不再上报
	 */
	public void reportProgress(final Progress... values) {
		final TaskUnitActionNode node = getNode(ResultState.STATE_TASK_RUNNING);
		// Checked here to avoid posting, and checked again on the UI thread because cancel may run
		// between the post and the delivery.
		if (node == null || CurrUnitState == ResultState.STATE_TASK_CANCEL)
			return;
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (CurrUnitState != ResultState.STATE_TASK_CANCEL)
					node.action((Object[]) values);
			}
		});
	}

	/**
	 * 取消任务：正在进行的下载在下次汇报进度时停止，结果不再交给 SUCCESS/FAILD 节点
	 */
	public void cancel() {
		CurrUnitState = ResultState.STATE_TASK_CANCEL;
	}

	private void dispatchResult(final Result result, final ResultState taskState) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Read on the UI thread at delivery, so a cancel issued after the work finished
				// but before this runs still counts.
				boolean canceled = CurrUnitState == ResultState.STATE_TASK_CANCEL;
				if (!canceled)
					CurrUnitState = ResultState.STATE_TASK_COMPLETED;
				TaskUnitActionNode completed = getNode(ResultState.STATE_TASK_COMPLETED);
				if (completed != null)
					completed.action(result);
				// When the unit was canceled, the result goes to the CANCEL node in place of the
				// state node.
				TaskUnitActionNode node = getNode(canceled ? ResultState.STATE_TASK_CANCEL : taskState);
				if (node != null && node != completed)
					node.action(result);
			}
		});
	}
}
