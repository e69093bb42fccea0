/*
 * Tests the Daily check-in tile. It covers a claim's SweetAlertDialog title and the balance pushed
 * to MainActivity, and a second claim on the same day that the server refuses. It also covers
 * HomeNew's interstitials: a failed AdMob load leads to a Facebook ad, and that ad's failure must
 * not load AdMob again. Each test uses its own UserId, since Backend starts once per JVM and keeps
 * balances and claims across tests.
 */
package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Dialog;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.fragments.HomeNew;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import server.Backend;

public class DailyCheckTest extends AppTestBase {

    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when no dialog was shown or the latest one is not a SweetAlertDialog, so the
        // waits keep polling instead of throwing.
        return dialog instanceof SweetAlertDialog ? ((SweetAlertDialog) dialog).getTitleText() : null;
    }

    @Test
    public void dailyCheckInClaimsPointsAndRefreshesBalance() throws Exception {
        final MainActivity main = start("UserId", "2");
        main.findViewById(R.id.dailycheck).performClick();
        waitFor(() -> "Daily Check in Point Claimed".equals(alertTitle()));
        // The on-screen balance comes from the broadcast sent after the server's answer, so it may
        // lag the alert and is waited for separately.
        waitFor(() -> balance(main).equals("260"));
        assertEquals(260, Backend.balance("2"));
    }

    @Test
    public void secondClaimSameDayIsRefused() throws Exception {
        final MainActivity main = start("UserId", "6");
        // The first claim comes from a rewarded video's reward.
        HomeNew home = (HomeNew) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The reward is passed as null, so this holds only while onRewarded claims without reading
        // its argument.
        home.onRewarded(null);
        waitFor(() -> balance(main).equals("10"));

        main.findViewById(R.id.dailycheck).performClick();
        waitFor(() -> "Point Already Claimed".equals(alertTitle()));
        // Besides the alert, the server's msg is toasted.
        assertEquals("Today's points are already claimed", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Backend.balance("6"));
        assertEquals("10", balance(main));
    }

    @Test
    public void failedInterstitialsFallBackOnlyOnce() throws Exception {
        final MainActivity main = start("a_interstital", "on", "f_interstital", "on",
                "admob_interstital", "ca-app-pub-3940256099942544/1033173712", "fb_interstital", "1_2");
        main.findViewById(R.id.dailycheck).performClick();
        Field admobField = HomeNew.class.getDeclaredField("mInterstitialAd");
        admobField.setAccessible(true);
        HomeNew home = (HomeNew) main.getSupportFragmentManager().findFragmentById(R.id.container);
        InterstitialAd admob = (InterstitialAd) admobField.get(home);
        // No ad network is reached. AdMob's failure is reported here (its own comes a minute on);
        // Facebook's comes at once, and must not ask AdMob again.
        admob.getAdListener().onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        // Ten rounds of a 20 ms real sleep plus one second of looper time. This gives the Facebook
        // failure time to arrive and any further load time to run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            idle(1000);
        }
        Field facebookField = HomeNew.class.getDeclaredField("fbInterstitialAd");
        facebookField.setAccessible(true);
        assertNotNull(facebookField.get(home));
        // The field still holds the first AdMob interstitial, which shows that none was created
        // after the Facebook failure.
        assertSame(admob, admobField.get(home));
    }
}
