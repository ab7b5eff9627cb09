/*
 * Binds file items to rows showing an icon, the name, and either the size or, for type 1, the
 * modification time. Icons for the type codes are loaded once in the constructor and shared by
 * every row. A row's icon is worked out the first time it is bound and stored back on the item, so
 * later binds reuse it: type 6 gets a thumbnail read from its path, type 7 an icon read from the
 * archive file, and every other type the shared icon for its code.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.item.FileItem;
import com.nd.quick.util.AppIcons;
import com.nd.quick.util.ThumbnailLoader2;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileListAdapter extends BaseListAdapter {

    // CHECKSTYLE:OFF
    public FileListAdapter(Context context) {
        super(context);
        density = this.context.getResources().getDisplayMetrics().density;
        // 32 display units rounded to the nearest pixel; at density 1.5 this is (int)(48.5) = 48.
        iconSize = (int) (32.0F * density + 0.5F);
        // Rounds the density before multiplying, so at density 1.5 the height is 2 * 45 = 90
        // rather than 67.
        rowHeight = (int) (density + 0.5F) * 45;

        // Each getDrawable call creates a drawable that all rows of that type then share.
        folderIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_folder);
        txtIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_txt);
        htmIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_htm);
        videoIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_video);
        musicIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_music);
        photoIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
        pkgIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_pkg);
        zipIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_zip);
        fileIcon = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_file);
    }

    // CHECKSTYLE:ON

    /**
     * 无选择框的列表
     */
    public FileListAdapter(Context context, byte showAnim) {
        this(context);
        checkable = false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileHolder holder;
        if (convertView == null) {
            holder = new FileHolder();
            convertView = View.inflate(context, R.layout.anyshare_adapter_file_list_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.file_name);
            holder.sizeText = (TextView) convertView.findViewById(R.id.file_size);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.file_select);
            convertView.setTag(holder);
        } else {
            holder = (FileHolder) convertView.getTag();
        }
        FileItem fi = (FileItem) items.get(position);
        holder.nameText.setText(fi.name);
        // Type 1 maps to the folder icon in iconForType. These rows show a date instead of a size
        // and hide the check box; it stays gone when checkable, and becomes invisible when not.
        if (fi.fileType == 1) {
            holder.sizeText.setText((new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(fi.lastModified)));
            holder.checkIcon.setVisibility(View.GONE);
        } else {
            // Formats the byte count for display, for example 1536 bytes as about 1.5 KB.
            holder.sizeText.setText(Formatter.formatFileSize(context, fi.size));
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        ImageView iconView = holder.iconView;
        Drawable drawable = fi.icon;
        // Only an item with no stored icon is worked out here, so each item's icon is computed at
        // most once.
        if (drawable == null) {
            switch (fi.fileType) {
                case 6:
                    // The thumbnail is read from the file during this bind.
                    Bitmap bitmap = ThumbnailLoader2.loadThumbnail(context, fi.path, 0);
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                    break;
                case 7:
                    drawable = AppIcons.getArchiveIcon(context, fi.path);
                    // When no icon can be read from the archive, type 7 falls back to the shared
                    // package icon.
                    if (drawable == null) {
                        drawable = iconForType(fi.fileType);
                    }
                    break;
                default:
                    drawable = iconForType(fi.fileType);
                    break;
            }
            // Stored on the item so the next bind of the same item skips the lookup.
            fi.icon = drawable;
        }
        iconView.setImageDrawable(drawable);
        if (checkable) {
            if (selected.contains(fi)) {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.checkIcon.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Maps type codes 1 to 8 to the icons loaded in the constructor; any other code gets the
     * generic file icon.
     */
    private Drawable iconForType(int type) {
        Drawable drawable;
        switch (type) {
            case 1:
                drawable = folderIcon;
                break;
            case 2:
                drawable = txtIcon;
                break;
            case 3:
                drawable = htmIcon;
                break;
            case 4:
                drawable = videoIcon;
                break;
            case 5:
                drawable = musicIcon;
                break;
            case 6:
                drawable = photoIcon;
                break;
            case 7:
                drawable = pkgIcon;
                break;
            case 8:
                drawable = zipIcon;
                break;
            default:
                drawable = fileIcon;
                break;
        }
        return drawable;
    }

    final int rowHeight;
    public Drawable folderIcon;
    public Drawable txtIcon;
    public Drawable htmIcon;
    public Drawable videoIcon;
    public Drawable musicIcon;
    public Drawable photoIcon;
    public Drawable pkgIcon;
    public Drawable zipIcon;
    public Drawable fileIcon;
    /**
     * Screen density factor read once in the constructor.
     */
    public final float density;
    protected final int iconSize;
}
