/*
 * Forwards connectivity changes to ReportData. A single instance holds one receiver registered for
 * CONNECTIVITY_ACTION on the context given to init. Calling init again first unregisters from the
 * old context. onDestroy unregisters and forgets the context.
 */
package com.galvafen.gamedata.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galvafen.gamedata.ReportData;
import com.galvafen.gamedata.utils.DeviceUtil;

/**
 * 监听网络变化，通知ReportData重新开始上报
 */
public class NetWorkManager {

    private static NetWorkManager netWorkManager;
    private Context mContext;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the current availability rather than what changed, so repeated broadcasts for
            // the same state pass the same value.
            ReportData.getInstance().onNetWorkeChange(DeviceUtil.isNetworkAvailable(context));
        }
    };

    public static NetWorkManager getInstance() {
        if (netWorkManager == null) {
            netWorkManager = new NetWorkManager();
        }
        return netWorkManager;
    }

    public static void init(Context context) {
        getInstance().register(context);
    }

    public void onDestroy() {
        // Guarded so that a second call, or a call before init, doesn't unregister a receiver that
        // isn't registered, which would throw.
        if (mContext != null) {
            mContext.unregisterReceiver(receiver);
            mContext = null;
        }
    }

    private void register(Context context) {
        // Unregisters first, so init on a new context doesn't leave the receiver registered twice.
        onDestroy();
        mContext = context;
        mContext.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
