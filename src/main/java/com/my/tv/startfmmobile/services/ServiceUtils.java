/*
 * Holds two static helpers: a formatter that turns a millisecond duration into the player's time
 * labels, and a check of whether a named service of the ae.admedia.adfm package is running.
 */
package com.my.tv.startfmmobile.services;

import android.app.ActivityManager;
import android.content.Context;

import com.my.tv.startfmmobile.logging.DebugLog;

public class ServiceUtils {
    /**
     * Splits milliseconds into zero-padded minutes and seconds, and adds an unpadded hour part
     * only when it is above zero: 65000 gives 01:05, and 3725000 gives 1:02:05.
     */
    static public String formatTime(int time) {
        long sec = time / 1000 % 60;
        long minute = time / (60 * 1000) % 60;
        long hour = time / (60 * 60 * 1000);

        String s = ((sec < 10) ? "0" : "") + sec;
        String m = ((minute < 10) ? "0" : "") + minute;
        String h = "" + hour;
        if(hour> 0)
            return h+ ":" +m + ":" + s;
        else
            return m + ":" + s;

    }


    public static boolean isServiceRunning(String serviceName,Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Both the class name and the package must match; the first match is logged and
            // returns true.
            if (serviceName.equals(service.service.getClassName()) && "ae.admedia.adfm".equals(service.service.getPackageName())) {

                DebugLog.log("servic234533_name",String.valueOf(service.service.getClassName()));
                DebugLog.log("servic234533_getPackageName",String.valueOf(service.service.getPackageName()));
                return true;
            }
        }
        return false;
    }
}
