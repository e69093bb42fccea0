/*
 * Shows redeem options as grid cards and lets the user submit a redemption for one of them.
 * Binding fills in the title, description, point value and an image from the server's images
 * folder. Each holder builds its own dialog once. Tapping a card opens that dialog, and its send
 * button posts a form to the recharge endpoint through the shared Util request queue. The form
 * holds the entered mobile number, the item's fields and the stored UserId. A SUCCESS reply closes
 * the dialog and sends a local "pushPoints" broadcast that carries updated_balance, and any other
 * reply or error is shown in a toast.
 */
package com.app.earn_buddy.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.earn_buddy.R;
import com.app.earn_buddy.model.RedeemModel;
import com.app.earn_buddy.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedeemAdapter extends RecyclerView.Adapter<RedeemAdapter.ViewHolder> {
    List<RedeemModel> redeemItems;
    LayoutInflater inflater;

    /**
     * The inflater is made from the constructor's context and reused for every holder this adapter
     * creates.
     */
    public RedeemAdapter(Context ctx, List<RedeemModel> redeemItems){
        this.inflater = LayoutInflater.from(ctx);
        this.redeemItems = redeemItems;
    }

    @Override
    public int getItemCount() {
        return redeemItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(redeemItems.get(position).getTitle());
        RequestOptions requestOptions = new RequestOptions();
        // optionalFitCenter scales the image to fit inside the view without cropping. The
        // placeholder, the error image, disk caching of everything and high priority match the
        // other adapters' options.
        requestOptions = requestOptions.optionalFitCenter();
        requestOptions = requestOptions
                .placeholder(R.drawable.ic_paisa_tm)
                .error(R.drawable.ic_paisa_tm)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(holder.itemView.getContext()).load("https://backend.example/uploads/images/"+redeemItems.get(position).getImage()).apply(requestOptions).into(holder.image);
        holder.description.setText(redeemItems.get(position).getDescription());
        // getPointvalue returns a String, since it is also sent as Amount, so it is shown exactly
        // as it is with no prefix.
        holder.pointValue.setText(redeemItems.get(position).getPointvalue());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_product_grid, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        TextView description;
        TextView pointValue;
        /**
         * One dialog per holder, built with the redeemdialog layout in the constructor and reused
         * for every item this holder shows while it lives.
         */
        Dialog dialog;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            image = itemView.findViewById(R.id.image);
            description = itemView.findViewById(R.id.desc);
            pointValue = itemView.findViewById(R.id.currency);
            dialog = new Dialog(itemView.getContext());
            dialog.setContentView(R.layout.redeemdialog);
            // WRAP_CONTENT in both directions sizes the dialog window to its content instead of
            // the default window width.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a recycled holder submits the item it
                    // currently shows. It is final so that getParams can still read it when the
                    // request is built later.
                    final int position = getAdapterPosition();
                    dialog.show();
                    // The send button's listener is replaced on every tap, so only the most recent
                    // position and EditText are captured.
                    final EditText text = dialog.findViewById(R.id.email);
                    Button send = dialog.findViewById(R.id.send);
                    send.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Modal and not cancelable (the last argument is false), so the user
                            // has to wait until one of the listeners below dismisses it.
                            final ProgressDialog progressDialog = ProgressDialog.show(itemView.getContext(), "", "Please wait...",false,false);
                            StringRequest rechargeRequest = new StringRequest(Request.Method.POST, "https://backend.example/webservices/rechargerequest.php?",
                                    new Response.Listener<String>()
                                    {
                                        @Override
                                        public void onResponse(String response) {
                                            // Dismissed before parsing, so it closes whether the
                                            // reply parses or throws.
                                            progressDialog.dismiss();
                                            try {
                                                Log.d("my_res","res : "+response);
                                                JSONObject jsonObject = new JSONObject(response);
                                                // optString returns an empty string when a key is
                                                // missing, so a reply without status takes the else
                                                // branch. The comparison with "SUCCESS" is
                                                // case-sensitive.
                                                String status = jsonObject.optString("status");
                                                final String msg = jsonObject.optString("msg");
                                                final String updated_balance = jsonObject.optString("updated_balance");
                                                if (status.equals("SUCCESS")) {
                                                    Toast.makeText(itemView.getContext(),msg, Toast.LENGTH_LONG).show();
                                                    dialog.dismiss();
                                                    // The new balance goes out as a string extra under
                                                    // "updated_balance" in a local broadcast named
                                                    // "pushPoints", which reaches only receivers
                                                    // registered in this app.
                                                    Intent pushpoints = new Intent("pushPoints");
                                                    pushpoints.putExtra("updated_balance",updated_balance);
                                                    LocalBroadcastManager.getInstance(itemView.getContext()).sendBroadcast(pushpoints);
                                                    Log.d("broadcast","Sent");
                                                } else {
                                                    Toast.makeText(itemView.getContext(),msg, Toast.LENGTH_LONG).show();
                                                }
                                            }
                                            catch (JSONException e) {
                                                // On unparseable replies the redeem dialog stays
                                                // open and the parse error is toasted.
                                                e.printStackTrace();
                                                Toast.makeText(itemView.getContext(),e.getMessage(), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    },
                                    new Response.ErrorListener()
                                    {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network or HTTP failure the progress dialog
                                            // closes but the redeem dialog stays open, so the user
                                            // can press send again.
                                            progressDialog.dismiss();
                                            Toast.makeText(itemView.getContext(),error.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                            ){
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError
                                {
                                    // Volley calls getParams when it builds the form body, so the
                                    // number typed in the dialog and the stored UserId are read at
                                    // that moment. If no UserId is stored, an empty string is
                                    // sent.
                                    String userid = Util.getStringPreferences(itemView.getContext(),"UserId","");

                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("MobileNo", text.getText().toString());
                                    // Amount is filled from getPointvalue and pointval from
                                    // getPoints, which are two separate fields of the item, while
                                    // Details and Type come from the description and the title.
                                    params.put("Details", redeemItems.get(position).getDescription());
                                    params.put("Amount", redeemItems.get(position).getPointvalue());
                                    params.put("Type", redeemItems.get(position).getTitle());
                                    params.put("pointval", redeemItems.get(position).getPoints());
                                    params.put("UserId", userid);
                                    Log.d("myParams", params.toString());
                                    return params;
                                }};
                            // The shared queue runs the request on Volley's worker threads and
                            // delivers both listeners back on the main thread, which is why they
                            // can touch dialogs and toasts.
                            RequestQueue queue = Util.getRequestQueue(itemView.getContext());
                            queue.add(rechargeRequest);
                        }
                    });
                }
            });
        }
    }
}
