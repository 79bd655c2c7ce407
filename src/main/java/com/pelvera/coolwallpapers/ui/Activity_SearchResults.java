/*
 * Shows a paged grid of wallpapers for a query delivered by a search intent; a view intent is
 * passed on and the activity closes. SearchTask fetches each page off the main thread, parses the
 * JSON into Wallpaper items appended to the results list, and creates the adapter on the first
 * page or reports the inserted range on later pages. An endless scroll listener requests further
 * pages by offset. A click opens the detail screen with a shared-element transition after caching
 * the clicked bitmap by position, and then an interstitial ad may be shown.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.ApiClient;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.AppConstants;
import com.pelvera.coolwallpapers.CategoryLoader;
import com.pelvera.coolwallpapers.EndlessScrollListener;
import com.pelvera.coolwallpapers.ItemClickSupport;
import com.pelvera.coolwallpapers.R;
import com.pelvera.coolwallpapers.adapters.ImageGridAdapter;
import com.pelvera.coolwallpapers.models.Wallpaper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_SearchResults extends AppCompatActivity {

    /**
     * Static and reused for every click; each click overwrites its extras before the detail screen
     * is started.
     */
    static Intent detailIntent;
    Toolbar toolbar;
    RecyclerView recyclerView;
    String query;
    /**
     * Passed to the adapter on the first page and appended to on later pages; its size before each
     * append is the start of the reported insert range.
     */
    List<Object> results;
    ApiClient apiClient;
    ImageGridAdapter adapter;
    int itemWidth;
    private GridLayoutManager layoutManager;
    public CategoryLoader dbHelper;
    private AdView adView;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search);
        setTitle(getString(R.string.search_results));

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Opening and closing an ad both record the time through setLastAdTime. A new ad is
        // requested after each close, since a shown interstitial cannot be shown again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                ApplicationBase.setLastAdTime(System.currentTimeMillis());
            }

            @Override
            public void onAdClosed() {
                ApplicationBase.setLastAdTime(System.currentTimeMillis());
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLeftApplication() {
            }
        });

        detailIntent = new Intent(this, Activity_Detail.class);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        dbHelper = new CategoryLoader(this);
        adView = findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());
        recyclerView = findViewById(R.id.my_recycler_view);
        results = new ArrayList<>();
        apiClient = new ApiClient(this);

        layoutManager = new GridLayoutManager(this, ApplicationBase.getGridColumns());
        recyclerView.setLayoutManager(layoutManager);
        // The margin is 0 dp, so itemWidth is the screen width divided by the column count: 1080
        // px across 3 columns gives 360.
        float margins = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 0, getResources().getDisplayMetrics());
        itemWidth = (int) ((apiClient.getScreenWidth() -
            ApplicationBase.getGridColumns() * margins) / ApplicationBase.getGridColumns());
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page) {
                // The page number becomes a result offset: with a page size of 20, page 2 requests
                // offset 40. While offline, no request is made for that page.
                int offset = page * ApplicationBase.getPageSize();
                if (ApiClient.isOnline(Activity_SearchResults.this)) {
                    new SearchTask().execute(
                        new String[]{String.format(AppConstants.searchUrlFormat, query, offset)}
                    );
                }
            }
        });
        ItemClickSupport.addTo(recyclerView).onItemClickListener =
            new ItemClickSupport.OnItemClickListener() {
                @Override public void onItemClick(int position, View v) {
                    // The same position is both the intent extra and the bitmapCache key below.
                    Wallpaper theImage = (Wallpaper) adapter.getItem(position);
                    detailIntent.putExtra("position", position);
                    detailIntent.putExtra("selected_image", theImage);
                    detailIntent.putExtra("swatch_rgb", theImage.swatchRgb);

                    // The image view is looked up in the clicked view first, falling back to its
                    // parent when the clicked view does not contain it.
                    ImageView sharedView = v.findViewById(R.id.image);
                    if (sharedView == null) {
                        sharedView = ((View) v.getParent()).findViewById(R.id.image);
                    }
                    // On Lollipop and later, the image's parent is marked as not a transition
                    // group, so the image alone becomes the shared element rather than the whole
                    // group.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (sharedView.getParent() != null) {
                            ((ViewGroup) sharedView.getParent()).setTransitionGroup(false);
                        }
                    }
                    // Detail opens only when the image holds a live bitmap; with a missing
                    // drawable or a recycled bitmap the click does nothing. The bitmap is cached
                    // before the transition starts, and the name cover must match the transition
                    // name of a view on the detail screen.
                    if (sharedView != null && sharedView.getDrawable() != null) {
                        Bitmap b = ((BitmapDrawable) sharedView.getDrawable()).getBitmap();
                        if (b != null && !b.isRecycled()) {
                            ApplicationBase.bitmapCache.put(position, b);
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                .makeSceneTransitionAnimation(Activity_SearchResults.this, sharedView, "cover");

                            startActivity(detailIntent, options.toBundle());
                            showInterstitial();
                        }
                    }
                }
            };
        Intent intent = getIntent();
        // A search intent starts from an empty list at offset 0. A view intent is re-sent as a new
        // intent with the same action and data, and this activity finishes without showing
        // results.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            results.clear();

            if (ApiClient.isOnline(this)) {
                new SearchTask().execute(
                    new String[]{String.format(AppConstants.searchUrlFormat, query, "0")}
                );
            }
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Intent viewIntent = new Intent(intent.getAction());
            viewIntent.setData(intent.getData());
            startActivity(viewIntent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 6767 with RESULT_OK triggers an interstitial; every other result is
        // ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6767:
                    showInterstitial();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and the search item reopens the system search UI through
        // onSearchRequested.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_search:
                onSearchRequested();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows nothing and queues nothing when ads are disabled or no interstitial has loaded yet;
     * the next call simply checks again.
     */
    final void showInterstitial() {
        if (ApplicationBase.shouldShowAds()) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * Raw AsyncTask whose single parameter is the request URL and whose result is the response
     * body, cast to String in onPostExecute.
     */
    private final class SearchTask extends AsyncTask {

        @Override protected Object doInBackground(Object[] params) {
            return ApiClient.fetch(((String[]) params)[0]);
        }

        @Override protected void onPostExecute(Object result) {
            String jsonData = (String) result;
            super.onPostExecute(jsonData);

            // An empty or null body finishes the whole activity, for the first page and for later
            // pages alike.
            if (jsonData == null || jsonData.length() == 0) {
                finish();
                return;
            }
            // Items appended from here on form the range reported to an existing adapter.
            int previousItemCount = results.size();
            try {
                JSONObject parentObject = new JSONObject(jsonData);
                JSONArray parentArray = parentObject.getJSONArray("MaterialWallpaper");

                for (int i = 0; i < parentArray.length(); i++) {
                    JSONObject resultObject = parentArray.getJSONObject(i);
                    Wallpaper wallpaper = new Wallpaper();

                    wallpaper.images = resultObject.getString("images");
                    // Entries whose cid is the literal text null are skipped. Otherwise the value
                    // is split on commas with surrounding spaces removed, so "3, 7,12" becomes 3,
                    // 7 and 12.
                    if (!resultObject.getString("cid").matches("null")) {
                        List<String> stringList = Arrays.asList(resultObject
                            .getString("cid").split("\\s*,\\s*"));
                        //noinspection RedundantTypeArguments
                        List<Integer> intList = new ArrayList<Integer>();
                        for (int index = 0; index < stringList.size(); index++) {
                            intList.add(Integer.parseInt(stringList.get(index)));
                        }

                        wallpaper.categoryIds = intList;
                        wallpaper.downloadCount = resultObject.getInt("download_count");
                        wallpaper.id = resultObject.getInt("imgid");

                        results.add(wallpaper);
                    }

                    // insert a placeholder item once the list reaches 12 or 154 entries
                    if (results.size() == 12 || results.size() == 154) {
                        // The placeholder, marked by id -999, counts toward results.size(). So the
                        // 12th wallpaper brings the size to 13 and the check cannot fire twice at
                        // 12; later, the 153rd wallpaper together with this placeholder makes 154
                        // and adds the second one.
                        Wallpaper placeholder = new Wallpaper();
                        placeholder.id = -999;
                        results.add(placeholder);
                    }
                }
            } catch (JSONException jsonExcept) {
                // A parse error stops the loop but keeps the wallpapers already appended, and the
                // adapter is still updated below.
                jsonExcept.printStackTrace();
            } finally {
                Bundle params = new Bundle();
                params.putString("search_term", query);
                params.putInt("value", results.size());
            }

            // On the first page the adapter is created with the computed item width. On later
            // pages only the new range is reported: 20 items before and 41 after means 21 inserted
            // at position 20.
            if (adapter == null) {
                adapter = new ImageGridAdapter(results, Activity_SearchResults.this, itemWidth);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyItemRangeInserted(previousItemCount, results.size() - previousItemCount);
            }
        }
    }
}
