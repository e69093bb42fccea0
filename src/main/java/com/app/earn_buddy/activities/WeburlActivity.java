/*
 * Lists the web tasks of one type. The "type" extra goes into the web_list request, Util.getList
 * hands back the answer's data array, and each entry becomes a WebModel shown by a WebAdapter in a
 * vertical list. The list stays empty until the answer arrives; a refused answer is only toasted,
 * and a failed one only logged.
 */
package com.app.earn_buddy.activities;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.app.earn_buddy.R;
import com.app.earn_buddy.adapters.WebAdapter;
import com.app.earn_buddy.model.WebModel;
import com.app.earn_buddy.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** The web tasks of the type given in the extra "type". */
public class WeburlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A missing extra puts the text "null" into the query, by Java string concatenation.
        String url = "https://backend.example/webservices/web_list.php?type=" + getIntent().getStringExtra("type");
        Util.getList(this, url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray data) {
                List<WebModel> webItems = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    webItems.add(new WebModel(data.optJSONObject(i)));
                }
                // The adapter is set once, after every entry is built, and rows keep the server's
                // order.
                list.setAdapter(new WebAdapter(WeburlActivity.this, webItems));
            }
        });
    }
}
