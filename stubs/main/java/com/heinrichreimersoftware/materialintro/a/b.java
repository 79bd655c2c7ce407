package com.heinrichreimersoftware.materialintro.a;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.heinrichreimersoftware.materialintro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the intro library's activity: shows the added slides one at a time, in the order
 * they were added, with back and next buttons; next reads "done" on the last slide and asks a
 * slide's missing permissions before moving on; after the last slide the activity finishes.
 */
public abstract class b extends AppCompatActivity {
    /** The intro's controls; {@code a} is the back button. */
    public static final class Controls {
        public Button a;
    }

    /** One slide: its fragment, background colours and the permissions it asks for. */
    public static final class Slide {
        final Fragment fragment;
        final int background, backgroundDark;
        final String[] permissions;

        public Slide(Fragment fragment, int background, int backgroundDark, String[] permissions) {
            this.fragment = fragment;
            this.background = background;
            this.backgroundDark = backgroundDark;
            this.permissions = permissions;
        }
    }

    protected final Controls c_3 = new Controls();
    private final List<Slide> slides = new ArrayList<>();
    private LinearLayout root;
    private Button next;
    private int index;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.mi_frame);
        root.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        c_3.a = new Button(this);
        c_3.a.setText(R.string.mi_back);
        c_3.a.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                show(Math.max(index - 1, 0));
            }
        });
        next = new Button(this);
        next.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String[] permissions = slides.get(index).permissions;
                if (permissions != null && !granted(permissions)) {
                    ActivityCompat.requestPermissions(b.this, permissions, 1);
                } else {
                    show(index + 1);
                }
            }
        });
        bar.addView(c_3.a);
        bar.addView(next);
        root.addView(bar);
        setContentView(root);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            show(0);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        show(index + 1);
    }

    public void a(Slide slide) {
        slides.add(slide);
    }

    private boolean granted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void show(int position) {
        if (position >= slides.size()) {
            finish();
            return;
        }
        index = position;
        Slide slide = slides.get(position);
        root.setBackgroundColor(ContextCompat.getColor(this, slide.background));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.backgroundDark));
        next.setText(position == slides.size() - 1 ? R.string.mi_done : R.string.mi_next);
        getSupportFragmentManager().beginTransaction().replace(R.id.mi_frame, slide.fragment).commitNow();
    }
}
