/*
 * Collects tasks and one listener for TaskManager to run. Tasks keep insertion order, and getTasks
 * returns the live list. TaskManager reads both the list and the listener when the group is
 * submitted, so both should be set first.
 */
package com.galvafen.gamedata.utils.task;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务组，组内任务全部执行完后回调监听
 */
public class TaskGroup {

	private List<Task> tasks = new ArrayList<>();
	private TaskListener listener;

	public static TaskGroup creatTaskGroup() {
		return new TaskGroup();
	}

	public void addTakToGroup(Task task) {
		tasks.add(task);
	}

	public TaskListener getListener() {
		return listener;
	}

	public List<Task> getTasks() {
		return tasks;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

}
