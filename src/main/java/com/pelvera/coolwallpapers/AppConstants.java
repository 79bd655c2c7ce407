/*
 * Holds the search URL template, the one-minute (60 000 ms) interstitial spacing read by
 * ApplicationBase.shouldShowAds, and two event types that carry no data, only their type.
 */
package com.pelvera.coolwallpapers;

public final class AppConstants {
    /** Search on the wallpaper API, formatted with the query and the offset. */
    public static final String searchUrlFormat = "http://api.example/search.php?q=%s&offset=%s";
    /** The least time between two interstitials. */
    public static final long adIntervalMillis = 60 * 1000;

    public static final class SubscriptionChangedEvent {
    }

    public static final class OnboardingFinishedEvent {
    }
}
