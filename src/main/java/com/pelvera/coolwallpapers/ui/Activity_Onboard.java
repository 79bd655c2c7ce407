/*
 * Builds the intro flow when the activity is created: it marks onboarding as active, then
 * configures up to three slide objects based on launch count, the niche-app flag and storage
 * permission, and hands each one to the inherited a method. When none of these apply, the activity
 * closes at once. finish is overridden so that every call to it logs completion and clears the
 * active flag. onIntroFinished records that the intro finished and, from the third launch on,
 * posts subscription and onboarding events on the default EventBus.
 */
package com.pelvera.coolwallpapers.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.AppConstants;
import com.pelvera.coolwallpapers.R;
import com.pelvera.coolwallpapers.listeners.OnboardingListener;
import com.google.firebase.analytics.FirebaseAnalytics;

public class Activity_Onboard extends com.heinrichreimersoftware.materialintro.a.b implements OnboardingListener {
    private FirebaseAnalytics mFirebaseAnalytics;
    boolean onboardingShown = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any slide is built; only the finish override and the early exit below reset
        // it to false.
        ApplicationBase.setOnboardingActive(true);

        c_3.a.setVisibility(View.INVISIBLE);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Welcome and fragment slides appear only for non-niche builds during the first launches:
        // they are added for a launch count of 0, 1 or 2, and skipped from 3 on.
        if (!getResources().getBoolean(R.bool.is_niche_app)) {
            if (ApplicationBase.getLaunchCount() < 3) {
                com.heinrichreimersoftware.materialintro.c.d.a_2 welcomeSlide =
                    new com.heinrichreimersoftware.materialintro.c.d.a_2()
                        .a(R.string.onboard_welcome_title)
                        .b(R.string.onboard_welcome_description);
                welcomeSlide.h = R.drawable.logo_shadow;
                welcomeSlide.a = R.color.colorPrimary;
                welcomeSlide.c = R.color.colorPrimaryDark;
                welcomeSlide.i = R.layout.onboard_simple;
                a(welcomeSlide.a());
                com.heinrichreimersoftware.materialintro.c.b.a_2 fragmentSlide =
                    new com.heinrichreimersoftware.materialintro.c.b.a_2();
                fragmentSlide.b = R.color.colorPrimary;
                fragmentSlide.c = R.color.colorPrimaryDark;
                fragmentSlide.a = new OnboardSlide();
                a(fragmentSlide.a());
            }
        }

        // This check is independent of the ones above, so a niche build or a later launch still
        // gets the permission slide while write access to external storage is missing.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {

            com.heinrichreimersoftware.materialintro.c.d.a_2 permissionSlide =
                new com.heinrichreimersoftware.materialintro.c.d.a_2()
                    .a(R.string.onboard_media_write_title)
                    .b(R.string.onboard_media_write_description);
            permissionSlide.a = R.color.colorPrimary;
            permissionSlide.c = R.color.colorPrimaryDark;
            permissionSlide.i = com.heinrichreimersoftware.materialintro.R.layout.mi_fragment_simple_slide;
            permissionSlide.l = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            a(permissionSlide.a());
        }

        // Early exit only when no slide was added: permission is granted, and either the launch
        // count is at least 3 or this is a niche build. Example: launch count 1 on a non-niche
        // build with permission granted keeps the activity open for the two welcome slides.
        if (ContextCompat.checkSelfPermission(this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            if (ApplicationBase.getLaunchCount() >= 3 || getResources().getBoolean(R.bool.is_niche_app)) {
                ApplicationBase.setOnboardingActive(false);
                finish();
            }
        }
    }

    @Override
    public final void onIntroFinished() {
        // The intro-finished flag is set on every call, but the events are posted only from the
        // third launch, the same count at which the welcome slides stop being added.
        ApplicationBase.setIntroFinished(true);

        if (ApplicationBase.getLaunchCount() >= 3) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new AppConstants.SubscriptionChangedEvent());
            org.greenrobot.eventbus.EventBus.getDefault().post(new AppConstants.OnboardingFinishedEvent());
        }
    }

    @Override public void finish() {
        // Logging and the flag reset come before super.finish, so they run on every finish,
        // including the early exit in onCreate.
        mFirebaseAnalytics.logEvent("OnBoard_Complete", null);
        ApplicationBase.setOnboardingActive(false);
        super.finish();
    }
}
