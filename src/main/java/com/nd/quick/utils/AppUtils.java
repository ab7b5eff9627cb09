/*
 * Static helpers for string formatting of paths, file names, byte sizes and dates, for logging,
 * bitmap conversion, and for opening files in system viewers or the package installer through
 * ACTION_VIEW intents. fileType ties several of them together: it turns a path into one of the
 * private FILE_CATEGORY_* codes. initFileIcon uses that code to choose between a real thumbnail,
 * an APK icon or a stock drawable from getIconDrawable, and formatTitle reads the same codes to
 * pick a label suffix. No method keeps state between calls.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.nd.android.anyshare.R;
import com.nd.quick.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 帮助类，主要用于输出Log信息，将数字转换为带逗号的字符串
 */
public class AppUtils {
    /**
     * Logs at info level only when Constants.isLogcat is set and the tag is non-null and
     * non-empty; otherwise the message is dropped without any output.
     */
    public static void locat(String TAG, String info) {
        if (Constants.isLogcat && TAG != null && !TAG.equals("")) {
            Log.i(TAG, info);
        }
    }

    /**
     * 从右往左每3位数字插入一个逗号
     *
     * @param string
     * @return
     */
    public static String formatString(String string) {
        // Works from the right end, inserting a comma before each group of three, and stops once 3
        // or fewer characters remain in front; each insert lies to the right of the indexes still
        // to come, so they stay valid. Example: "1234567" at i=7 gives "1234,567", at i=4 gives
        // "1,234,567", then i=1 ends the loop.
        for (int i = string.length(); i > 3; i -= 3) {
            string = string.substring(0, i - 3) + "," + string.substring(i - 3);
        }
        return string;
    }

    /**
     * 取得名字如：/data/data/a.txt -> a.txt
     *
     * @return
     */
    public static String getPathName(String pathname) {
        // No slash at all, or a single slash at index 0 such as "/a.txt", returns the input
        // unchanged; a trailing slash yields an empty string, a case getPathName2 handles instead.
        int ind = pathname.lastIndexOf('/');
        if (ind == -1 || ind == 0) {
            return pathname;
        }
        return pathname.substring(ind + 1);
    }

    /**
     * 取得名字如：/data/data/a.txt/ -> a.txt, /data/data/a.txt -> a.txt
     *
     * @return
     */
    public static String getPathName2(String pathname) {
        // Unlike getPathName, this strips the leading slash of a root-level name and recurses past
        // trailing slashes. Example: "/data/a.txt/" ends in a slash, so it recurses on
        // "/data/a.txt", where ind=5 and the result is "a.txt"; "/a.txt" takes the ind==0 branch
        // and gives "a.txt"; "/" alone is returned as is, which also ends the recursion for "//".
        int ind = pathname.lastIndexOf('/');
        if (ind == -1 || pathname.equals("/")) {
            return pathname;
        } else if (ind == 0 && pathname.length() > 1) {
            return pathname.substring(1);
        } else if (ind == pathname.length() - 1) {
            return getPathName2(pathname.substring(0, pathname.length() - 1));
        }
        return pathname.substring(ind + 1);
    }

    /**
     * Inserts appendContext just before the last dot so the extension stays last: ("a.txt", "(1)")
     * gives "a(1).txt". With no dot, or when the last dot is the first character (".cfg"), the
     * text is appended at the end.
     */
    public static String fileNameAppend(String filename, String appendContext) {
        String tempFilename = filename;
        int extInd = tempFilename.lastIndexOf(".");
        if (extInd == -1 || extInd == 0) {
            return tempFilename + appendContext;
        }
        return tempFilename.substring(0, extInd)
                + appendContext + tempFilename.substring(extInd, tempFilename.length());
    }

