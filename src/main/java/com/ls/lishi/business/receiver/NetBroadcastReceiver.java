/*
 * Turns connectivity broadcasts into a status code (2 mobile, 4 Wi-Fi, 5 both) and posts it as a
 * NetWorkChangedEvent on EventBus. Before Lollipop it asks the ConnectivityManager for the Wi-Fi
 * and mobile NetworkInfo directly. From Lollipop on it walks every Network and sets bit flags. A
 * status of 0 is never posted. Broadcasts within 300 ms of the last one are dropped, and the rest
 * are delivered 800 ms later.
 */
package com.ls.lishi.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.ls.lishi.business.event.NetWorkChangedEvent;
import com.ls.lishi.utils.CommUtil;
import com.ls.lishi.utils.ThreadUtils;

import de.greenrobot.event.EventBus;

/**
 * 网络变化广播接收器
 */


public class NetBroadcastReceiver extends BroadcastReceiver {
    private final String simpleName = NetBroadcastReceiver.class.getSimpleName();

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        // 0: 无网络, 2: 移动网络, 4: WIFI, 5: WIFI和移动网络
        int status = 0;
        // getAllNetworks() exists only from Lollipop, so older systems use the per-type
        // getNetworkInfo(int) lookup.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // When both infos are present but neither is connected, no branch matches and
                // status stays 0.
                if (wifiNetworkInfo != null && mobileNetworkInfo != null) {
                    if (wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                        status = 5;
                    } else if (wifiNetworkInfo.isConnected() && !mobileNetworkInfo.isConnected()) {
                        status = 4;
                    } else if (!wifiNetworkInfo.isConnected() && mobileNetworkInfo.isConnected()) {
                        status = 2;
                    }
                } else if (wifiNetworkInfo != null) {
                    if (wifiNetworkInfo.isConnected()) {
                        status = 4;
                    }
                } else if (mobileNetworkInfo != null) {
                    if (mobileNetworkInfo.isConnected()) {
                        status = 2;
                    }
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context
                    .CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                Network[] allNetworks = connectivityManager.getAllNetworks();
                if (allNetworks != null && allNetworks.length > 0) {
                    // 各网络按位记下：未连接的移动网络 1，已连接的移动网络 2，已连接的WIFI 4，再报成上面的 0/2/4/5
                    int tempStatus = 0;
                    for (int i = 0; i < allNetworks.length; i++) {
                        NetworkInfo tempNetWorkInfo = connectivityManager.getNetworkInfo(allNetworks[i]);
                        if (tempNetWorkInfo != null) {
                            if (tempNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE && !tempNetWorkInfo
                                    .isConnected()) {
                                // Bit 1 records a disconnected mobile network, but the mask at the
                                // end drops it, so it never reaches the event.
                                tempStatus |= 1;
                            }
                            if (tempNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE && tempNetWorkInfo
                                    .isConnected()) {
                                tempStatus |= 2;
                            }
                            if (tempNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI && tempNetWorkInfo.isConnected()) {
                                tempStatus |= 4;
                            }
                        }
                    }
                    // The mask 6 keeps only the connected bits. Mobile down plus Wi-Fi up gives
                    // 1|4=5, and 5&6=4, so Wi-Fi. Both up gives 2|4=6, which is reported as 5.
                    // Only a disconnected mobile gives 1&6=0, so nothing is posted.
                    status = (tempStatus & 6) == 6 ? 5 : tempStatus & 6;
                }
            }
        }
        // Losing every network leaves status at 0, so a disconnect produces no event.
        if (status != 0) {
            if (!CommUtil.isFastRepeated(300L)) {//再次过滤，300毫秒内将不会执行事件
                final NetWorkChangedEvent event = new NetWorkChangedEvent(status);
                // The event is built now but handed to EventBus 800 ms later through ThreadUtils,
                // not inside onReceive.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(event);
                    }
                }, 800L);
            }
        }
    }
}
