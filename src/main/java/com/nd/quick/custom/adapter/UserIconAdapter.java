/*
 * Feeds an AdapterView one row per drawable resource id in the given array. Recycled rows are
 * reused through the IconHolder kept in each row's tag, and each row's icon is set as its view
 * background.
 */
package com.nd.quick.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nd.android.anyshare.R;

/**
 * 图标列表
 */
public final class UserIconAdapter extends BaseAdapter {

    /**
     * Each entry is a drawable resource id, one per row; the array must not be null.
     */
    private int[] icons;
    /**
     * Created once from the constructor's context and used for every row that is inflated.
     */
    private LayoutInflater inflater;

    public UserIconAdapter(Context context, int[] icons) {
        this.icons = icons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return icons.length;
    }

    /**
     * Rows carry no item object or id; callers index the icons array by position.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so the list has no stable ids to go by.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        IconHolder holder;
        // Recycled rows keep their holder as the tag, so views are looked up only on first
        // inflation.
        if (convertView == null) {
            holder = new IconHolder(this);
            // Inflated without a parent, so the layout's root params are not applied.
            convertView = inflater.inflate(R.layout.anyshare_adapter_icon_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (IconHolder) convertView.getTag();
        }

        // position runs from 0 to getCount() - 1, which matches the array's indexes.
        int imagesrc = icons[position];
        // The icon is set as the view background, not its image.
        holder.icon.setBackgroundResource(imagesrc);

        return convertView;
    }
}
