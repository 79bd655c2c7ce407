package com.a.a;

import android.util.Log;

/** Stand-in for the crash reporter: logs the reported exception. */
public class a_2 {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "reported", throwable);
    }
}
