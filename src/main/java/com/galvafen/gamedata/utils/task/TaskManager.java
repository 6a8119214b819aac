/*
 * Runs task groups on a thread pool and tells each group's listener on the UI thread once all its
 * tasks are done. init must come first, because it creates the executor and keeps the activity
 * used to reach the UI thread.
 */
package com.galvafen.gamedata.utils.task;

import android.app.Activity;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理：线程池执行任务组，组内任务全部结束后在UI线程回调监听
 */
public class TaskManager {

	private static TaskManager taskManager;
	private ThreadPoolExecutor executor;
	private Activity mActivity;

	public static TaskManager getInstance() {
		if (taskManager == null) {
			taskManager = new TaskManager();
		}
		return taskManager;
	}

	public void init(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, Activity activity) {
		mActivity = activity;
		// With an unbounded queue the pool never grows past corePoolSize; extra tasks wait in the
		// queue.
		executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit,
				new LinkedBlockingQueue<Runnable>());
	}

	public void executorTaskGroups(final TaskGroup taskGroup) {
		// Counts down from the group's size; for example, 3 tasks reach 0 on the third finish, in
		// whatever order they end. An empty group submits nothing, so its listener is not called.
		final AtomicInteger remaining = new AtomicInteger(taskGroup.getTasks().size());
		for (final Task task : taskGroup.getTasks()) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// The finally block counts a task that throws as finished too, so one
						// failure still lets the group complete.
						task.executor();
					} finally {
						// 最后一个结束的任务通知监听
						if (remaining.decrementAndGet() == 0) {
							finishGroup(taskGroup);
						}
					}
				}
			});
		}
	}

	private void finishGroup(final TaskGroup taskGroup) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				taskGroup.getListener().onFinish();
			}
		});
	}

}
