/*
 * Shows the redeem options from redeem_list in a two-column grid. Util.getList hands back the
 * answer's data array, each entry becomes a RedeemModel, and a RedeemAdapter is set once all are
 * built. Until then the grid is empty. A refused request leaves it so with its msg toasted, and a
 * failed one leaves it so with the error logged.
 */
package com.app.earn_buddy.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.app.earn_buddy.R;
import com.app.earn_buddy.adapters.RedeemAdapter;
import com.app.earn_buddy.model.RedeemModel;
import com.app.earn_buddy.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The redeem options, two to a row. */
public class WithdrawActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final RecyclerView list = findViewById(R.id.list);
        // A span count of 2 puts two options on each row.
        list.setLayoutManager(new GridLayoutManager(this, 2));
        Util.getList(this, "https://backend.example/webservices/redeem_list.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray data) {
                List<RedeemModel> redeemItems = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    redeemItems.add(new RedeemModel(data.optJSONObject(i)));
                }
                list.setAdapter(new RedeemAdapter(WithdrawActivity.this, redeemItems));
            }
        });
    }
}
