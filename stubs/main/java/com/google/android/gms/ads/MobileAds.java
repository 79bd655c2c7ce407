package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** Stand-in for the ad SDK's entry point: only logs the start. */
public class MobileAds {
    public static void initialize(Context context, String appId) {
        Log.i("Ads", "initialized " + appId);
    }
}
