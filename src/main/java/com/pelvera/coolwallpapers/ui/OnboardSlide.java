/*
 * The view is inflated without attaching it, since the fragment manager adds it to the container.
 */
package com.pelvera.coolwallpapers.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvera.coolwallpapers.R;
import com.pelvera.coolwallpapers.listeners.OnboardingListener;

/** The custom onboarding slide: its button tells the host activity that the intro is finished. */
public class OnboardSlide extends Fragment {
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onboard_slide, container, false);
        view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            // getActivity() is cast on each click, so a host that does not implement
            // OnboardingListener throws ClassCastException at the first tap, not when the fragment
            // attaches.
            @Override public void onClick(View v) {
                ((OnboardingListener) getActivity()).onIntroFinished();
            }
        });
        return view;
    }
}
