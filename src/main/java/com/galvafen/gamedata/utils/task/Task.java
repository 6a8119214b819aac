/*
 * A unit of work; TaskManager runs each executor call on a pool thread.
 */
package com.galvafen.gamedata.utils.task;

/**
 * 任务，executor 在线程池的线程中执行
 */
public abstract class Task {

	public abstract void executor();

}
