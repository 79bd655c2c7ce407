package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvera.coolwallpapers.ui.Activity_SearchResults;
import com.pelvera.coolwallpapers.ui.Activity_Splash;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;
import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the phone, under Robolectric, with the API server's stand-in: starts the app as its
 * launcher icon does, then each screen that a screen starts, and prints what each shows. With
 * -Dquery=… it then delivers that search as the search dialog does.
 */
@RunWith(RobolectricTestRunner.class)
public class Phone {
    private static Toast toast;

    @Test public void start() throws Exception {
        HttpServer server = ApiServer.start(new File("stubs/data"));
        // Robolectric gives the splash screen an intent naming only its class, without the
        // launcher's MAIN action and LAUNCHER category.
        show(Robolectric.buildActivity(Activity_Splash.class).setup().get());
        if (System.getProperty("query") != null) {
            Intent search = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, System.getProperty("query"));
            show(Robolectric.buildActivity(Activity_SearchResults.class, search).setup().get());
        }
        server.stop(0);
    }

    /** Runs the main thread for a while, letting background work post its results. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(Activity screen) throws Exception {
        settle();
        System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (closed)" : ""));
        print(screen.getWindow().getDecorView());
        // Only the latest toast prints; a phone shows each in turn.
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        LinkedList<Intent> started = new LinkedList<>();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.addFirst(next);
        }
        for (Intent next : started) {
            // Each started screen is created and resumed while the ones before stay resumed, where
            // a phone pauses the screen underneath.
            show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            System.out.println("   grid: " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
