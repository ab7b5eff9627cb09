/*
 * Grid adapter for App items. It reuses row views through a ViewHolder kept in the view tag and
 * binds the icon, falling back to a generic package drawable. Size shows a "calculating" text
 * while it is -1 and a formatted byte count otherwise, and each row gets a check mark state in
 * edit mode.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.App;

public class AppAdapter extends BaseFileAdapter<App> {

    public AppAdapter(Context context) {
        super(context);
        // The placeholder text is read once per adapter and not on every getView call.
        CALCING_APP_SIZE = context.getString(R.string.appmanager_software_size_calcing);
    }

    public AppAdapter(Context context, boolean isEditMode) {
        super(context, isEditMode);
        CALCING_APP_SIZE = context.getString(R.string.appmanager_software_size_calcing);
    }

    /**
     * Set in both constructors and read in getView whenever an item's size is still unknown.
     */
    private String CALCING_APP_SIZE;

    public static class ViewHolder {
        public ImageView icon;
        public ImageView check;
        public TextView name;
        public TextView size;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup) {
        App app = mDataList.get(pos);
        ViewHolder holder;

        // A null view means there is nothing to recycle, so the row is inflated and its child
        // views are cached in the tag.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.anyshare_adapter_app_info_grid_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.app_icon);
            holder.check = (ImageView) view.findViewById(R.id.app_selected);
            holder.name = (TextView) view.findViewById(R.id.app_name);
            holder.size = (TextView) view.findViewById(R.id.app_size);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (app.icon != null) {
            holder.icon.setImageDrawable(app.icon);
        } else {
            // Items with no icon get the generic package icon, so a recycled row never keeps the
            // previous app's icon.
            holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.anyshare_ic_comm_pkg));
        }

        holder.name.setText(app.name);

        // -1 marks a size that has not been worked out yet.
        if (app.size == -1) {
            holder.size.setText(CALCING_APP_SIZE);
        } else {
            holder.size.setText(Formatter.formatFileSize(mContext, app.size));
        }

        if (mIsEditMode) {
            if (mSelectedList.contains(app)) {
                holder.check.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.check.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            // INVISIBLE keeps the checkbox's space, so the grid cells keep the same layout in both
            // modes.
            holder.check.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
