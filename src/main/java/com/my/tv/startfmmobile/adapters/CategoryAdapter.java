/*
 * Binds each CategoryItem's name into a plain title row and reports taps to the listener with the
 * holder and the row's current position. The listener looks up the item itself. The list is typed
 * Object, so an entry that is not a CategoryItem fails with a ClassCastException when its row is
 * bound.
 */
package com.my.tv.startfmmobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.models.CategoryItem;

import java.util.List;

/**
 * Rows of category names for the category popup.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface OnCategoryClickListener {
        void onCategoryClick(CategoryViewHolder holder, int position);
    }

    private final Context context;
    /**
     * The list is held by reference, so whoever changes it must call the adapter's notify methods
     * afterwards.
     */
    private final List<Object> categories;
    private final OnCategoryClickListener listener;

    public CategoryAdapter(Context context, List<Object> categories, OnCategoryClickListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Binding casts the row's root to TextView, so the root of layout_row_title must be a
        // TextView.
        return new CategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_row_title, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(((CategoryItem) categories.get(position)).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays right after rows move. It is NO_POSITION (-1) if the row was removed
                // before the click ran.
                listener.onCategoryClick(holder, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }
}
