/*
 * Shows each Page of a Content as a row with a title and an image in a RecyclerView, and opens
 * PageDetailsActivity when a row is tapped. onCreateViewHolder inflates item_page,
 * onBindViewHolder fills the row from the page at that position and sets its click handler, and
 * getItemCount reads the same page list. A tap also calls MainActivity's static AdsManager, so
 * that field must be set while this adapter is in use.
 */
package com.torberia.Stream.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torberia.Stream.R;
import com.torberia.Stream.models.Content;
import com.torberia.Stream.models.Page;
import com.torberia.Stream.ui.MainActivity;
import com.torberia.Stream.ui.PageDetailsActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder> {

    private final Context context;
    /**
     * Its page list is read on every bind and count, so any change to it must be reported to the
     * adapter.
     */
    private Content content;
    private ImageLoader imgLoader;

    public PageAdapter(Context context, Content content) {
        this.context = context;
        this.content = content;
        // Sets up the shared ImageLoader singleton when the adapter is built.
        initImgLoader(this.context);
    }

    private void initImgLoader(Context context){
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context).build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(configuration);
    }

    @NonNull
    @Override
    public PageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull PageAdapter.ViewHolder holder, final int position) {
        holder.title.setText(content.getPages().get(position).getTitle());
        // SimpleDraweeView loads through Fresco, so Fresco must already be initialized, which
        // MainActivity does before inflating its layout.
        holder.img.setImageURI(content.getPages().get(position).getImg());

        // The lambda keeps the position from bind time; the title and URL are read again from the
        // list when the tap happens.
        holder.item.setOnClickListener(v -> {
            Intent intent = new Intent(context, PageDetailsActivity.class);
            intent.putExtra("pageTitle",content.getPages().get(position).getTitle());
            intent.putExtra("pageUrl",content.getPages().get(position).getUrl());
            context.startActivity(intent);
            // The ad is requested after the details screen is started, so it appears over it; a
            // null adsManager here would throw.
            MainActivity.adsManager.showInterstitial();
        });
    }

    @Override
    public int getItemCount() {
        // An empty page list gives zero rows.
        return content.getPages().size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView img;
        private TextView title;
        private RelativeLayout item;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.item_img);
            title = itemView.findViewById(R.id.item_title);
            item = itemView.findViewById(R.id.item);
        }
    }
}
