/*
 * Robolectric tests of Activity_SearchResults against a local HTTP server that answers from files
 * under stubs/data. search starts the server, launches the screen with an ACTION_SEARCH intent
 * carrying the query, and calls Phone.settle before it looks up the grid. stopServer needs a test
 * that called search, since otherwise server is null and it throws NullPointerException.
 */
package com.pelvera.coolwallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search results, paging, and opening a wallpaper, against stubs/data. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private HttpServer server;
    private RecyclerView grid;

    @After public void stopServer() {
        server.stop(0);
    }

    private Activity_SearchResults search(String query) throws Exception {
        server = ApiServer.start(new File("stubs/data"));
        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
        Activity_SearchResults screen = Robolectric.buildActivity(Activity_SearchResults.class, intent).setup().get();
        Phone.settle();
        grid = screen.findViewById(R.id.my_recycler_view);
        return screen;
    }

    private Wallpaper item(int position) {
        // Read from the adapter's list, not from views, so positions that are not on screen can be
        // checked.
        return (Wallpaper) ((ImageGridAdapter) grid.getAdapter()).getItem(position);
    }

    @Test public void firstPageFillsTheGridWithPlaceholderAt12() throws Exception {
        search("blue");

        // 20 answers: imgid 5, whose cid is "null", left out, and the placeholder put in at 12
        assertEquals(20, grid.getAdapter().getItemCount());
        // Every kept answer after id 5 moves up one position, and every one after the placeholder
        // moves back down: id 6 lands at position 4 and id 14 at position 13.
        assertEquals(6, item(4).id);
        assertEquals(-999, item(12).id);
        assertEquals(14, item(13).id);
        assertEquals("[4, 1]", item(2).categoryIds.toString());
    }

    @Test public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        search("blue");
        List<Integer> inserted = new ArrayList<>();
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) {
                inserted.addAll(Arrays.asList(start, count));
            }
        });

        // Reaching the last of the 20 positions makes the scroll listener ask for the next page.
        // The first insert is recorded as its start and count: 2 items at position 20, giving 22
        // in all.
        grid.scrollToPosition(19);
        Phone.settle();

        // offset 20 gives imgid 21 and 22
        assertEquals("[20, 2]", inserted.subList(0, 2).toString());
        assertEquals(22, grid.getAdapter().getItemCount());
        assertEquals(22, item(21).id);
    }

    @Test public void noMatchClosesTheScreen() throws Exception {
        // A query with no results finishes the screen instead of showing an empty grid.
        assertTrue(search("green").isFinishing());
    }

    @Test public void offlineRequestsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Without an active network, the test expects the screen to set no adapter at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        search("blue");

        assertNull(grid.getAdapter());
    }

    @Test public void tapOnLoadedThumbnailOpensDetailAndInterstitial() throws Exception {
        Activity_SearchResults screen = search("blue");

        // Child 1 is the cell at position 1, whose thumbnail must already have loaded for the tap
        // to open the detail screen.
        grid.getChildAt(1).performClick();

        Intent detail = shadowOf(screen).getNextStartedActivity();
        // The detail intent carries the position, which is the key into bitmapCache, and the
        // Wallpaper itself as a serializable extra.
        assertEquals(1, detail.getIntExtra("position", -1));
        assertEquals(2, ((Wallpaper) detail.getSerializableExtra("selected_image")).id);
        // The tap also showed an interstitial and stored its time, so another one is not due for a
        // minute.
        assertFalse(ApplicationBase.shouldShowAds());
        ImageView shown = Robolectric.buildActivity(Activity_Detail.class, detail).setup().get()
            .findViewById(R.id.image);
        // assertSame checks identity: the detail screen must show the very Bitmap object the grid
        // cell shows, reached through the static cache, not a new download.
        assertSame(((BitmapDrawable) ((ImageView) grid.getChildAt(1)).getDrawable()).getBitmap(),
            ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }
}
