/*
 * Runs one web task. The page from the "url" extra loads in a WebView while a countdown of "timer"
 * seconds runs. When it ends, webPoints asks the server to credit task "id" for the stored UserId.
 * Each answer's msg is toasted, and a SUCCESS answer is also broadcast as "pushPoints" with the
 * new balance, which MainActivity shows. Leaving the screen cancels the countdown, so no credit is
 * asked for.
 */
package com.app.earn_buddy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.earn_buddy.R;
import com.app.earn_buddy.util.Util;

import org.json.JSONObject;

/**
 * One web task: shows its url and counts its timer down; then the server credits its point.
 */
public class WebviewActivity extends Activity {
    /**
     * Kept as a field so onDestroy can cancel it.
     */
    CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.point)).setText("+" + intent.getStringExtra("point"));
        WebView webView = findViewById(R.id.webview);
        // A plain WebViewClient keeps pages that the task follows inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
        final TextView timer = findViewById(R.id.timer);
        // The extra is a count of seconds turned into milliseconds, ticking each second: "5" gives
        // 5000 ms. A missing or non-numeric value makes parseLong throw here.
        countDown = new CountDownTimer(Long.parseLong(intent.getStringExtra("timer")) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so a fraction of a second left counts as a whole one. With 4001 ms
                // left it shows (4001 + 999) / 1000 = 5s; with 1000 ms left it shows 1s.
                timer.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Shows 0s as the countdown ends, then asks for the credit. Whether the task was
                // already credited is left to the server's answer.
                timer.setText("0s");
                webPoints(intent.getStringExtra("id"));
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        countDown.cancel();
        super.onDestroy();
    }

    private void webPoints(String id) {
        // With no stored UserId, the empty default goes into the query.
        String userid = Util.getStringPreferences(this, "UserId", "");
        String url = "https://api.example/webservices/web_points.php?user_id=" + userid + "&id=" + id;
        Log.d("MyParams", url);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Toast.makeText(WebviewActivity.this, response.optString("msg"), Toast.LENGTH_LONG).show();
                        // Only SUCCESS moves the balance on screen. A refused credit, such as a
                        // task already credited, is only toasted.
                        if (response.optString("status").equals("SUCCESS")) {
                            Intent pushpoints = new Intent("pushPoints");
                            pushpoints.putExtra("updated_balance", response.optString("updated_balance"));
                            LocalBroadcastManager.getInstance(WebviewActivity.this).sendBroadcast(pushpoints);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is logged only: there is no toast and the balance is unchanged.
                VolleyLog.d("WebviewAct", "Error: " + error.getMessage());
            }
        });
        // Sent through the app's shared Volley queue, which delivers the answer on the main
        // thread.
        Util.getRequestQueue(this).add(jsonReq);
    }
}
