package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.fragments.HomeNew;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Starts the stand-in server, and the app as its launcher would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        Backend.start();
    }

    /** Puts key, value pairs into "mypref", as the sign-in and settings screens do, and starts MainActivity. */
    protected static MainActivity start(String... preferences) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HomeNew.mypreference, 0).edit();
        for (int i = 0; i < preferences.length; i += 2) {
            editor.putString(preferences[i], preferences[i + 1]);
        }
        editor.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks the view and starts the activity that the click asked for, which must be of that type. */
    protected static <T extends Activity> T open(Activity from, View view, Class<T> type) {
        view.performClick();
        idle(0);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, its clock moved on by the given milliseconds. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (server answers arrive there), for ten seconds at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle(20);
        }
    }

    /** The text of the view with that id in the row. */
    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The balance that MainActivity shows. */
    protected static String balance(MainActivity main) {
        return text(main.getWindow().getDecorView(), R.id.balance);
    }

    protected static ViewGroup list(Activity activity) {
        return activity.findViewById(R.id.list);
    }
}
