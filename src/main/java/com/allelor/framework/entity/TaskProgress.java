/*
 * Holds the state of a progress report: current progress, total size, a flag to force a UI update
 * and an update rate, each read and written through plain accessors with no checks.
 */
package com.allelor.framework.entity;

import java.io.Serializable;

public class TaskProgress implements Serializable {

	private long currProgress = 0;
	/**
	 * Zero until set, so any ratio of currProgress to totalSize needs a zero check first.
	 */
	private long totalSize = 0;
    private boolean isForceUpdateUI = false;
    private long updateRate = 50;
	
	public boolean isForceUpdateUI() {
		return isForceUpdateUI;
	}

	public void setForceUpdateUI(boolean isForceUpdateUI) {
		this.isForceUpdateUI = isForceUpdateUI;
	}

	public long getUpdateRate() {
		return updateRate;
	}

	public void setUpdateRate(long updateRate) {
		this.updateRate = updateRate;
	}

	public long getCurrProgress() {
		return currProgress;
	}

	public void setCurrProgress(long currProgress) {
		this.currProgress = currProgress;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	
}
