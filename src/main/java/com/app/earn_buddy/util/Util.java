package com.app.earn_buddy.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.earn_buddy.fragments.HomeNew;

import org.json.JSONArray;
import org.json.JSONObject;

public class Util {

    private static RequestQueue requestQueue;

    /** The app's one request queue: each new queue starts worker threads that are never stopped. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** Reads one value of the app's preferences file, HomeNew.mypreference. */
    public static String getStringPreferences(Context context, String key, String defValue) {
        return context.getSharedPreferences(HomeNew.mypreference, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * Fetches one of the server's lists and hands its "data" array on; an answer whose status is
     * not SUCCESS is toasted with its msg.
     */
    public static void getList(final Context context, String url, final Response.Listener<JSONArray> listener) {
        Log.d("MyParams", url);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response.optString("status").equals("SUCCESS")) {
                            listener.onResponse(response.optJSONArray("data"));
                        } else {
                            Toast.makeText(context, response.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("List", "Error: " + error.getMessage());
            }
        });
        getRequestQueue(context).add(jsonReq);
    }
}
