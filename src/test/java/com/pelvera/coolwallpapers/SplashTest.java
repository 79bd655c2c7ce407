/*
 * Robolectric tests of Activity_Splash's category sync and of the screens it opens. launch writes
 * the server's answer to categories.json in a temporary folder, serves that folder, starts the
 * splash, settles, and then stops the server. The CategoryLoader is read afterwards to see what
 * the sync stored. Started screens are taken from the application's shadow in the order they were
 * started.
 */
package com.pelvera.coolwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.pelvera.coolwallpapers.models.Category;
import com.pelvera.coolwallpapers.ui.Activity_Main;
import com.pelvera.coolwallpapers.ui.Activity_Onboard;
import com.pelvera.coolwallpapers.ui.Activity_Splash;
import com.sun.net.httpserver.HttpServer;

import host.ApiServer;
import host.Phone;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch, its category sync and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application, so it reads the same categories.db that the splash writes.
     */
    private final CategoryLoader store = new CategoryLoader(app);

    /** Launches the app with the server answering these categories, as {id, image count} pairs. */
    private Activity_Splash launch(int... categories) throws Exception {
        // Example: launch(1, 4, 2, 6) builds
        // {'MaterialWallpaper':[{'cid':1,…,'image_count':4,…},{'cid':2,…,'image_count':6,…}]}. An
        // odd number of arguments throws ArrayIndexOutOfBoundsException on the missing image
        // count.
        String answer = "";
        for (int i = 0; i < categories.length; i += 2) {
            answer += String.format("%s{'cid':%d,'cat_name':'C','images':'i','image_count':%d,'estgendpref':'any'}",
                i == 0 ? "{'MaterialWallpaper':[" : ",", categories[i], categories[i + 1]);
        }
        // No pairs gives an empty body, not an empty array.
        return launch(answer.isEmpty() ? "" : answer + "]}");
    }

    private Activity_Splash launch(String answer) throws Exception {
        // Rewritten on each launch, so a second launch in the same test serves the new answer.
        Files.write(new File(data.getRoot(), "categories.json").toPath(), answer.getBytes());
        HttpServer server = ApiServer.start(data.getRoot());
        Activity_Splash splash = Robolectric.setupActivity(Activity_Splash.class);
        Phone.settle();
        // Stopped right after settling, so a request made later gets no answer.
        server.stop(0);
        return splash;
    }

    /**
     * Only id and image count are set; the other fields keep their null or false defaults.
     */
    private void store(int id, int imageCount) {
        Category category = new Category();
        category.id = id;
        category.imageCount = imageCount;
        store.insertCategory(category);
    }

    private String nextScreen() {
        // Each call takes the next started intent, so the order of the calls matters.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test public void firstRunStoresAllAndOpensHomeUnderOnboarding() throws Exception {
        // commit writes at once. The test then expects the stored category with id 2, second in id
        // order, to come back selected.
        app.getSharedPreferences("wallpapers", 0).edit().putInt("selected_category_id", 2).commit();

        Activity_Splash splash = launch(1, 4, 2, 6);

        assertEquals("v9.4", ((TextView) splash.findViewById(R.id.textView2)).getText());
        List<Category> stored = store.getCategories();
        assertEquals(2, stored.size());
        assertFalse(stored.get(0).selected);
        assertTrue(stored.get(1).selected);
        // On a first run, onboarding is started before home.
        assertEquals(Activity_Onboard.class.getName(), nextScreen());
        assertEquals(Activity_Main.class.getName(), nextScreen());
    }

    @Test public void laterRunAddsUpdatesAndDeletes() throws Exception {
        store(1, 5);
        store(2, 5);
        store(3, 5);
        ApplicationBase.setIntroFinished(true);

        // Stored ids 1, 2 and 3 have 5 images each, and the answer gives id 1 with 7, id 2 with 3,
        // and id 4 with 1. Expected: id 1 takes 7 and is marked updated, id 2 takes 3 but is not
        // marked, id 3 is deleted and id 4 is added.
        Activity_Splash splash = launch(1, 7, 2, 3, 4, 1);

        assertEquals(7, store.getCategoryById(1).imageCount);
        assertTrue(store.getCategoryById(1).updated);
        assertEquals(3, store.getCategoryById(2).imageCount);
        assertFalse(store.getCategoryById(2).updated);
        assertNull(store.getCategoryById(3));
        assertEquals(1, store.getCategoryById(4).imageCount);
        assertEquals(Activity_Main.class.getName(), nextScreen());
        assertTrue(splash.isFinishing());
    }

    @Test public void offlineShowsToastAndOpensHomeWithoutSync() throws Exception {
        // Offline, the splash shows the no-connection toast, stores nothing, and still opens
        // onboarding and then home.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        launch(1, 4);

        assertEquals(app.getString(R.string.error_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertTrue(store.getCategories().isEmpty());
        assertEquals(Activity_Onboard.class.getName(), nextScreen());
        assertEquals(Activity_Main.class.getName(), nextScreen());
    }

    @Test public void emptyOrMalformedAnswerLeavesStoreUnchanged() throws Exception {
        store(1, 5);

        // The first launch serves an empty body and the second a category with only a cid; neither
        // may change the stored row.
        launch();
        launch("{'MaterialWallpaper':[{'cid':1}]}");

        assertEquals(5, store.getCategories().get(0).imageCount);
        assertEquals(1, store.getCategories().size());
    }
}
