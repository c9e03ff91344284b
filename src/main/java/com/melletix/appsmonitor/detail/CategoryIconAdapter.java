/*
 * Shows a RecyclerView of images whose drawable resource ids come from the items list, one row per
 * id. onCreateViewHolder and onBindViewHolder hand off to createIconHolder and bindIcon, which
 * inflate the adapter_more row and set its icon from the id at that position.
 */
package com.melletix.appsmonitor.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melletix.appsmonitor.R;
import com.melletix.appsmonitor.ViewIds;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryIconAdapter extends RecyclerView.Adapter<CategoryIconAdapter.IconViewHolder> {
    private final Activity activity;
    /**
     * Drawable resource ids; the list's size is the row count, and it is read by position without
     * copying.
     */
    private ArrayList<Integer> items;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public CategoryIconAdapter.IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createIconHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryIconAdapter.IconViewHolder holder, int position) {
        this.bindIcon(holder, position);
    }

    public void bindIcon(CategoryIconAdapter.IconViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // Stores the holder on its row view, so code that has only the view can reach the holder.
        itemView.setTag(holder);
        ImageView iconView = holder.getIconView();
        // position must lie between 0 and getItemCount minus 1; a null entry fails the check below
        // before it is unboxed.
        Integer iconImage = items.get(position);
        Intrinsics.checkExpressionValueIsNotNull(iconImage, "items[position]");
        iconView.setImageResource(iconImage);
    }

    public CategoryIconAdapter.IconViewHolder createIconHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so that its layout params apply.
        View adapterItem = LayoutInflater.from(this.activity).inflate(R.layout.adapter_more, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(adapterItem, "view");
        return new CategoryIconAdapter.IconViewHolder(adapterItem);
    }

    public CategoryIconAdapter(ArrayList<Integer> items, Activity context) {
        super();
        Intrinsics.checkParameterIsNotNull(items, "items");
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.items = items;
        this.activity = context;
    }

    public static final class IconViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconView;

        public final ImageView getIconView() {
            return this.iconView;
        }

        public IconViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            ImageView icon = view.findViewById(ViewIds.Id.icon);
            // A row layout without the icon view throws here, when the holder is created.
            if (icon == null) {
                Intrinsics.throwNpe();
            }

            this.iconView = icon;
        }
    }
}
