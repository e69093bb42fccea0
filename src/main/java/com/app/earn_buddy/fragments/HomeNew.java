/*
 * Home screen fragment that wires its tiles to web-task screens, an in-place fragment swap, the
 * store listing, withdrawal, and a daily check-in that credits points on a server. String
 * preferences read through Util choose the ad setup: flags equal to "on" pick AdMob or Facebook
 * for the banner and the interstitial, and stored IDs supply the app and unit IDs. The check-in
 * tile shows a preloaded rewarded video when one is ready, and its reward callback runs
 * dailycheckin. Otherwise it may request an interstitial and calls dailycheckin directly. A
 * successful check-in triggers refreshBalance, which broadcasts the new balance locally through
 * updateBalance.
 */
package com.app.earn_buddy.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.earn_buddy.R;
import com.app.earn_buddy.activities.WeburlActivity;
import com.app.earn_buddy.activities.WithdrawActivity;
import com.app.earn_buddy.util.Util;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements RewardedVideoAdListener so the rewarded video created in onCreateView reports back
 * here; only onRewarded acts, and the other callbacks are empty.
 */
public class HomeNew extends Fragment implements RewardedVideoAdListener{
    public static final String mypreference = "mypref";


    /**
     * Holds whichever banner admob_banner or fb_banner adds; it is assigned in onCreateView before
     * either of them is called.
     */
    LinearLayout bannerContainer;

    private AdView adView;
    /**
     * Replaced on each requestAdmobInterstitial call and null until the first one; once set it is
     * never cleared, so after the first AdMob attempt a Facebook error no longer falls back to
     * AdMob.
     */
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private com.google.android.gms.ads.AdView madview;
    com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Read and trimmed in onCreateView, then used by admob_banner, which therefore must run after
     * that read.
     */
    String admobBannerUnitId;
    RewardedVideoAd rewardedVideoAd;
    /**
     * Non-cancelable dialog shown on the check-in tap; it is dismissed when the rewarded ad is
     * ready, or when dailycheckin's request returns or fails.
     */
    ProgressDialog loadingDialog;


