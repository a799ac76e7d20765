// Stand-in for the vendor live-wallpaper SDK logger (com.samsung.android.wallpaper.live.sdk.utils.SdkLog):
// forwards to android.util.Log.
package com.samsung.android.wallpaper.live.sdk.utils;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
