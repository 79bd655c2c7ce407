/*
 * Keeps the single Application instance and its preferences in static fields set in onCreate, and
 * offers typed reads and writes over them: launch counter, onboarding and category flags, ad
 * timing and grid columns. Every static accessor uses prefs, so none may run before
 * Application.onCreate. Each setter uses apply(), which changes the in-memory values at once and
 * writes to disk later.
 */
package com.pelvera.coolwallpapers;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * The application. Its values live in the "wallpapers" preferences file, which the settings
 * screen writes too.
 */
public class ApplicationBase extends Application {
    /** Thumbnails by list position, put by the results screen and read by the detail screen. */
    public static final SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    private static ApplicationBase instance;
    private static SharedPreferences prefs;

    @Override public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences("wallpapers", MODE_PRIVATE);
    }

    /**
     * Returns the Application object itself, not the preferences; it is null before onCreate has
     * run.
     */
    public static ApplicationBase getPreferences() {
        return instance;
    }

    public int getSelectedCategoryId() {
        return prefs.getInt("selected_category_id", 0);
    }

    /** Counts this launch. */
    public static void prepareSession() {
        // Read then write: a stored 2 becomes 3, and with nothing stored the count goes from 0 to
        // 1.
        prefs.edit().putInt("launch_count", getLaunchCount() + 1).apply();
    }

    public static int getLaunchCount() {
        return prefs.getInt("launch_count", 0);
    }

    public static void setOnboardingActive(boolean active) {
        prefs.edit().putBoolean("onboarding_active", active).apply();
    }

    public static void setIntroFinished(boolean finished) {
        prefs.edit().putBoolean("intro_finished", finished).apply();
    }

    public static void setCategorySelected(boolean selected) {
        prefs.edit().putBoolean("category_selected", selected).apply();
    }

    public static void markCategoriesFetched() {
        prefs.edit().putLong("categories_fetched", System.currentTimeMillis()).apply();
    }

    public static void setLastAdTime(long time) {
        prefs.edit().putLong("last_ad_time", time).apply();
    }

    public static boolean shouldShowOnboarding() {
        return !prefs.getBoolean("intro_finished", false);
    }

    public static boolean shouldShowAds() {
        // With no stored time the default is 0, so the first check is true. Example: last ad at t,
        // checked at t + 59 000 ms gives false, at t + 60 000 ms true.
        return System.currentTimeMillis() - prefs.getLong("last_ad_time", 0) >= AppConstants.adIntervalMillis;
    }

    /** The column count chosen in the settings. */
    public static int getGridColumns() {
        // Stored as a string, as a list preference saves it, with "3" as the default; a
        // non-numeric stored value throws NumberFormatException.
        return Integer.parseInt(prefs.getString("grid_columns", "3"));
    }

    public static int getPageSize() {
        return 20;
    }
}
