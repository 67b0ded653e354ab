/*
 * Callback through which dataManager reports total length and current progress to a task.
 */
package com.example.huoban.task;

public interface TaskListener {
	public void setAction(int len, int progress);
}
