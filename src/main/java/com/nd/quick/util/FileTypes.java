/*
 * Classifies paths into numbered file types by a directory check and the lower-cased extension,
 * then maps each type to a drawable. List icons use a photo thumbnail or an APK's own icon when
 * the file exists. The class also opens files in external viewers through ACTION_VIEW intents,
 * broadcasts selection changes, sets avatar backgrounds and renders a Drawable into a Bitmap. The
 * type numbers from getFileType are the keys that getTypeIcon and getFileIcon switch on.
 */
package com.nd.quick.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.nd.android.anyshare.R;
import com.nd.quick.model.AppConstants;

import java.io.File;

public final class FileTypes {
    // 1 folder, 2 text, 3 html, 4 video, 5 audio, 6 photo, 7 apk, 8 archive, 9 other
    public final static int getFileType(String name) {
	File file = new File(name);
	// The directory test runs before the extension tests, so a folder named backup.zip is type 1,
	// not 8.
	if (file.isDirectory()) {
	    return 1;
	}

	if (name != null) {
	    // Lower-casing makes matching case-insensitive: Photo.JPG becomes photo.jpg and returns 6.
	    name = name.toLowerCase();
	    if (name.endsWith(".txt") || name.endsWith(".doc") || name.endsWith(".pdf")) {
		return 2;
	    }

	    if (name.endsWith(".html") || name.endsWith(".htm") || name.endsWith(".chm") || name.endsWith(".xml")) {
		return 3;
	    }

	    if (name.endsWith(".jpeg") || name.endsWith(".jpg") || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".png")) {
		return 6;
	    }

	    if (name.endsWith(".rmvb") || name.endsWith(".rmb") || name.endsWith(".avi") || name.endsWith(".wmv") || name.endsWith(".mp4")
		    || name.endsWith(".3gp") || name.endsWith(".flv")) {
		return 4;
	    }

	    if (name.endsWith(".mp3") || name.endsWith(".wav") || name.endsWith(".wma")) {
		return 5;
	    }

	    if (name.endsWith(".apk")) {
		return 7;
	    }

	    if (name.endsWith(".zip") || name.endsWith(".tar") || name.endsWith(".bar") || name.endsWith(".bz2") || name.endsWith(".bz")
		    || name.endsWith(".gz") || name.endsWith(".rar")) {
		return 8;
	    }
	}
	// Unmatched names, such as notes.md or a name with no extension, fall through to type 9.
	return 9;
    }

    public final static Drawable getTypeIcon(int type, Resources res) {
	Drawable icon = null;
	switch (type) {
	case 1:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_folder);
	    break;

	case 2:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_txt);
	    break;

	case 3:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_htm);
	    break;

	case 4:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_video);
	    break;

	case 5:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_music);
	    break;

	case 6:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_photo);
	    break;

	case 7:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_pkg);
	    break;

	case 8:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_zip);
	    break;
	// Type 9 and any number outside 1 to 8, such as 0 or -1, share the generic file icon.
	case 9:
	default:
	    icon = res.getDrawable(R.drawable.anyshare_ic_comm_file);
	    break;
	}
	return icon;
    }

    public final static Drawable getFileIcon(String path, Context ctx) {
	File file = new File(path);
	// The type comes from the name alone, so a file that does not exist still gets its extension's
	// icon at the end.
	int type = getFileType(path);

	if (file.exists()) {
	    Drawable icon = null;
	    switch (type) {
	    case 6:
		// Photos show a thumbnail of their own content instead of the generic photo icon.
		Bitmap thumbnail = ThumbnailLoader2.loadThumbnail(ctx, path, 0);
		icon = new BitmapDrawable(ctx.getResources(), thumbnail);
		break;

	    case 7:
		// APKs show the icon declared inside the archive; when that lookup yields null, the check
		// below falls back to the package type icon.
		icon = AppIcons.getArchiveIcon(ctx, path);
		break;

	    default:
		icon = getTypeIcon(type, ctx.getResources());
	    }

	    if (icon == null) {
		icon = getTypeIcon(type, ctx.getResources());
	    }
	    return icon;
	}
	return getTypeIcon(type, ctx.getResources());
    }

    public static void sendSelectCountChanged(Context ctx) {
	Intent i = new Intent("Bcast_Action_Select_Count_Change");
	ctx.sendBroadcast(i);
    }

    public static boolean openImage(Context ctx, String path) {
	// The three open methods differ only in MIME type. Each returns true only when the file exists
	// and startActivity did not throw, so an exception such as having no matching viewer yields
	// false.
	boolean isOpen = false;
	try {
	    File file = new File(path);
	    if (file.exists()) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		ctx.startActivity(intent);
		isOpen = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return isOpen;
    }

    public static boolean openVideo(Context ctx, String path) {
	boolean isOpen = false;
	try {
	    File file = new File(path);
	    if (file.exists()) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "video/*");
		ctx.startActivity(intent);
		isOpen = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return isOpen;
    }

    public static boolean openAudio(Context ctx, String path) {
	boolean isOpen = false;
	try {
	    File file = new File(path);
	    if (file.exists()) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "audio/*");
		ctx.startActivity(intent);
		isOpen = true;
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return isOpen;
    }

    /**
     * Unlike the open methods, this one has no existence check and no catch, so a failure to start
     * the installer propagates to the caller.
     */
    public static void installApk(Context ctx, String path) {
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
	ctx.startActivity(intent);
    }

    public static void setIconBackground(ImageView v, int id) {
	if (v != null) {
	    // Ids below 4 index AppConstants.userIconIds; 4 and above all get the first user icon.
	    if (id < 4) {
		v.setBackgroundResource(AppConstants.userIconIds[id]);
	    } else {
		v.setBackgroundResource(R.drawable.anyshare_ic_user_icon_1);
	    }
	}
    }

    // 转化成位图
    public static Bitmap drawableToBitmap(Drawable drawable) {
	Bitmap bitmap = null;
	if (drawable == null) {
	    bitmap = null;
	} else {
	    // Opaque drawables use RGB_565 at 2 bytes per pixel; all others use ARGB_8888 at 4 bytes
	    // to keep transparency. A 48 by 48 opaque icon therefore takes 4608 bytes instead of 9216.
	    Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
	    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
	    Canvas canvas = new Canvas(bitmap);
	    // The bounds must match the bitmap so that draw fills it exactly at intrinsic size; the
	    // drawable keeps these bounds after the call.
	    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
		    .getIntrinsicHeight());
	    drawable.draw(canvas);
	}
	return bitmap;
    }
}
