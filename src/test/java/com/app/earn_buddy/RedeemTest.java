/*
 * Tests the Redeem tile. It checks WithdrawActivity's two-column grid of the server's options. It
 * checks a redeem whose SUCCESS closes the dialog and pushes the lowered balance to MainActivity.
 * It also checks refusals, for an empty number or too few points, which keep the dialog open and
 * the balance unchanged.
 */
package com.app.earn_buddy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.earn_buddy.activities.MainActivity;
import com.app.earn_buddy.activities.WithdrawActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

public class RedeemTest extends AppTestBase {

    /** Opens the Redeem tile's screen and waits for the server's two options. */
    private static ViewGroup options(MainActivity main) throws Exception {
        // open() checks that the click asked for WithdrawActivity and builds it from that intent.
        final ViewGroup grid = list(open(main, main.findViewById(R.id.redeem), WithdrawActivity.class));
        waitFor(() -> grid.getChildCount() == 2);
        return grid;
    }

    /** Taps an option, types the number and sends; waits for the server's msg. */
    private static Dialog redeem(ViewGroup grid, int option, String number, String msg) throws Exception {
        grid.getChildAt(option).performClick();
        // The latest dialog is the one this tap opened; its R.id.email field takes the number.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.email)).setText(number);
        dialog.findViewById(R.id.send).performClick();
        // The two refusals in refusedRedeemKeepsDialogOpen have different messages, so each wait
        // ends on its own answer and not on the earlier toast.
        waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        return dialog;
    }

    @Test
    public void gridShowsServerOptions() throws Exception {
        ViewGroup grid = options(start("UserId", "1"));
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) grid).getLayoutManager()).getSpanCount());
        assertEquals("Paytm", text(grid.getChildAt(0), R.id.title));
        assertEquals("Paytm cash 10", text(grid.getChildAt(0), R.id.desc));
        assertEquals("Rs 10", text(grid.getChildAt(0), R.id.currency));
        assertEquals("Google Play", text(grid.getChildAt(1), R.id.title));
        assertEquals("Rs 50", text(grid.getChildAt(1), R.id.currency));
    }

    @Test
    public void redeemIsSentAndBalancePushed() throws Exception {
        final MainActivity main = start("UserId", "3");
        // Option 1 is the second cell. The expected message holds its title and amount as the
        // server writes them.
        Dialog dialog = redeem(options(main), 1, "9876543210", "Your request for Google Play Rs 50 is sent");
        assertFalse(dialog.isShowing());
        // The server balance can be checked at once, since the toast came with the answer. The
        // screen's value comes by broadcast and is waited for.
        assertEquals(500, Backend.balance("3"));
        waitFor(() -> balance(main).equals("500"));
    }

    @Test
    public void refusedRedeemKeepsDialogOpen() throws Exception {
        ViewGroup grid = options(start("UserId", "4"));
        // The empty number is answered with "Enter your number", and the dialog stays open for a
        // retry.
        assertTrue(redeem(grid, 0, "", "Enter your number").isShowing());
        assertTrue(redeem(grid, 0, "9876543210", "Not enough points").isShowing());
        // Neither refusal moves user 4's balance of 20.
        assertEquals(20, Backend.balance("4"));
    }
}
