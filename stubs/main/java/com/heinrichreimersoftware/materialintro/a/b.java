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
 * Stand-in for the intro library's activity: shows the added slides in order; next ("done" on the
 * last) first asks the slide's missing permissions; after the last slide it finishes.
 */
public abstract class b extends AppCompatActivity implements View.OnClickListener {
    /** The intro's controls: {@code a} is the back button. */
    public static final class Controls {
        public Button a;
    }

    /** One slide: its fragment, background colour and the permissions it asks for. */
    public static final class Slide {
        final Fragment fragment;
        final int background;
        final String[] permissions;

        public Slide(Fragment fragment, int background, String[] permissions) {
            this.fragment = fragment;
            this.background = background;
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
        // Slides swap in this one frame with no swiping, unlike the intro library's pager.
        FrameLayout frame = new FrameLayout(this);
        frame.setId(R.id.mi_frame);
        root.addView(frame, new LinearLayout.LayoutParams(-1, 0, 1));
        c_3.a = new Button(this);
        c_3.a.setText(R.string.mi_back);
        c_3.a.setOnClickListener(this);
        root.addView(c_3.a);
        next = new Button(this);
        next.setOnClickListener(this);
        root.addView(next);
        setContentView(root);
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isFinishing()) {
            show(0);
        }
    }

    @Override public void onClick(View button) {
        String[] permissions = slides.get(index).permissions;
        if (button == c_3.a) {
            show(Math.max(index - 1, 0));
        } else if (permissions != null && ContextCompat.checkSelfPermission(this, permissions[0])
            != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            show(index + 1);
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        show(index + 1);
    }

    public void a(Slide slide) {
        slides.add(slide);
    }

    private void show(int position) {
        if (position >= slides.size()) {
            finish();
            return;
        }
        index = position;
        root.setBackgroundColor(ContextCompat.getColor(this, slides.get(position).background));
        next.setText(position == slides.size() - 1 ? R.string.mi_done : R.string.mi_next);
        getSupportFragmentManager().beginTransaction().replace(R.id.mi_frame, slides.get(position).fragment).commitNow();
    }
}
