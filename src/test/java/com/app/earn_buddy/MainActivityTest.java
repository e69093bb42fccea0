/*
 * Tests MainActivity's start: HomeNew in the container with its six labelled tiles, and a
 * "pushPoints" broadcast reaching the balance view. It also tests the banner chosen from the
 * a_banner and f_banner preferences, and the view intent of the Rate tile.
 */
package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.fragments.HomeNew;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeTilesAndPushedBalance() {
        MainActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeNew);
        int[] tiles = {R.id.playgame, R.id.dailytask, R.id.adtask, R.id.rate, R.id.redeem, R.id.dailycheck};
        String[] words = {"Play game", "Daily task", "Ad task", "Rate", "Redeem", "Daily check-in"};
        for (int i = 0; i < tiles.length; i++) {
            ViewGroup tile = main.findViewById(tiles[i]);
            // Each tile's first child is its label, checked in the order of the two arrays.
            assertEquals(words[i], ((TextView) tile.getChildAt(0)).getText().toString());
        }

        Intent pushPoints = new Intent("pushPoints").putExtra("updated_balance", "42");
        LocalBroadcastManager.getInstance(main).sendBroadcast(pushPoints);
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so the looper is
        // run before the view is read.
        idle(0);
        assertEquals("42", balance(main));
    }

    @Test
    public void bannerFollowsPreferences() {
        // Each start() writes the preferences and builds a new MainActivity, and every call sets
        // both keys, so nothing carries over. With both "on", the AdMob AdView is shown.
        ViewGroup banner = start("a_banner", "on", "f_banner", "on").findViewById(R.id.banner_container);
        assertEquals(com.google.android.gms.ads.AdView.class, banner.getChildAt(0).getClass());

        // AdMob "off" with Facebook "on" gives the Facebook AdView.
        banner = start("a_banner", "off", "f_banner", "on").findViewById(R.id.banner_container);
        assertEquals(com.facebook.ads.AdView.class, banner.getChildAt(0).getClass());

        // With both values empty, no banner view is added at all.
        banner = start("a_banner", "", "f_banner", "").findViewById(R.id.banner_container);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void rateOpensPlayStorePage() {
        MainActivity main = start();
        main.findViewById(R.id.rate).performClick();
        // Robolectric records the intent instead of starting the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.app.earn_buddy", intent.getDataString());
    }
}
