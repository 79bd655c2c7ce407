/*
 * Installs the toolbar as the action bar and handles its options menu: search calls
 * onSearchRequested, settings starts Activity_Preferences, and about puts AboutFragment into the
 * content container.
 */
package com.pelvera.coolwallpapers.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.pelvera.coolwallpapers.R;

/** Home screen: a toolbar whose menu leads to search, settings and about. */
public class Activity_Main extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The generic findViewById returns the view as the Toolbar type that the call expects, so
        // the layout's toolbar must be a support Toolbar.
        setSupportActionBar(findViewById(R.id.toolbar));
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Both menu resources go into the same menu in this order, so their item ids must not
        // clash.
        getMenuInflater().inflate(R.menu.home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                onSearchRequested();
                return true;
            case R.id.menu_settings:
                startActivity(new Intent(this, Activity_Preferences.class));
                return true;
            case R.id.menu_about:
                // addToBackStack lets Back remove the about fragment instead of finishing the
                // activity.
                getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, new AboutFragment()).addToBackStack(null).commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
