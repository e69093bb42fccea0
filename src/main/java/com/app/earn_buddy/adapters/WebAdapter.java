/*
 * Lists web tasks with a title, a "+point" label and a thumbnail, and opens WebviewActivity for
 * the one the user taps. Binding reads the WebModel at the given position. The holder's click
 * listener reads the item at the holder's current adapter position and passes its url, timer,
 * point and id to the activity as intent extras. The constructor keeps a reference to the caller's
 * list rather than a copy.
 */
package com.app.earn_buddy.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.earn_buddy.R;
import com.app.earn_buddy.activities.WebviewActivity;
import com.app.earn_buddy.model.WebModel;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WebAdapter extends RecyclerView.Adapter<WebAdapter.ViewHolder> {
    List<WebModel> webItems;
    LayoutInflater inflater;

    public WebAdapter(Context ctx, List<WebModel> webItems) {
        this.inflater = LayoutInflater.from(ctx);
        this.webItems = webItems;
    }

    @Override
    public int getItemCount() {
        return webItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(this.webItems.get(position).getTitle());
        // The point value gets a leading plus sign, so 10 reads "+10".
        holder.point.setText("+" + this.webItems.get(position).getPoint());
        RequestOptions requestOptions = new RequestOptions();
        // Same image options as AppsAdapter: center crop, ic_paisa_tm as placeholder and error
        // image, disk caching of everything and high priority, loaded from the same thumb folder.
        requestOptions = requestOptions.centerCrop();
        requestOptions = requestOptions
                .placeholder(R.drawable.ic_paisa_tm)
                .error(R.drawable.ic_paisa_tm)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH);
        Glide.with(holder.itemView.getContext()).load("https://backend.example/uploads/thumb/"+this.webItems.get(position).getImage()).apply(requestOptions).into(holder.icon);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is ignored and every row uses item_weblist through
        // the inflater made in the constructor.
        return new ViewHolder(this.inflater.inflate(R.layout.item_weblist, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView point;
        ImageView icon;

        ViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.title);
            this.point = itemView.findViewById(R.id.point);
            this.icon = itemView.findViewById(R.id.imgAppIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken at tap time, so a recycled holder opens the item it
                    // currently shows rather than the one it was first bound to.
                    int position = ViewHolder.this.getAdapterPosition();
                    Intent intent = new Intent(itemView.getContext(), WebviewActivity.class);
                    // The receiving activity has to read these extras with the same key names and
                    // value types that are put here.
                    intent.putExtra("url", WebAdapter.this.webItems.get(position).getUrl());
                    intent.putExtra("timer", WebAdapter.this.webItems.get(position).getTimer());
                    intent.putExtra("point", WebAdapter.this.webItems.get(position).getPoint());
                    intent.putExtra("id", WebAdapter.this.webItems.get(position).getId());
                    itemView.getContext().startActivity(intent);
                }
            });
        }
    }
}
