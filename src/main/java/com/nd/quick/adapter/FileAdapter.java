/*
 * Binds a list of FileInfo entries to rows that show an icon, a name, a size or date line and a
 * selection checkbox. getView reuses rows through a Viewholder stored in the view tag, chooses the
 * second line by fileType, and asks getAndInitlizeIconObject for the icon. That method caches the
 * icon it resolves in info.icon, so thumbnails and APK icons are loaded once per FileInfo. Its
 * fallbacks come from getIconDrawable, which maps type codes to drawables that init loads during
 * construction.
 */
package com.nd.quick.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.FileInfo;
import com.nd.quick.utils.AppManagerUtil;
import com.nd.quick.utils.ThumbnailUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FileAdapter extends BaseFileAdapter<FileInfo> {

    public Drawable videoIcon;
    public Drawable musicIcon;
    public Drawable photoIcon;
    public Drawable apkIcon;
    public Drawable zipIcon;
    public Drawable htmIcon;
    public Drawable txtIcon;
    public Drawable dirIcon;
    public Drawable unknowIcon;
    
    /**
     * Field initializers run after super(context) returns, so mContext is read only once the base
     * constructor has finished; on a density-2.0 screen this is 2.0.
     */
    public final float PIX_SCALE = mContext.getResources().getDisplayMetrics().density;
    protected final static float ICON_DIP = 32;
    /**
     * Converts dp to pixels and rounds to nearest, e.g. 32 * 1.5 + 0.5 = 48.5, truncated to 48.
     */
    protected final int ICON_PIX = (int) (ICON_DIP * PIX_SCALE + 0.5f);
    protected final static int PHO_DIP = 45;
    /**
     * Same rounding for 45 dp, e.g. 45 * 2.0 + 0.5 = 90.5, giving 90.
     */
    final int phSize = (int) (PHO_DIP * PIX_SCALE + 0.5f);

    public FileAdapter( Context context ){
        super(context);
        init(context.getResources());
    }

    public FileAdapter( Context context, boolean editMode ){
        // Chaining through this(context) loads the icons before the edit flag is set.
        this(context);
        mIsEditMode = editMode;
    }
    
    /**
     * Each type gets one drawable instance, and getIconDrawable hands that same instance to every
     * row of the type.
     */
    private void init( Resources res ) {
        dirIcon = res.getDrawable(R.drawable.anyshare_ic_comm_folder);
        txtIcon = res.getDrawable(R.drawable.anyshare_ic_comm_txt);
        htmIcon = res.getDrawable(R.drawable.anyshare_ic_comm_htm);
        videoIcon = res.getDrawable(R.drawable.anyshare_ic_comm_video);
        musicIcon = res.getDrawable(R.drawable.anyshare_ic_comm_music);
        photoIcon = res.getDrawable(R.drawable.anyshare_ic_comm_photo);
        apkIcon = res.getDrawable(R.drawable.anyshare_ic_comm_pkg);
        zipIcon = res.getDrawable(R.drawable.anyshare_ic_comm_zip);
        unknowIcon = res.getDrawable(R.drawable.anyshare_ic_comm_file);
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {

        Viewholder holder;
        // Inflates and looks up the child views only for a new row; recycled rows reuse the cached
        // holder.
        if ( convertView == null ) {
            holder = new Viewholder();
            convertView = View.inflate(mContext, R.layout.anyshare_adapter_file_list_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
            holder.name = (TextView) convertView.findViewById(R.id.file_name);
            holder.size = (TextView) convertView.findViewById(R.id.file_size);
            holder.check = (ImageView) convertView.findViewById(R.id.file_select);
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        FileInfo info = mDataList.get(position);
        holder.name.setText(info.name);
        // type 1 is a folder: show its date and hide the checkbox
        if ( info.fileType == 1 ) {
            holder.size.setText(getDateTime(info.date));
            holder.check.setVisibility(View.GONE);
        } else {
            // Non-folder rows show the byte count in human-readable units.
            holder.size.setText(Formatter.formatFileSize(mContext, info.size));
            holder.check.setVisibility(View.VISIBLE);
            
        }
        holder.icon.setImageDrawable(getAndInitlizeIconObject(info));
        // This runs after the visibility set above, so outside edit mode every row, folders
        // included, ends INVISIBLE; in edit mode folder rows stay GONE and only their image
        // changes.
        if ( mIsEditMode ) {
            // Matching relies on the list's contains, and therefore on how FileInfo defines
            // equality.
            if ( mSelectedList.contains(info) ) {
                holder.check.setImageResource(R.drawable.common_checkbox_checked);
            } else {
                holder.check.setImageResource(R.drawable.common_checkbox_uncheck);
            }
        } else {
            holder.check.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
    /*
     * 将毫秒时间转换为时间字符串
     * 格式为 "yyyy-MM-dd HH:mm:ss"
     * @param time 毫秒时间
     * @return 时间字符串
     */
    public static String getDateTime( long time ) {

        Date d = new Date(time);
        // Uses the device default time zone and locale, e.g. 0 formats as "1970-01-01 00:00:00"
        // under UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(d);
        return date;
    }

    public static class Viewholder {

        public ImageView icon;
        public TextView name;
        public TextView date;
        public TextView size;
        public ImageView check;
    }
    
    /**
     * Returns info.icon when it is already set; otherwise it resolves an icon by type and stores
     * it back, so the loading happens once per FileInfo object.
     */
    public Drawable getAndInitlizeIconObject( FileInfo info ) {
        Drawable mThumbDra = info.icon;        
        if ( mThumbDra == null ) {
            switch (info.fileType) {
            case 6:
                // Type 6 is decoded into a bitmap thumbnail from the file path.
                Bitmap bmp = ThumbnailUtils.getBitmapThumbnail(mContext, info.path, 0);
                mThumbDra = new BitmapDrawable(mContext.getResources(), bmp);
                break;
            case 7:
                // Type 7 tries the icon embedded in the package file and falls back to the generic
                // package icon when none is returned.
                mThumbDra = AppManagerUtil.getApkIconByApkPath(mContext, info.path);
                if ( mThumbDra == null ) {
                    mThumbDra = getIconDrawable(info.fileType);
                }
                break;
            default:
                mThumbDra = getIconDrawable(info.fileType);
                break;
            }
            // Writing the result back means later getView calls for the same entry skip the
            // thumbnail or package lookup.
            info.icon = mThumbDra;
        }
        return mThumbDra;
    }

    /**
     * Maps a type code to one of the shared drawables from init; any code outside 1 to 8 gets
     * unknowIcon.
     */
    public final Drawable getIconDrawable( int fileType ) {
        Drawable icon;
        switch ( fileType ) {
            case 1:
                icon = dirIcon;
                break;
            case 2:
                icon = txtIcon;
                break;
            case 3:
                icon = htmIcon;
                break;
            case 4:
                icon = videoIcon;
                break;
            case 7:
                icon = apkIcon;
                break;
            case 8:
                icon = zipIcon;
                break;
            case 5:
                icon = musicIcon;
                break;
            case 6:
                icon = photoIcon;
                break;
            default:
                icon = unknowIcon;
                break;
        }
        return icon;
    }
}
