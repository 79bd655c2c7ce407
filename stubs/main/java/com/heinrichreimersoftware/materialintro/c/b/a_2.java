package com.heinrichreimersoftware.materialintro.c.b;

import android.support.v4.app.Fragment;

import com.heinrichreimersoftware.materialintro.a.b;

/** Stand-in for the intro library's builder of a slide that shows a given fragment. */
public class a_2 {
    public Fragment a;
    public int b;
    public int c;

    public b.Slide a() {
        return new b.Slide(a, b, null);
    }
}