    public static String pathNameAppend(String fullPathname, String appendContext) {
        String tempFullPathname = fullPathname;
        // The dot is searched in what getPathName returns, so dots in directory names are not
        // taken as the extension.
        int extInd = AppUtils.getPathName(tempFullPathname).lastIndexOf(".");
        if (extInd == -1 || extInd == 0) {
            return tempFullPathname + appendContext;
        }
        // extInd counts from the start of the last segment, so it is shifted by sInd, the index
        // just after the last slash. Example: "/d.x/a.txt" has sInd=5 and extInd=1, splitting at 6
        // into "/d.x/a" + appendContext + ".txt".
        int sInd = tempFullPathname.lastIndexOf("/") + 1;
        return tempFullPathname.substring(0, sInd + extInd)
                + appendContext + tempFullPathname.substring(sInd + extInd);
    }

    /**
     * 文件或者文件夹的上一层路径，如：/data/data/a.txt -> /data/data
     *
     * @param path
     * @return
     */
    public static String getParentPath(String path) {
        // Root stays "/". One trailing slash is dropped first, so "/data/a/" and "/data/a" both
        // give "/data".
        String newPath = path;
        if (!newPath.equals("/")) {
            if (newPath.endsWith("/")) {
                newPath = newPath.substring(0, newPath.length() - 1);
            }
            newPath = newPath.substring(0, newPath.lastIndexOf("/"));
            // A top-level entry such as "/data" cuts down to an empty string, which is mapped back
            // to root.
            if (newPath.equals("")) {
                newPath = "/";
            }
        }
        return newPath;
    }

    public static String formatFromSize(long filesize) {
        // 换算为KB或MB，舍去余数
        String fileunit = null;
        // Divides by 1024 at most twice with integer division, so remainders are dropped and
        // anything larger stays in MB. Example: 5,000,000 bytes becomes 4882 KB, then 4 MB, giving
        // "4MB"; 2,000,000,000 becomes 1907 MB, giving "1,907MB". Sizes below 1024 get no unit.
        if (filesize >= 1024) {
            fileunit = "KB";
            filesize = filesize / 1024;
            if (filesize >= 1024) {
                fileunit = "MB";
                filesize = filesize / 1024;
            }
        }
        StringBuilder size = new StringBuilder(Long.toString(filesize));
        // Commas go in from right to left, starting three digits from the end; each insert only
        // shifts characters to its right, so the positions still to come stay valid.
        int position = size.length() - 3;
        while (position > 0) {
            size.insert(position, ',');
            position -= 3;
        }
        if (fileunit != null) {
            size.append(fileunit);
        }
        return size.toString();
    }

