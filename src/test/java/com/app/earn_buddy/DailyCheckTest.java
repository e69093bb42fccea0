package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.fragments.HomeNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.pedant.SweetAlert.SweetAlertDialog;
import server.Backend;

public class DailyCheckTest extends AppTestBase {

    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog ? ((SweetAlertDialog) dialog).getTitleText() : null;
    }

    @Test
    public void dailyCheckInClaimsPointsAndRefreshesBalance() throws Exception {
        final MainActivity main = start("UserId", "2");
        main.findViewById(R.id.dailycheck).performClick();
        waitFor(() -> "Daily Check in Point Claimed".equals(alertTitle()));
        waitFor(() -> balance(main).equals("260"));
        assertEquals(260, Backend.balance("2"));
    }

    @Test
    public void secondClaimSameDayIsRefused() throws Exception {
        final MainActivity main = start("UserId", "6");
        // The first claim comes from a rewarded video's reward.
        HomeNew home = (HomeNew) main.getSupportFragmentManager().findFragmentById(R.id.container);
        home.onRewarded(null);
        waitFor(() -> balance(main).equals("10"));

        main.findViewById(R.id.dailycheck).performClick();
        waitFor(() -> "Point Already Claimed".equals(alertTitle()));
        assertEquals("Today's points are already claimed", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Backend.balance("6"));
        assertEquals("10", balance(main));
    }
}
