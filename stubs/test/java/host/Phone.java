package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvera.coolwallpapers.ui.Activity_SearchResults;
import com.pelvera.coolwallpapers.ui.Activity_Splash;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone, under Robolectric: with the API server's stand-in on localhost, it
 * starts Activity_Splash as the launcher icon does, then each screen that a screen starts, as
 * Android would, and prints each screen's name and what it shows. With -Dquery=… it then delivers
 * ACTION_SEARCH with that query to the search screen, as the search dialog does.
 * Run: mvn -q test -Dtest=Phone [-Dquery=blue]
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    @Test public void start() throws Exception {
        HttpServer server = ApiServer.start(new File("stubs/data"));
        try {
            show(Robolectric.buildActivity(Activity_Splash.class).setup().get());
            String query = System.getProperty("query");
            if (query != null) {
                Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query);
                show(Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get());
            }
        } finally {
            server.stop(0);
        }
    }

    /** Runs the main thread for a while, letting background work post its results. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void show(Activity screen) throws ClassNotFoundException {
        int toasts = ShadowToast.shownToastCount();
        settle();
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        print(screen.getWindow().getDecorView());
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            show(Robolectric.buildActivity(type, intent).setup().get());
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            System.out.println("   [image]");
        } else if (view instanceof RecyclerView) {
            RecyclerView grid = (RecyclerView) view;
            int images = 0;
            for (int i = 0; i < grid.getChildCount(); i++) {
                images += ((ImageView) grid.getChildAt(i)).getDrawable() != null ? 1 : 0;
            }
            System.out.println("   grid: " + grid.getAdapter().getItemCount() + " items, " + images + " images shown");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
