/*
 * Tests the web tasks. The Play game and Daily task tiles each open WeburlActivity on their own
 * type. A task row opens WebviewActivity, and when its countdown ends the task is credited,
 * toasted and pushed to MainActivity's balance. A second run of the same task is refused.
 */
package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.activities.WeburlActivity;
import com.app.earn_buddy.activities.WebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class WebTaskTest extends AppTestBase {

    /** Opens a tile's task list and waits for the given number of rows. */
    private static WeburlActivity tasks(MainActivity main, int tile, int rows) throws Exception {
        final WeburlActivity activity = open(main, main.findViewById(tile), WeburlActivity.class);
        // rows is the count the server lists for the tile's type, so reaching it means the whole
        // answer is bound.
        waitFor(() -> list(activity).getChildCount() == rows);
        return activity;
    }

    @Test
    public void tilesListTasksOfTheirType() throws Exception {
        MainActivity main = start("UserId", "1");
        ViewGroup games = list(tasks(main, R.id.playgame, 2));
        assertEquals("Puzzle game", text(games.getChildAt(0), R.id.title));
        // The point column shows the entry's point with a "+" before it.
        assertEquals("+8", text(games.getChildAt(1), R.id.point));
        ViewGroup daily = list(tasks(main, R.id.dailytask, 1));
        assertEquals("Read the news", text(daily.getChildAt(0), R.id.title));
    }

    @Test
    public void taskIsCreditedOnceAfterItsTimer() throws Exception {
        final MainActivity main = start("UserId", "5");
        WeburlActivity daily = tasks(main, R.id.dailytask, 1);
        WebviewActivity task = open(daily, list(daily).getChildAt(0), WebviewActivity.class);
        Intent intent = task.getIntent();
        assertEquals("https://backend.example/tasks/news.html", intent.getStringExtra("url"));
        assertEquals("3", intent.getStringExtra("id"));
        assertEquals("https://backend.example/tasks/news.html", shadowOf((WebView) task.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("+3", text(task.getWindow().getDecorView(), R.id.point));
        // Right after setup the timer shows its full five seconds.
        assertEquals("5s", text(task.getWindow().getDecorView(), R.id.timer));

        // Four seconds of looper time leave 1000 ms: (1000 + 999) / 1000 = 1s. No credit has been
        // asked for yet, hence no toast.
        idle(4000);
        assertEquals("1s", text(task.getWindow().getDecorView(), R.id.timer));
        assertNull(ShadowToast.getTextOfLatestToast());
        // The last second ends the countdown. The credit request then goes out, and its answer
        // arrives later, hence the waits.
        idle(1000);
        waitFor(() -> "You earned 3 points".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> balance(main).equals("3"));

        // A second WebviewActivity built from the same intent runs the same task id, and after its
        // five seconds the server refuses it.
        Robolectric.buildActivity(WebviewActivity.class, intent).setup();
        idle(5000);
        waitFor(() -> "This task is already credited".equals(ShadowToast.getTextOfLatestToast()));
        // Both the server and the screen keep 3, since a refused credit is not broadcast.
        assertEquals(3, Backend.balance("5"));
        assertEquals("3", balance(main));
    }
}
