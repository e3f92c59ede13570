/*
 * Watches connectivity changes and reports the current kind of network. registerListener builds a
 * receiver for connectivity broadcasts and registers it on the stored context. Each broadcast
 * posts an empty message to the handler given at construction, and that message's what is the
 * getNetType code (0 none, 1 mobile, 2 Wi-Fi). cancelListener unregisters that same receiver, so
 * it must follow registerListener. The static getNetType and isNetConnecting work without an
 * instance.
 */
package com.zalsanor.healthapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/** 网络状况监听工具 **/
public class NetworkController {
    
    private static final String TAG = "NetworkController";

    private Context               context;

    private Handler               handler;

    /**
     * Created anew on each registerListener call; cancelListener unregisters only the most recent
     * one.
     */
    private NetworkBroadcastReceiver listener;

    public NetworkController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /** 注册状态监听广播 **/
    public void registerListener() {
        listener = new NetworkBroadcastReceiver(handler);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(listener, mFilter);
    }

    /** 注销状态监听广播 **/
    public void cancelListener() {
        context.unregisterReceiver(listener);
    }
    
    class NetworkBroadcastReceiver extends BroadcastReceiver {

        private Handler handler;

        public NetworkBroadcastReceiver(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only runs when a handler was supplied: the handler gets the net type as what;
                // any exception is caught so it does not leave onReceive.
                if (this.handler != null)
                    handler.sendEmptyMessage(getNetType(context));
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * 获取网络类型
     * @return 1:3g 2:wifi 0:未连接网络
     */
    public static int getNetType(Context context) {
        // Starts as mobile: it becomes 2 only when Wi-Fi is CONNECTED, and 0 only when neither
        // Wi-Fi nor mobile is CONNECTED.
        int netType = 1;
        ConnectivityManager mConnectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device without that radio has no NetworkInfo for it: taken as not connected.
        NetworkInfo wifi = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State wifiNetwork = wifi == null ? null : wifi.getState();
        if (NetworkInfo.State.CONNECTED == wifiNetwork) {
            netType = 2;
        } else {
            NetworkInfo mobile = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo.State mobileNewwork = mobile == null ? null : mobile.getState();

            if (NetworkInfo.State.CONNECTED != mobileNewwork) {
                netType = 0;
            } 
        }
        
        return netType;
    }
    
    /**
     * 判断手机是否有网络连接
     *
     * @param context
     *            上下文句柄
     * @return 有网络连接返回true，否则返回false
     */
    public static boolean isNetConnecting(Context context) {
        // A null context answers false without querying the system service.
        if (context != null) {
            // Both 1 (mobile) and 2 (Wi-Fi) count as connected.
            return getNetType(context) > 0;
        }
        return false;
    }
}
