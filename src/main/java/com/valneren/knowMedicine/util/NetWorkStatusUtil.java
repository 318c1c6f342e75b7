/*
 * Returns true only for a non-null context whose ConnectivityManager reports an active network
 * that is marked available.
 */
package com.valneren.knowMedicine.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetWorkStatusUtil {
    public static boolean isNetworkAvailable(Context context) {
        boolean flag = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which yields false.
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isAvailable())
                flag = true;
        }
        return flag;
    }
}