    /**
     * Swaps the fragment in R.id.container for the given one without adding the transaction to the
     * back stack.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    @Override
    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home_new, container, false);
        // Both ad SDKs are initialized on every view creation; the AdMob app ID comes from the
        // admob_appid preference.
        MobileAds.initialize(getActivity(), Util.getStringPreferences(getActivity(),"admob_appid",""));
        AudienceNetworkAds.initialize(getActivity());

        // The rewarded ad is fetched now so it may already be loaded when the check-in tile is
        // tapped; the listener is set before loading so no callback is missed.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        AdSettings.addTestDevice("d7c2e003-f944-4a90-902b-7aa30023f7e1");
        // Trimmed so stray whitespace in the stored ID does not reach setAdUnitId.
        admobBannerUnitId = Util.getStringPreferences(getContext(), "admob_banner", "").trim();
        bannerContainer = view.findViewById(R.id.banner_container);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please wait Loading....");
        loadingDialog.setCancelable(false);

        LinearLayout playgame = view.findViewById(R.id.playgame);
        playgame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WeburlActivity.class);
                // WeburlActivity receives its content choice in the type extra; playgame and
                // dailytask are the two values sent from here.
                intent.putExtra("type", "playgame");
                startActivity(intent);
            }
        });

        LinearLayout dailytask = view.findViewById(R.id.dailytask);
        dailytask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WeburlActivity.class);
                intent.putExtra("type", "dailytask");
                startActivity(intent);
            }
        });

        LinearLayout adtask = view.findViewById(R.id.adtask);
        adtask.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                loadFragment(new Home());
            }
        });

        LinearLayout rate = view.findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the store page built from this app's own package name through whatever
                // handles ACTION_VIEW for that URL.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
            }
        });

        LinearLayout redeem = view.findViewById(R.id.redeem);
        redeem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WithdrawActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout dailycheck = view.findViewById(R.id.dailycheck);
        dailycheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shown first so the user sees progress while the fallback path waits on the
                // network; if the rewarded ad is ready it is dismissed at once.
                loadingDialog.show();
                if (rewardedVideoAd.isLoaded()) {
                    loadingDialog.dismiss();
                    rewardedVideoAd.show();
                } else {
                    // The AdMob interstitial takes precedence, and Facebook is requested only when
                    // the AdMob flag is not on; each loads asynchronously and shows itself once
                    // loaded.
                    if (Util.getStringPreferences(getContext(), "a_interstital", "").equals("on"))
                        requestAdmobInterstitial();
                    else if (Util.getStringPreferences(getContext(), "f_interstital", "").equals("on"))
                        requestFacebookInterstitial();
                   // Runs on the fallback path whichever interstitial, if any, was requested, so
                   // the check-in does not wait for an ad.
                   dailycheckin();

                }

            }


        });
        // Same precedence as the interstitials: AdMob when a_banner is on, else Facebook when
        // f_banner is on, else no banner.
        if (Util.getStringPreferences(getContext(), "a_banner", "").equals("on"))
            admob_banner();
        else if (Util.getStringPreferences(getContext(), "f_banner", "").equals("on"))
            fb_banner();

        return view;
    }

    /**
     * Builds the AdMob banner in code with the unit ID read in onCreateView, and adds it to
     * bannerContainer before loading.
     */
    private void admob_banner() {
        madview = new com.google.android.gms.ads.AdView(getContext());
        madview.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        madview.setAdUnitId(admobBannerUnitId);
        AdRequest.Builder adRequest = new AdRequest.Builder();
        adRequest.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        bannerContainer.addView(madview);
        madview.loadAd(adRequest.build());
        // Attached after loadAd; the failure handler only defers to the base class, so banners get
        // no fallback to Facebook.
        madview.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }


    /**
     * Fetches the balance for the stored UserId and hands it to updateBalance when status is
     * SUCCESS; any other status shows the server's msg as a toast.
     */
    private void refreshBalance() {

        String userid = Util.getStringPreferences(getActivity(), "UserId", "");

        Map<String, String> params = new HashMap<String, String>();
        // The user ID is appended as is and only spaces are escaped next, e.g. "ab c" becomes
        // user_id=ab%20c.
        String url = "https://api.example/webservices/check_balance.php?user_id=" + userid;
        String encodedUrl = url.replaceAll(" ", "%20");
        Log.d("MyParams", url);
        // A GET carrying a JSON body built from the empty map; it goes on Util's request queue,
        // and Volley delivers the callbacks on the main thread.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                encodedUrl, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("MyRes", response.toString());

                        String status = response.optString("status");
                        String req_code = response.optString("jewellery");
                        Log.d("Code", "Reqcode " + status);

                        if (status.equals("SUCCESS")) {
                            // The balance is read as a string from the nested bal object and
                            // passed on unchanged.
                            JSONObject o = response.optJSONObject("bal");

                            String balance = o.optString("balance");
                            updateBalance(balance);

                        } else {
                            String msg = response.optString("msg");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and parse errors are only logged; the user sees nothing.
                VolleyLog.d("LoginAct", "Error: " + error.getMessage());

            }
        });
