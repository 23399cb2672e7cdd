/*
 * Runs a DelegateAction on a shared fixed-size pool and hands its ResultData back one of two ways.
 * With the Activity constructor, the worker passes the result through OnFormat and posts the
 * callbacks to the UI thread. With the Handler constructor, the result is sent as a Message obj.
 * Callers construct an instance, then call go to submit it.
 */
package com.allelor.framework.logic.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.allelor.SADBaseApplication;
import com.allelor.framework.entity.ResultData;
import com.allelor.framework.entity.ResultState;
import com.allelor.framework.logic.action.DelegateAction;
import com.allelor.framework.logic.action.TaskCompletedCallBack;
import com.allelor.framework.utils.others.DeviceTools;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadGo extends Thread implements Runnable {
	Activity currAct;
	DelegateAction task;
	TaskCompletedCallBack completedTask;
	Handler handler;
	/**
	 * Shared by all instances; CreatThreadPool replaces it, so later go calls use the new pool.
	 */
	public static ExecutorService ThreadPool = Executors.newFixedThreadPool(30);
	/**
	 * Picks the delivery path in run: true from the Activity constructor, false from the Handler
	 * one.
	 */
	Boolean isSimpleTask = false;
	Object[] params;

	public Boolean getIsSimpleTask() {
		return isSimpleTask;
	}

	public void setIsSimpleTask(Boolean isSimpleTask) {
		this.isSimpleTask = isSimpleTask;
	}

	public ThreadGo(Activity currAct, DelegateAction da,
			TaskCompletedCallBack cc) {
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		this.currAct = currAct;
		this.task = da;
		this.completedTask = cc;
		this.isSimpleTask = true;
	}

	public ThreadGo(Handler handler, DelegateAction da) {
		DeviceTools.Test(SADBaseApplication.CurrApplication);
		this.task = da;
		this.handler = handler;
	}

	@Override
	public void run() {
		// Pool threads are reused, so this lowered priority stays on the worker for later tasks.
		Process.setThreadPriority(Process.myTid(), Process.THREAD_PRIORITY_BACKGROUND);
		ResultData rd = new ResultData();
		rd = (ResultData) this.task.action(params);
		if (isSimpleTask) {
			rd = this.completedTask.OnFormat(rd);
			currAct.runOnUiThread(new SimpleTaskCallBackUpdateUI(rd));
		} else {
			sendMsg(rd);
		}
	}

	/**
	 * Stores the arguments that run passes to the action, then queues this object on the current
	 * pool.
	 */
	public void go(Object... params) {
		this.params = params;
		ThreadPool.submit(this);
	}

	class SimpleTaskCallBackUpdateUI implements Runnable {

		ResultData rd;
		public SimpleTaskCallBackUpdateUI(ResultData rd){
			this.rd = rd;
		}
		@Override
		public void run() {
			ResultState state=rd.getTaskState();
			completedTask.OnCompleted(rd);
			// OnCompleted always runs first; any state other than STATE_TASK_SUCCESS goes to
			// OnFailure.
			if (state != ResultState.STATE_TASK_SUCCESS) {
				completedTask.OnFailure(rd);
			} else {
				completedTask.OnSuceess(rd);
			}
		}

	}

	public static void CloseThreadPool() {
		if (!ThreadPool.isShutdown())
			ThreadPool.shutdown();
	}

	/**
	 * shutdown lets already queued tasks finish on the old pool; num must be positive or
	 * newFixedThreadPool throws.
	 */
	public static void CreatThreadPool(int num) {
		CloseThreadPool();
		ThreadPool = Executors.newFixedThreadPool(num);
	}

	public void sendMsg(Object data) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}

	public static void sendCustomMsg(Object data, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.obj = data;
			handler.sendMessage(msg);
		}
	}
}
