package com.pelvera.coolwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.adapters.ImageGridAdapter;
import com.pelvera.coolwallpapers.models.Wallpaper;
import com.pelvera.coolwallpapers.ui.Activity_Detail;
import com.pelvera.coolwallpapers.ui.Activity_SearchResults;
import com.sun.net.httpserver.HttpServer;

import host.ApiServer;
import host.Phone;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 4 and 5: search results, paging, and opening a wallpaper. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HttpServer server;

    @Before public void startServer() throws Exception {
        server = ApiServer.start(new File("stubs/data"));
    }

    @After public void stopServer() {
        server.stop(0);
    }

    private static Activity_SearchResults search(String query) throws Exception {
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class, intent).setup().get();
        Phone.settle();
        return screen;
    }

    private static ImageGridAdapter grid(Activity_SearchResults screen) {
        return (ImageGridAdapter) ((RecyclerView) screen.findViewById(R.id.my_recycler_view)).getAdapter();
    }

    private static Wallpaper item(Activity_SearchResults screen, int position) {
        return (Wallpaper) grid(screen).getItem(position);
    }

    @Test public void firstPageFillsTheGridWithPlaceholderAt12() throws Exception {
        Activity_SearchResults screen = search("blue");

        // 20 answers, the one with cid "null" (imgid 5) left out, the placeholder put in at 12
        assertEquals(20, grid(screen).getItemCount());
        assertEquals(6, item(screen, 4).id);
        assertEquals(-999, item(screen, 12).id);
        assertEquals(14, item(screen, 13).id);
        assertEquals("[4, 1]", item(screen, 2).categoryIds.toString());
    }

    @Test public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        Activity_SearchResults screen = search("blue");
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.my_recycler_view);

        grid.scrollToPosition(19);
        Phone.settle();

        // offset 20 gives imgid 21 and 22
        assertEquals(22, grid(screen).getItemCount());
        assertEquals(22, item(screen, 21).id);
        grid.scrollToPosition(21);
        Phone.settle();
        assertNotNull(grid.findViewHolderForAdapterPosition(21));
    }

    @Test public void noMatchClosesTheScreen() throws Exception {
        assertTrue(search("green").isFinishing());
    }

    @Test public void offlineRequestsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        assertNull(grid(search("blue")));
    }

    @Test public void tapOnLoadedThumbnailOpensDetailAndInterstitial() throws Exception {
        Activity_SearchResults screen = search("blue");
        RecyclerView grid = (RecyclerView) screen.findViewById(R.id.my_recycler_view);

        grid.getChildAt(1).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals(2, ((Wallpaper) detail.getSerializableExtra("selected_image")).id);
        assertTrue(ApplicationBase.getPreferences().getSharedPreferences("wallpapers", 0).getLong("last_ad_time", 0) > 0);
        assertTrue(!ApplicationBase.shouldShowAds());
        ImageView shown = (ImageView) Robolectric.buildActivity(Activity_Detail.class, detail).setup().get()
            .findViewById(R.id.image);
        assertSame(((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap(),
            ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
