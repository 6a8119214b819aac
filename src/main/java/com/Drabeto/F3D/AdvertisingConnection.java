/*
 * Hands a service binder from the connection callback to a waiting caller through a one-slot
 * blocking queue: onServiceConnected puts the binder, and getBinder blocks until it arrives.
 */
package com.Drabeto.F3D;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

class AdvertisingConnection implements ServiceConnection {
	
	private final LinkedBlockingQueue<IBinder> queue =
		    new LinkedBlockingQueue<IBinder>(1);
	
	// make sure that the same instance is not recycled.
	boolean retrieved = false;
	
	public IBinder getBinder() throws InterruptedException {
		// Each instance serves one getBinder call; a second call throws instead of blocking on the
		// emptied queue.
		if (retrieved) throw new IllegalStateException();
		retrieved = true;
		return queue.take();
	}
	
	public void onServiceDisconnected(ComponentName className) {
	}
	public void onServiceConnected(ComponentName className, IBinder service) {
		try {
			queue.put(service);
		} catch (InterruptedException e) {
		}
	}
}
