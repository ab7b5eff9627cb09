/*
 * Binds AppItem2 entries from the inherited items list to grid cells that show an icon, a name, a
 * size and a selection box. A recycled cell is reused through the ShareItemHolder stored in its
 * tag. Every field is rewritten on each call, so nothing from an earlier item stays on the cell.
 * When the adapter is checkable, the check box reflects whether the item is in the inherited
 * selected collection.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.AppItem2;

public final class AppGridAdapter extends BaseListAdapter {

    /**
     * Placeholder size text, resolved once per adapter so getView does not look the resource up
     * for every cell.
     */
    private String mCalcingText;

    public AppGridAdapter(Context context) {
        super(context);
        mCalcingText = context.getString(R.string.appmanager_software_size_calcing);
    }

    public AppGridAdapter(Context context, byte flag) {
        super(context, flag);
        mCalcingText = context.getString(R.string.appmanager_software_size_calcing);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every element of items is an AppItem2; any other type throws
        // ClassCastException here.
        AppItem2 app = (AppItem2) items.get(position);
        ShareItemHolder holder = null;
        if (convertView == null) {
            holder = new ShareItemHolder();
            convertView = View.inflate(context, R.layout.anyshare_adapter_app_info_grid_item, null);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.app_icon);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.app_selected);
            holder.titleText = (TextView) convertView.findViewById(R.id.app_name);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.app_size);
            convertView.setTag(holder);
        } else {
            holder = (ShareItemHolder) convertView.getTag();
        }
        // A null icon falls back to the generic package drawable, so a reused cell never keeps
        // another app's icon.
        if (app.icon != null) {
            holder.leftIcon.setImageDrawable(app.icon);
        } else {
            holder.leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.anyshare_ic_comm_pkg));
        }
        holder.titleText.setText(app.name);
        // A size of -1 means the size is still being calculated
        if (app.size == -1) {
            holder.subtitleText.setText(mCalcingText);
        } else {
            holder.subtitleText.setText(Formatter.formatFileSize(context, app.size));
        }
        // The selected state is found with contains, so it relies on AppItem2 equality; when the
        // adapter is not checkable the box is hidden instead.
        if (checkable) {
            if (selected.contains(app)) {
                holder.rightIcon.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.rightIcon.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            holder.rightIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