    public static void setUserIcon(ImageView userHead, int iconIndex) {
        if (userHead == null) {
            return;
        }
        // Indexes below 4 pick a background from Constants.icons; any larger index falls back to a
        // fixed default drawable. A null view is ignored.
        if (iconIndex < 4) {
            userHead.setBackgroundResource(Constants.icons[iconIndex]);
        } else {
            userHead.setBackgroundResource(R.drawable.anyshare_ic_user_icon_1);
        }
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Any non-opaque drawable gets ARGB_8888 to keep its alpha; an opaque one gets the smaller
        // RGB_565.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                config);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's current bounds, so they are set to the full bitmap
        // before drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 drops any alpha channel; bm must be non-null.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static boolean openPhotoBySys(Context con, String photoPath) {
        boolean isOpen = true;
        try {
            File file = new File(photoPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                con.startActivity(intent);
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    public static boolean openVideo(Context con, String videoPath) {
        boolean isOpen = true;
        try {
            File file = new File(videoPath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "video/*");
                con.startActivity(intent);
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    public static boolean openMusic(Context con, String filePath) {
        boolean isOpen = true;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                con.startActivity(intent);
            } else {
                isOpen = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpen = false;
        }
        return isOpen;
    }

    public static void installApp(Context context, String filePath) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The URI is built by prefixing the raw path, so filePath is expected to be absolute.
        // Unlike the open* methods, nothing checks that the file exists or catches a failure to
        // start the activity.
        i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
        context.startActivity(i);
    }

    public static float byteToMbye(float size) {
        // Divides by 1024² and rounds up to two decimals: 1,572,864 bytes is exactly 1.5, while
        // 1,000,000 bytes (0.9537…) becomes 0.96. The absolute value turns a negative size
        // positive.
        BigDecimal bigsize = new BigDecimal(size / Math.pow(1024, 2));
        return Math.abs(bigsize.setScale(2, BigDecimal.ROUND_UP).floatValue());
    }

    public static boolean existSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getFileName(String filePath) {
        String filename = null;
        // Null or empty input gives null; a path with no slash is returned whole, and a trailing
        // slash yields an empty string.
        if (filePath != null && filePath.length() > 0) {
            filename = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return filename;
    }

    public static String formatTitle(Context ctx, String fileName,
                                     long counter, boolean isReceivedFile, int category) {
        // Builds "name(count" and closes it with ")"; only received files get the several_song,
        // several_image or several string inserted before the parenthesis, chosen by category.
        // Example: ("Music", 3, false, any category) gives "Music(3)".
        StringBuffer title = new StringBuffer();
        title.append(fileName);
        title.append("(");
        title.append(String.valueOf(counter));
        if (isReceivedFile) {
            switch (category) {
                case FILE_CATEGORY_AUDIO:
                    title.append(ctx.getString(R.string.several_song));
                    break;
                case FILE_CATEGORY_IMAGE:
                    title.append(ctx.getString(R.string.several_image));
                    break;
                default:
                    title.append(ctx.getString(R.string.several));
                    break;
            }
        }
        title.append(")");
        return title.toString();
    }

    public static void updateSelectedCount(Context con) {
        // An implicit broadcast carrying only this action string and no extras.
        Intent intent = new Intent("Bcast_Action_Select_Count_Change");
        con.sendBroadcast(intent);
    }

    public static final int fileType(final String s) {
        int filetype = FILE_CATEGORY_OTHER;
        // An existing directory is classified first, so the filesystem is touched; for anything
        // else only the lowercased suffix matters, so "a.TXT" is TXT whether or not the file
        // exists. The groups are checked in order, and a name matching none of them, including a
        // path without an extension, stays FILE_CATEGORY_OTHER.
        File f = new File(s);
        if (f.isDirectory()) {
            return FILE_CATEGORY_FOLDER;
        }
        if (s != null) {
            final String lowerCase = s.toLowerCase();
            if ((lowerCase.endsWith(".txt")) || (lowerCase.endsWith(".doc")) || (lowerCase.endsWith(".pdf"))) {
                filetype = FILE_CATEGORY_TXT;
            } else if ((lowerCase.endsWith(".html")) || (lowerCase.endsWith(".htm")) || (lowerCase.endsWith(".chm"))
                    || (lowerCase.endsWith(".xml"))) {
                filetype = FILE_CATEGORY_HTM;
            } else if ((lowerCase.endsWith(".jpeg")) || (lowerCase.endsWith(".jpg")) || (lowerCase.endsWith(".bmp"))
                    || (lowerCase.endsWith(".gif")) || (lowerCase.endsWith(".png"))) {
                filetype = FILE_CATEGORY_IMAGE;
            } else if ((lowerCase.endsWith(".rmvb")) || (lowerCase.endsWith(".rmb")) || (lowerCase.endsWith(".avi"))
                    || (lowerCase.endsWith(".wmv")) || (lowerCase.endsWith(".mp4"))
                    || (lowerCase.endsWith(".3gp")) || (lowerCase.endsWith(".flv"))) {
                filetype = FILE_CATEGORY_VIDEO;
            } else if ((lowerCase.endsWith(".mp3")) || (lowerCase.endsWith(".wav")) || (lowerCase.endsWith(".wma"))) {
                filetype = FILE_CATEGORY_AUDIO;
            } else if ((lowerCase.endsWith(".apk"))) {
                filetype = FILE_CATEGORY_PACKAGE;
            } else if ((lowerCase.endsWith(".zip")) || (lowerCase.endsWith(".tar"))
                    || (lowerCase.endsWith(".bar")) || (lowerCase.endsWith(".bz2"))
                    || (lowerCase.endsWith(".bz")) || (lowerCase.endsWith(".gz"))
                    || (lowerCase.endsWith(".rar"))) {
                filetype = FILE_CATEGORY_ZIP;
            }
        }
        return filetype;
    }

    /**
     * 日期格式化 yyyy-MM-dd HH:mm:ss
     *
     * @param mills
     * @return
     */
    public static String getDateTime(long mills) {
        Date date = new Date(mills);
        // The formatter is created per call rather than shared, since SimpleDateFormat is not
        // thread-safe; output uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static Drawable initFileIcon(String path, Context context) {
        Drawable fileIcon;
        File file = new File(path);
        // The category is computed from the path before the existence check, so a missing file
        // still gets the stock icon for its type.
        int type = fileType(path);
        if (file.exists()) {

            // For an existing file, images get a decoded thumbnail, APKs get their own icon with
            // the stock package icon as fallback, and every other category gets its stock icon.
            switch (type) {
                case FILE_CATEGORY_IMAGE:
                    Bitmap b = ThumbnailUtils.getBitmapThumbnail(context,
                            path, 0);
                    fileIcon = new BitmapDrawable(context.getResources(), b);
                    break;

                case FILE_CATEGORY_PACKAGE:
                    // 获取apk图标
                    fileIcon = AppManagerUtil.getApkIconByApkPath(context, path);
                    if (fileIcon == null) {
                        fileIcon = getIconDrawable(type, context.getResources());
                    }

                    break;
                case FILE_CATEGORY_VIDEO:
                case FILE_CATEGORY_AUDIO:
                default:
                    fileIcon = getIconDrawable(type, context.getResources());
                    break;
            }
        } else {
            fileIcon = getIconDrawable(type, context.getResources());
        }
        return fileIcon;

    }

    public static final Drawable getIconDrawable(int type, Resources res) {
        Drawable icon;
        // FILE_CATEGORY_OTHER and any value outside the known codes get the generic file icon.
        switch (type) {
            case FILE_CATEGORY_FOLDER:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_folder);
                break;
            case FILE_CATEGORY_TXT:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_txt);
                break;
            case FILE_CATEGORY_HTM:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_htm);
                break;
            case FILE_CATEGORY_ZIP:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_zip);
                break;
            case FILE_CATEGORY_PACKAGE:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_pkg);
                break;
            case FILE_CATEGORY_VIDEO:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_video);
                break;
            case FILE_CATEGORY_AUDIO:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_music);
                break;
            case FILE_CATEGORY_IMAGE:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_photo);
                break;
            default:
                icon = res.getDrawable(R.drawable.anyshare_ic_comm_file);
                break;
        }
        return icon;
    }

    /**
     * Category codes read only by this class's own switches in fileType, formatTitle, initFileIcon
     * and getIconDrawable; the code depends only on their being distinct.
     */
    private static final int FILE_CATEGORY_FOLDER = 1;

    private static final int FILE_CATEGORY_TXT = 2; // TXT

    private static final int FILE_CATEGORY_HTM = 3; // HTML

    private static final int FILE_CATEGORY_VIDEO = 4; // VIDEO

    private static final int FILE_CATEGORY_AUDIO = 5; // AUDIO

    private static final int FILE_CATEGORY_IMAGE = 6; // IMAGE

    private static final int FILE_CATEGORY_PACKAGE = 7; // PACKAGE

    private static final int FILE_CATEGORY_ZIP = 8; // ZIP

    private static final int FILE_CATEGORY_OTHER = 9; // OTHER
}
