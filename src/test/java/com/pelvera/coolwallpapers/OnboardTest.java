/*
 * Robolectric tests that drive Activity_Onboard with its intro library's Next button and check
 * which slides appear for a given launch count and storage permission. Launches are counted
 * through prepareSession before the activity is built. The tests expect three slides on the first
 * launch, two on the second with storage granted, and none on the third with storage granted. They
 * also check what onIntroFinished posts to the default EventBus.
 */
package com.pelvera.coolwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ui.Activity_Onboard;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The onboarding's slides, its permission slide, its close and the intro's end. */
@RunWith(RobolectricTestRunner.class)
public class OnboardTest {
    /**
     * Filled by onEvent while this test is registered; with EventBus's default event inheritance,
     * a subscriber of Object receives every posted event, in post order.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe public void onEvent(Object event) {
        events.add(event);
    }

    /**
     * Each call adds one to the stored launch_count, as a real launch does.
     */
    private static void launches(int count) {
        for (int i = 0; i < count; i++) {
            ApplicationBase.prepareSession();
        }
    }

    private static void grantStorage() {
        // Granting on the application's shadow makes permission checks report granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static Button next(Activity_Onboard onboard) {
        // The intro library's frame sits in a LinearLayout whose third child is the Next/Done
        // button; this index depends on that library's layout.
        return (Button) ((LinearLayout) onboard.findViewById(com.heinrichreimersoftware.materialintro.R.id.mi_frame)
            .getParent()).getChildAt(2);
    }

    private static String title(Activity_Onboard onboard) {
        return ((TextView) onboard.findViewById(R.id.mi_title)).getText().toString();
    }

    @Test public void firstLaunchShowsWelcomeCustomAndPermissionSlides() {
        launches(1);
        Activity_Onboard onboard = Robolectric.setupActivity(Activity_Onboard.class);

        assertEquals(onboard.getString(R.string.onboard_welcome_title), title(onboard));
        next(onboard).performClick();
        // The custom slide's button ends the intro, which already clears shouldShowOnboarding
        // before the last slide is reached.
        onboard.findViewById(R.id.button).performClick();
        assertFalse(ApplicationBase.shouldShowOnboarding());
        next(onboard).performClick();
        assertEquals(onboard.getString(R.string.onboard_media_write_title), title(onboard));
        assertEquals("Done", next(onboard).getText().toString());
        next(onboard).performClick();
        // Done on the permission slide requests WRITE_EXTERNAL_STORAGE instead of finishing.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            shadowOf(onboard).getLastRequestedPermission().requestedPermissions[0]);

        // Answers with request code 1 and empty arrays, that is, no grant, and still expects the
        // screen to finish.
        onboard.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertTrue(onboard.isFinishing());
        // Completion is checked through the first log entry under the FirebaseAnalytics tag.
        assertEquals("OnBoard_Complete", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test public void withStorageAccessThePermissionSlideIsLeftOut() {
        launches(2);
        grantStorage();
        Activity_Onboard onboard = Robolectric.setupActivity(Activity_Onboard.class);

        next(onboard).performClick();
        assertEquals("Done", next(onboard).getText().toString());
        next(onboard).performClick();
        assertTrue(onboard.isFinishing());
    }

    @Test public void closesAtOnceWhenNoSlideApplies() {
        launches(3);
        grantStorage();
        Activity_Onboard onboard = Robolectric.setupActivity(Activity_Onboard.class);

        // With no slide to show, the activity finishes during setup and still logs completion.
        assertTrue(onboard.isFinishing());
        assertEquals("OnBoard_Complete", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test public void introFinishedPostsEventsFromTheThirdLaunch() {
        EventBus.getDefault().register(this);
        launches(2);
        Activity_Onboard onboard = Robolectric.setupActivity(Activity_Onboard.class);

        // After two launches this posts nothing; after a third counted launch the same call posts
        // SubscriptionChangedEvent and then OnboardingFinishedEvent.
        onboard.onIntroFinished();
        assertTrue(events.isEmpty());
        launches(1);
        onboard.onIntroFinished();
        // Unregistering before the assertions keeps this subscriber off the shared default bus
        // even when an assertion fails.
        EventBus.getDefault().unregister(this);

        assertTrue(events.get(0) instanceof AppConstants.SubscriptionChangedEvent);
        assertTrue(events.get(1) instanceof AppConstants.OnboardingFinishedEvent);
        assertFalse(ApplicationBase.shouldShowOnboarding());
    }
}
