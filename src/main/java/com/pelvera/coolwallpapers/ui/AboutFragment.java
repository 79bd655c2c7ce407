/*
 * Builds the about screen: it inflates the layout, asks for options menu callbacks and writes a
 * fixed version string into the version label.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvera.coolwallpapers.R;

public final class AboutFragment extends Fragment {

    @Override public final View onCreateView(LayoutInflater inflater,
        ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.about, container, false);
        setHasOptionsMenu(true);
        ((TextView) rootView.findViewById(R.id.tv_version)).setText("v9.4");
        rootView.findViewById(R.id.tvAnalytics);
        return rootView;
    }
}
