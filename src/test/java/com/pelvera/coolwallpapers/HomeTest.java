/*
 * Robolectric tests of the home menu, the settings' column choice and the test screen's ad
 * start-up. The menu test uses a subclass that only records the search request, and reads the
 * about fragment's views only after Phone.settle, because commit() runs the transaction later, not
 * at once.
 */
package com.pelvera.coolwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.ListPreference;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Preferences;
import com.pelvera.coolwallpapers.ui.TestActivity;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The home screen's menu, the settings, about, and the test screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** The home screen, noting the search request that the search dialog would answer. */
    public static class Home extends Activity_Main {
        /**
         * Set by the override below instead of opening the system search dialog.
         */
        boolean searchRequested;

        @Override public boolean onSearchRequested() {
            searchRequested = true;
            return true;
        }
    }

    @Test public void homeMenuLeadsToSearchSettingsAndAbout() throws Exception {
        Home home = Robolectric.setupActivity(Home.class);

        shadowOf(home).clickMenuItem(R.id.menu_search);
        assertTrue(home.searchRequested);

        shadowOf(home).clickMenuItem(R.id.menu_settings);
        // getNextStartedActivity returns the intent that startActivity recorded, so only the
        // target class is checked.
        assertEquals(Activity_Preferences.class.getName(),
            shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        shadowOf(home).clickMenuItem(R.id.menu_about);
        Phone.settle();
        // The expected version text is a fixed string and must follow the app's version label.
        assertEquals("v9.4", ((TextView) home.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test public void columnCountSetInSettingsIsTheGridsColumnCount() {
        Activity_Preferences settings = Robolectric.setupActivity(Activity_Preferences.class);
        // The settings fragment sits in android.R.id.content under the framework fragment manager,
        // hence getFragmentManager rather than the support one.
        ListPreference columns = (ListPreference) ((Activity_Preferences.SettingsFragment)
            settings.getFragmentManager().findFragmentById(android.R.id.content)).findPreference("grid_columns");

        // setValue stores the string "4" under grid_columns, and getGridColumns reads it back, so
        // the settings must write to the "wallpapers" preferences file.
        columns.setValue("4");

        assertEquals(4, ApplicationBase.getGridColumns());
    }

    @Test public void testScreenStartsTheAdSdk() {
        Robolectric.setupActivity(TestActivity.class);

        // Only the first log entry under the Ads tag is checked, and only its prefix.
        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("initialized"));
    }
}
