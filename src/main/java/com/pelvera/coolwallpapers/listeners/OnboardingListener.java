/*
 * Callback that the onboarding slide's button calls on its host activity, which must implement it.
 */
package com.pelvera.coolwallpapers.listeners;

public interface OnboardingListener {
    void onIntroFinished();
}
