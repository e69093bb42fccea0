/*
 * Tests the Ad task tile and AppsAdapter. One test taps the tile, checks that Home replaces the
 * home fragment, and waits for the server's two apps to be bound in order. The other binds a
 * hand-made list with a null entry and checks that its row gets an empty title and empty points.
 */
package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.adapters.AppsAdapter;
import com.app.earn_buddy.fragments.Home;
import com.app.earn_buddy.model.AppsItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class AppsTest extends AppTestBase {

    @Test
    public void adTaskListsApps() throws Exception {
        MainActivity main = start("UserId", "1");
        main.findViewById(R.id.adtask).performClick();
        // idle(0) runs the fragment transaction the click committed, so the container holds Home
        // before the check.
        idle(0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Home);
        final ViewGroup apps = list(main);
        // Rows appear only after the server's answer reaches the main looper, so the test polls
        // instead of checking at once.
        waitFor(() -> apps.getChildCount() == 2);
        assertEquals("Quiz Master", text(apps.getChildAt(0), R.id.tvTitle));
        assertEquals("+20", text(apps.getChildAt(0), R.id.tvPoints));
        assertEquals("Step Counter", text(apps.getChildAt(1), R.id.tvTitle));
    }

    @Test
    public void nullEntryIsBoundWithoutData() throws Exception {
        MainActivity main = start();
        AppsItem quiz = new AppsItem(new JSONObject().put("app_name", "Quiz Master").put("points", "20"));
        AppsItem steps = new AppsItem(new JSONObject().put("app_name", "Step Counter").put("points", "15"));
        AppsAdapter adapter = new AppsAdapter(new ArrayList<>(Arrays.asList(quiz, null, steps)), main);
        // Points show with a leading "+", but the null item's row is expected to be wholly empty,
        // without the "+".
        String[] titles = {"Quiz Master", "", "Step Counter"};
        String[] points = {"+20", "", "+15"};
        for (int i = 0; i < 3; i++) {
            // Each row gets its own holder from a fresh parent, so no text is left over from an
            // earlier bind.
            AppsAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(main), adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View row = holder.itemView;
            assertEquals(titles[i], text(row, R.id.tvTitle));
            assertEquals(points[i], text(row, R.id.tvPoints));
        }
    }
}