// Adding request to request queue
        Util.getRequestQueue(getActivity()).add(jsonReq);

    }

    /**
     * Broadcasts pushPoints locally so any receiver registered with LocalBroadcastManager can
     * update its display; credit_amount is always empty from here.
     */
    private void updateBalance(String balance) {
        Intent intent = new Intent("pushPoints");
        intent.putExtra("updated_balance", balance);
        intent.putExtra("credit_amount", "");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        Log.d("broadcast", "Sent");
    }

    /**
     * Claims the day's points: a daily_check_status of SUCCESS shows a success dialog and
     * refreshes the balance through refreshBalance, while any other status shows an
     * already-claimed dialog plus the server's msg.
     */
    private void dailycheckin() {

        String userid = Util.getStringPreferences(getActivity(),"UserId","");

        Map<String, String> params = new HashMap<String, String>();
        String url = "https://api.example/webservices/daily_points.php?user_id="+userid;
        String encodedUrl=url.replaceAll(" ","%20");
        Log.d("MyParams",url);
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET,
                encodedUrl, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("MyRes", response.toString());

                        // This endpoint reports its result under daily_check_status, not under the
                        // status key that check_balance uses.
                        String status = response.optString("daily_check_status");
                        String req_code = response.optString("jewellery");
                        Log.d("Code", "Reqcode " + status);

                        if(status.equals("SUCCESS")){
                            loadingDialog.dismiss();
                            new SweetAlertDialog(getContext(),SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText("Daily Check in Point Claimed")
                                    .show();
                            JSONObject balObj = response.optJSONObject("updated_balance");
                            // The balance sent to listeners comes from a second request to
                            // check_balance.
                            refreshBalance();

                        }else {
                            loadingDialog.dismiss();
                            // Every non-SUCCESS status gets the already-claimed title; the
                            // following toast carries the server's own text.
                            new SweetAlertDialog(getContext(),SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Point Already Claimed")
                                    .show();
                            String msg = response.optString("msg");

                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            loadingDialog.dismiss();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("LoginAct", "Error: " + error.getMessage());
                // Dismissing here keeps the non-cancelable dialog from blocking the screen when
                // the request fails.
                loadingDialog.dismiss();

            }
        });
// Adding request to request queue
        Util.getRequestQueue(getActivity()).add(jsonReq);

    }

    /**
     * Called only from onCreateView; nothing reloads the ad after it is shown or fails, so later
     * taps take the direct dailycheckin path until a new view is created.
     */
    public void loadRewardedVideoAd() {

        if (Util.getStringPreferences(getActivity(), "admob_reward", "") != null) {
            rewardedVideoAd.loadAd(Util.getStringPreferences(getActivity(), "admob_reward", ""),
                    new AdRequest.Builder().build());
        }
    }

    private void fb_banner() {
        // Uses the fb_banner placement ID and a fixed 50dp height; this local AdView is not kept
        // in a field.
        AdView adView = new AdView(getContext(), Util.getStringPreferences(getActivity(), "fb_banner", ""), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
    }

    /**
     * Creates a new interstitial on every call and shows it as soon as it loads, so the ad appears
     * whenever loading finishes, independent of the check-in request.
     */
    private void requestAdmobInterstitial() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(Util.getStringPreferences(getContext(), "admob_interstital", ""));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Falls back to Facebook only when f_interstital is on; together with the guard in
                // the Facebook error handler, a chain stops after one try of each network.
                if (Util.getStringPreferences(getContext(), "f_interstital", "").equals("on"))
                    requestFacebookInterstitial();
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    private void requestFacebookInterstitial() {
        // Creates a new Facebook interstitial on each call with the fb_interstital placement ID;
        // it shows itself in onAdLoaded.
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(getContext(), Util.getStringPreferences(getContext(), "fb_interstital", ""));
        com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // AdMob falls back to Facebook when it fails, so it is requested here only if not tried yet.
                if (mInterstitialAd == null && Util.getStringPreferences(getContext(), "a_interstital", "").equals("on"))
                    requestAdmobInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // The listener is attached through the load config builder, so it is in place before the
        // load starts.
        fbInterstitialAd.loadAd(
                fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward triggers the same check-in request as the fallback path; the loading dialog
        // was already dismissed when the video was shown.
        dailycheckin();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    /**
     * A failed load leaves isLoaded false, so check-in taps take the interstitial path and call
     * dailycheckin directly.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }



}
