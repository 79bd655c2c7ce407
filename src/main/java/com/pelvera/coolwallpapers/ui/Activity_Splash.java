/*
 * Starts the app: initializes mobile ads and analytics, shows a version label and prepares the
 * session, then opens the main screen, with onboarding on top when it is due. When online,
 * CategoryFetchTask downloads the category list in the background and merges it into the local
 * category database, and openNextScreen runs from onPostExecute afterwards. When offline, it logs
 * the event, shows a toast and opens the next screen at once. The merge inserts new categories,
 * stores changed image counts, flags categories whose count grew, and deletes stored ones the
 * server no longer returns.
 */
package com.pelvera.coolwallpapers.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvera.coolwallpapers.ApiClient;
import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.CategoryLoader;
import com.pelvera.coolwallpapers.R;
import com.pelvera.coolwallpapers.models.Category;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Splash extends AppCompatActivity {

    private CategoryLoader dbHelper;
    /**
     * Filled from the network response in fetchCategories and compared against storedCategories
     * during the merge.
     */
    private List<Category> categories;
    private List<Category> storedCategories;
    private long startTime;
    private FirebaseAnalytics analytics;
    CategoryLoader helper = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        analytics = FirebaseAnalytics.getInstance(this);
        startTime = SystemClock.elapsedRealtime();
        categories = new ArrayList<>();

        dbHelper = new CategoryLoader(this);
        TextView tvVersion = findViewById(R.id.textView2);
        tvVersion.setText("v9.4");
        ApplicationBase.prepareSession();

        // Both branches end in openNextScreen; when online it runs only after the fetch and merge
        // finish.
        if (ApiClient.isOnline(this)) {
            new CategoryFetchTask().execute(
                new String[]{"http://api.example/api3.php"}
            );
        } else {
            analytics.logEvent("No_Network", null);
            Toast toast = Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_LONG);
            toast.show();

            openNextScreen();
        }

    }

    /**
     * Main is started before onboarding, so onboarding sits on top and main is underneath once it
     * closes. Both paths finish this screen.
     */
    private void openNextScreen() {
        if (ApplicationBase.shouldShowOnboarding()) {

            Intent intent = new Intent(this, Activity_Main.class);
            startActivity(intent);

            Intent intent2 = new Intent(this, Activity_Onboard.class);
            startActivity(intent2);
            finish();

        } else {
            Intent intent = new Intent(this, Activity_Main.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The lifecycle and back overrides below only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private final class CategoryFetchTask extends AsyncTask {
        ProgressDialog progressDialog;
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchCategories((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Dismisses the dialog if one is showing, then always moves on, since fetchCategories
            // returns null on every path.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            openNextScreen();
        }

        private String fetchCategories(String... params) {

            String json = ApiClient.fetch(params[0]);

            // A null or empty body skips both parsing and the merge, and markCategoriesFetched is
            // not called.
            if (json != null && json.length() != 0) {
                try {
                    JSONObject parentObject = new JSONObject(json);
                    JSONArray parentArray = parentObject.getJSONArray(
                        "MaterialWallpaper");

                    // Every field is required: a missing key throws JSONException, which the catch
                    // below turns into an early return.
                    for (int i = 0; i < parentArray.length(); i++) {
                        JSONObject resultObject = parentArray.getJSONObject(i);
                        Category category = new Category();
                        category.name = resultObject.getString("cat_name");
                        category.id = resultObject.getInt("cid");
                        category.images = resultObject.getString("images");
                        category.imageCount = resultObject.getInt("image_count");
                        category.estGenderPref = resultObject.getString("estgendpref");
                        categories.add(category);
                    }
                } catch (Exception ex) {
                    // A malformed response leaves the stored categories unchanged.
                    com.a.a.a_2.a(ex);
                    return null;
                }

                try {
                    storedCategories = dbHelper.getCategories();

                    // An empty table means a first sync: every category is inserted, and the one
                    // whose id equals the stored preferred category id is marked selected. A
                    // positive preferred id sets the category-selected flag even if no downloaded
                    // category has that id.
                    if (storedCategories.size() == 0) {

                        int prefcat = ApplicationBase.getPreferences().getSelectedCategoryId();
                        if (prefcat > 0) {
                            ApplicationBase.setCategorySelected(true);
                        }
                        for (Category category : categories) {

                            if (prefcat > 0 && category.id == prefcat) {
                                category.selected = true;
                            }
                            dbHelper.insertCategory(category);
                        }

                    } else {
                        // Categories are merged by id: unknown ids are inserted, lower image
                        // counts are stored as they are, and higher ones also set updated; equal
                        // counts write nothing. Example: stored 40 and server 45 gives updated
                        // true and a count of 45.
                        for (Category networkCategory : categories) {
                            Category dbCategory = dbHelper.getCategoryById(networkCategory.id);
                            if (dbCategory == null) {
                                // it's a new category, add it
                                dbHelper.insertCategory(networkCategory);
                            } else {
                                if (dbCategory.imageCount > networkCategory.imageCount) {
                                    // image count went down: store the new count without marking the category as updated
                                    dbCategory.imageCount = networkCategory.imageCount;
                                    dbHelper.updateCategory(dbCategory);
                                } else if (dbCategory.imageCount < networkCategory.imageCount) {
                                    // image count went up: mark the category as updated and store the new count
                                    dbCategory.updated = true;
                                    dbCategory.imageCount = networkCategory.imageCount;
                                    dbHelper.updateCategory(dbCategory);
                                }
                            }
                        }

                        // remove stored categories that are no longer returned by the server
                        for (Category storedCategory : storedCategories) {
                            // Each stored id is compared with every downloaded id. A response that
                            // parsed to an empty array therefore deletes every stored category.
                            boolean found = false;
                            for (Category networkCategory : categories) {
                                if (storedCategory.id == networkCategory.id) {
                                    found = true;
                                }
                            }

                            if (!found) {
                                // Each deletion opens the writable database and closes it right
                                // after the delete.
                                SQLiteDatabase database = dbHelper.getWritableDatabase();
                                database.delete("CategoryTable", "id = ?",
                                    new String[]{String.valueOf(storedCategory.id)});
                                database.close();
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Database errors are reported the same way as parse errors but do not return
                    // early, so a partial merge can remain.
                    com.a.a.a_2.a(ex);
                }

                // Runs for any response that parsed, even when the database steps failed.
                ApplicationBase.markCategoriesFetched();
            } else {
                analytics.logEvent("Category_Fetch_No_Records", null);
            }

            return null;
        }
    }
}
