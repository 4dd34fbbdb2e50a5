/*
 * Shows MediaItem titles in title rows, and each LoadingItem becomes a bare ProgressBar row. The
 * list is shared by reference with the caller, which must call refresh() after adding or removing
 * pages or the loading marker. Separate view types keep the two kinds of row from being recycled
 * into each other.
 */
package com.my.tv.startfmmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.models.LoadingItem;
import com.my.tv.startfmmobile.models.MediaItem;

import java.util.List;

/**
 * Rows of media titles. A LoadingItem shows as a loading row and takes no click.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(MediaViewHolder holder, int position, MediaItem item);
    }

    private static final int TYPE_MEDIA = 0;
    private static final int TYPE_LOADING = 1;

    private final Context context;
    private final List<MediaItem> items;
    private final OnItemClickListener listener;

    public MediaAdapter(Context context, List<MediaItem> items, boolean isRadio, OnItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the item's class. For example, 20 shows plus one LoadingItem at index
        // 20 give TYPE_LOADING only for position 20.
        return items.get(position) instanceof LoadingItem ? TYPE_LOADING : TYPE_MEDIA;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // The progress row is built in code without a layout, so it has no TextView, and
            // binding must not touch it.
            return new MediaViewHolder(new ProgressBar(context));
        }
        return new MediaViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_row_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {
        final MediaItem item = items.get(position);
        if (item instanceof LoadingItem) {
            // Loading rows get no text and no click listener, so a tap on them reaches no one.
            return;
        }
        ((TextView) holder.itemView).setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at bind time while the position is read at click time. The
                // two agree until the list changes without a rebind.
                listener.onItemClick(holder, holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class MediaViewHolder extends RecyclerView.ViewHolder {
        public MediaViewHolder(View itemView) {
            super(itemView);
        }
    }
}
