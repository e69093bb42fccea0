/*
 * Hosts the home fragment in R.id.container and shows the user's points balance in R.id.balance.
 * The balance changes whenever any screen of the app sends a local "pushPoints" broadcast carrying
 * "updated_balance". The receiver is registered in onCreate and unregistered in onDestroy. While
 * the activity lives, a balance pushed from another activity, such as a finished web task, still
 * reaches its view.
 */
package com.app.earn_buddy.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.earn_buddy.R;
import com.app.earn_buddy.fragments.HomeNew;

/** The start: the points balance over the home screen. */
public class MainActivity extends FragmentActivity {
    TextView balance;

    private final BroadcastReceiver pushPoints = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is shown as sent, as text. A broadcast without it leaves the view empty.
            balance.setText(intent.getStringExtra("updated_balance"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        balance = findViewById(R.id.balance);
        // Registered only after balance is found, since onReceive writes to it.
        LocalBroadcastManager.getInstance(this).registerReceiver(pushPoints, new IntentFilter("pushPoints"));
        // On recreation the fragment manager restores the fragment it held, so a new HomeNew is
        // made only on a first start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeNew()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushPoints);
        super.onDestroy();
    }
}
