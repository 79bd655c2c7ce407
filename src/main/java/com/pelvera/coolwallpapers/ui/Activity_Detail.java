/*
 * Downloads nothing itself; it reads the bitmap that another screen put into the static
 * ApplicationBase.bitmapCache under the same position.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.pelvera.coolwallpapers.ApplicationBase;
import com.pelvera.coolwallpapers.R;

/** Shows the chosen wallpaper: the bitmap cached under the "position" extra. */
public class Activity_Detail extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, and SparseArray.get gives null for an absent key, which leaves
        // the ImageView empty; after a process restart the static cache is also empty.
        setContentView(R.layout.activity_detail);
        ((ImageView) findViewById(R.id.image)).setImageBitmap(
            ApplicationBase.bitmapCache.get(getIntent().getIntExtra("position", -1)));
    }
}
