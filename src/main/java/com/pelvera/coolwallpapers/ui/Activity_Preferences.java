/*
 * Hosts a single settings fragment that replaces the activity's content area, so the activity
 * needs no layout of its own. The fragment binds its preference screen to the shared preferences
 * file named wallpapers and registers a change listener on that file. The analytics handle is a
 * static field, so every instance of this activity shares one reference and reassigns it on
 * creation.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.pelvera.coolwallpapers.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Activity_Preferences extends Activity {
    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SettingsFragment fragment = new SettingsFragment();
        transaction.replace(android.R.id.content, fragment);
        transaction.commit();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    public static final class SettingsFragment extends PreferenceFragment {
        private SharedPreferences prefs;

        @Override
        public final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceManager manager = getPreferenceManager();

            // This must come before addPreferencesFromResource and getSharedPreferences, because
            // the manager chooses its backing file from this name; otherwise the preferences would
            // be read from and written to the default file.
            manager.setSharedPreferencesName("wallpapers");
            addPreferencesFromResource(R.xml.preferences);

            prefs = manager.getSharedPreferences();
            prefs.registerOnSharedPreferenceChangeListener(new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                }
            });
        }
    }
}
