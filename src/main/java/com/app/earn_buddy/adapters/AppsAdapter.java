/*
 * Shows a list of AppsItem entries as rows with a title, a "+points" label and a thumbnail that
 * Glide loads from the server's thumb folder. RecyclerView asks getItemViewType for each position,
 * builds holders through onCreateViewHolder and fills them in onBindViewHolder. Null entries get
 * their own type code but the same row layout, and they are left unbound. The constructor keeps a
 * reference to the caller's list, so any later change to that list is what the adapter reads.
 */
package com.app.earn_buddy.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.earn_buddy.R;
import com.app.earn_buddy.model.AppsItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.MyViewHolder> {
    /**
     * Caches the three child views of list_item_apps once, so binding does not repeat findViewById
     * for every row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView tvTitle,tvPoints;
        public ImageView imgAppIcon;

        public MyViewHolder(View view){
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvPoints = view.findViewById(R.id.tvPoints);
            imgAppIcon = view.findViewById(R.id.imgAppIcon);
        }
    }
    /**
     * Read on every count, type and bind call, so edits only appear after the adapter is notified
     * of them.
     */
    ArrayList<AppsItem> appItems;
    Context context;

    public AppsAdapter(ArrayList<AppsItem> appItems, Context context) {
        this.appItems = appItems;
        this.context = context;
    }
    /**
     * Type codes that getItemViewType returns and onCreateViewHolder switches on.
     */
    private static final int INVITE_VIEW_TYPE = 3;
    private static final int NATIVE_AD_VIEW_TYPE = 2;
    private static final int DEFAULT_VIEW_TYPE = 1;

    @Override
    public int getItemCount() {
        return appItems.size();
    }
    @Override
    public int getItemViewType(int position) {
        // A null entry yields INVITE_VIEW_TYPE, and any non-null entry falls through to
        // DEFAULT_VIEW_TYPE.
        if (appItems.get(position) == null) {
            return INVITE_VIEW_TYPE;
        }

        if (appItems.get(position) == null) {
            return NATIVE_AD_VIEW_TYPE;
        }

        return DEFAULT_VIEW_TYPE;
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry gets nothing set on its holder, so the row shows whatever the inflated
        // layout holds.
        if(appItems.get(position) == null){
            return;
        }
        holder.tvTitle.setText(appItems.get(position).getApp_name());
        // Points get a leading plus sign, so a value of 50 reads "+50".
        holder.tvPoints.setText("+"+appItems.get(position).getPoints());
        String image = appItems.get(position).getImage();
        // Crops the image to fill the view, shows ic_paisa_tm while it loads or if loading fails,
        // and caches both the source and the resized image on disk.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions
                .placeholder(R.drawable.ic_paisa_tm)
                .error(R.drawable.ic_paisa_tm)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        // The item's image name is appended to the thumb folder path, so a null name turns into
        // the literal text "null" in the URL.
        Glide.with(context).load("https://backend.example/uploads/thumb/"+image).apply(requestOptions).into(holder.imgAppIcon);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View constructions.
        switch (viewType) {
            // Every type inflates the same list_item_apps layout, so rows look alike whatever
            // their type, and an unknown type reaches the fallback below with that layout too.
            case DEFAULT_VIEW_TYPE:
                View defaultView = inflater.inflate(R.layout.list_item_apps, parent, false);
                return new MyViewHolder(defaultView);
            case NATIVE_AD_VIEW_TYPE:
                View adsView = inflater.inflate(R.layout.list_item_apps, parent, false);
                return new MyViewHolder(adsView);
            case INVITE_VIEW_TYPE:
                View inviteFriendsView = inflater.inflate(R.layout.list_item_apps, parent, false);
                return new MyViewHolder(inviteFriendsView);
        }
        View view = inflater.inflate(R.layout.list_item_apps, parent, false);
        return new MyViewHolder(view);
    }
    public void setFont(TextView tv) {
    }
}
