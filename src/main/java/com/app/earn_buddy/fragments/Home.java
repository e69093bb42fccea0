/*
 * A fragment whose view is just the RecyclerView of R.layout.activity_list, filled with the apps
 * from apps_list. Util.getList hands the answer's data array to the listener, each entry becomes
 * an AppsItem, and an AppsAdapter is set on the list. The view is returned at once and stays empty
 * until the answer arrives.
 */
package com.app.earn_buddy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.app.earn_buddy.R;
import com.app.earn_buddy.adapters.AppsAdapter;
import com.app.earn_buddy.model.AppsItem;
import com.app.earn_buddy.util.Util;

import org.json.JSONArray;

import java.util.ArrayList;

/** The Ad task screen: the server's apps. */
public class Home extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView list = (RecyclerView) inflater.inflate(R.layout.activity_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        Util.getList(getContext(), "https://backend.example/webservices/apps_list.php", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray data) {
                ArrayList<AppsItem> appItems = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    appItems.add(new AppsItem(data.optJSONObject(i)));
                }
                // Uses the list's own context rather than getContext(), since the fragment may be
                // detached by the time the answer comes, and getContext() is then null.
                list.setAdapter(new AppsAdapter(appItems, list.getContext()));
            }
        });
        return list;
    }
}
