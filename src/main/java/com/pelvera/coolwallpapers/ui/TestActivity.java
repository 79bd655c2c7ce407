/*
 * Shows the test layout and initializes the Mobile Ads SDK with an application ID written inline,
 * where the splash screen reads its ID from a string resource.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvera.coolwallpapers.R;
import com.google.android.gms.ads.MobileAds;

public class TestActivity extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
    }
}
