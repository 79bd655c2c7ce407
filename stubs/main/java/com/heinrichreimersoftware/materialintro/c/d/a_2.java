package com.heinrichreimersoftware.materialintro.c.d;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.R;
import com.heinrichreimersoftware.materialintro.a.b;

/**
 * Stand-in for the intro library's builder of a simple slide: title, description and image h in
 * layout i, on background colour a, asking permissions l.
 */
public class a_2 {
    public int a;
    public int c;
    public int h;
    public int i;
    public String[] l;
    private int title;
    private int description;

    public a_2 a(int title) {
        this.title = title;
        return this;
    }

    public a_2 b(int description) {
        this.description = description;
        return this;
    }

    public b.Slide a() {
        Bundle args = new Bundle();
        args.putIntArray("slide", new int[] {i, title, description, h});
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return new b.Slide(fragment, a, l);
    }

    /** Fills the slide's layout from its arguments: layout, title, description, image. */
    public static class SlideFragment extends Fragment {
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            int[] slide = getArguments().getIntArray("slide");
            View view = inflater.inflate(slide[0], container, false);
            ((TextView) view.findViewById(R.id.mi_title)).setText(slide[1]);
            ((TextView) view.findViewById(R.id.mi_description)).setText(slide[2]);
            // Only the image may be 0 here: a title or description of 0 makes setText throw, where
            // the intro library hides those views.
            if (slide[3] != 0) {
                ((ImageView) view.findViewById(R.id.mi_image)).setImageResource(slide[3]);
            }
            return view;
        }
    }
}
