/*
 * Callback with a single onFinish method that signals a task has completed.
 */
package com.galvafen.gamedata.utils.task;

public interface TaskListener {

	public void onFinish();

}
