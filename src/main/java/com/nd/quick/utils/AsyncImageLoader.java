/*
 * Loads bitmaps on worker threads, either from MediaStore thumbnail tables by row id or by
 * decoding a file path. It caches them in soft references keyed by id plus type and delivers each
 * result to a listener through a Handler on the thread that created the loader. Each request
 * becomes a task on ThreadUtil.executeMore. That task first blocks while loading is locked, then
 * loads only if this is the first pass or if its list position lies in the window set by
 * setLoadLimit. lock, unlock and restore flip the shared flags that gate both the start of a load
 * and its final callback.
 */
package com.nd.quick.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

//异步加载图片 
public class AsyncImageLoader {
    public static final String TAG = "@AsyncImageLoader";
    /**
     * The three thumbnail kinds reuse MediaStore's own values (1, 2 and 3) so they can be passed
     * straight to getThumbnail; the remaining types take 4, 5 and 6 to stay distinct from them.
     */
    public static final int TYPE_THUMB_MINI   = MediaStore.Images.Thumbnails.MINI_KIND;
    public static final int TYPE_THUMB_FULL_SCREEN   = MediaStore.Images.Thumbnails.FULL_SCREEN_KIND;
    public static final int TYPE_THUMB_MICRO  = MediaStore.Images.Thumbnails.MICRO_KIND;
    public static final int TYPE_ORIGINAL = 4;
    public static final int TYPE_THUMB_VIDEO = 5;
    public static final int TYPE_THUMB_AUDIO = 6;
    
    /**
     * Monitor that worker tasks wait on while mAllowLoad is false; unlock notifies it.
     */
    private Object mLock = new Object();
    private boolean mAllowLoad = true;
    /**
     * firstLoad lets every request through regardless of position until lock is called; after
     * that, only positions in the inclusive window mStartPos..mStopPos load.
     */
    private boolean firstLoad = true;
    private int mStartPos = 0;
    private int mStopPos = 0;
    
    /**
     * Created with the constructing thread's Looper, so the loader must be built on a thread that
     * has one, normally the UI thread, where callbacks then run.
     */
    Handler mHandler = new Handler();
    
    // Read and written by several worker threads at once.
    private ConcurrentHashMap<String, SoftReference<Bitmap>> mCache;  

    public AsyncImageLoader() { 
        mCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(); 
    } 
    
    /**
     * 加载范围
     * @param start
     * @param stop
     */
    public void setLoadLimit(int start, int stop){
        // A reversed range is ignored and the previous window kept.
        if(start <= stop){
            mStartPos = start;
            mStopPos = stop;
        }
    }
    
    /**
     * 复原参数
     */
    public void restore(){
        mAllowLoad = true;
        firstLoad = true;
    }

    /**
     * 锁定加载
     */
    public void lock(){
        // After this, new tasks block until unlock, callbacks already posted are dropped, and
        // since firstLoad stays false until restore, later loads are limited to the setLoadLimit
        // window.
        mAllowLoad = false;
        firstLoad = false;
    }
    
    /**
     * 解锁
     */
    public void unlock(){
        // Unlike restore, this leaves firstLoad false, so resumed tasks load only within the
        // window. mAllowLoad is set before notifyAll, so woken tasks see it true when they
        // recheck.
        mAllowLoad = true;
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }
    
    //回调接口
    public interface OnImageLoadListener {
        /**
         * Runs on the Handler's thread and receives the id of the request, so the receiver can
         * match the bitmap to what it asked for.
         */
        public void onImageLoad(Bitmap bitmap, String imageId);
    }

    /**
     * 加载图片
     * @param context
     * @param imageId
     * @param imageType
     * @param pos
     * @param onImageLoadListener
     */
    public void loadImage(final Context context, final String imageId, 
            final int imageType, final int pos, 
            final OnImageLoadListener onImageLoadListener) {
        // A null or empty id returns before any task is queued, so it never produces a callback.
        if(TextUtils.isEmpty(imageId)){
            return ;
        }
        ThreadUtil.executeMore(new Runnable() {

            @Override
            public void run() {
                // Unsynchronized fast path; the wait itself happens under mLock below.
                if (!mAllowLoad) {
                    synchronized (mLock) {
                        try {
                            // Tested again under the lock and after each wake, so an unlock()
                            // before the wait, or a spurious wakeup, leaves no task waiting.
                            while (!mAllowLoad) {
                                mLock.wait();
                            }
                        } catch (InterruptedException e) {
                            // An interrupt ends the wait early; the check below still requires
                            // mAllowLoad, so the task does nothing if loading is still locked.
                            e.printStackTrace();
                        }
                    }
                }
                // Loads when allowed and either no lock has happened since construction or
                // restore, or pos is inside the window. Example: after setLoadLimit(10, 20) and
                // lock then unlock, pos 15 loads and pos 25 is skipped with no callback.
                if((mAllowLoad && firstLoad) || (mAllowLoad && (pos <= mStopPos && pos >= mStartPos))){
                    onLoadImage(context, imageId, imageType, onImageLoadListener);
                }
                
            }
        });
    }

    private void onLoadImage(final Context context, final String imageId,
            final int imageType, final OnImageLoadListener onImageLoadListener) {
        // A hit with a live bitmap is posted back at once. A hit whose soft reference has been
        // cleared falls through, reloads and overwrites the entry.
        if (mCache.containsKey(imageId + imageType)) {// 判断要不要判断imageType
            SoftReference<Bitmap> softReference = mCache.get(imageId + imageType);
            Bitmap cacheBitmap = null;
            if (softReference != null) {
                cacheBitmap = softReference.get();
            }
            if(cacheBitmap != null){
                final Bitmap bitmap = cacheBitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mAllowLoad){
                            onImageLoadListener.onImageLoad(bitmap, imageId);
                        }
                    }
                });
                return;
            }
        }
        Bitmap bitmap = null;
        // The image kinds read imageId as an image row id, video as a video row id, and
        // TYPE_ORIGINAL as a file path decoded at full size. A non-numeric id throws
        // NumberFormatException inside a try, which ends the request with no callback.
        switch (imageType) {
            case TYPE_THUMB_MICRO:
            case TYPE_THUMB_FULL_SCREEN:
            case TYPE_THUMB_MINI:
                try {
                    bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(),
                            Integer.parseInt(imageId), imageType, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case TYPE_THUMB_VIDEO:
                try {
                    bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                            Integer.parseInt(imageId), MediaStore.Images.Thumbnails.MINI_KIND, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case TYPE_ORIGINAL:
                try {
                    bitmap = BitmapFactory.decodeFile(imageId);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                break;
            case TYPE_THUMB_AUDIO:
                // bitmap stays null for this type, so it returns at the null check with no
                // callback.
                break;
            default:
                return;
        }
        
        // Failed loads are neither cached nor reported; the listener hears nothing.
        if(bitmap == null){
            return;
        }
        try {
            mCache.put(imageId + imageType, new SoftReference<Bitmap>(bitmap));
            final Bitmap tempBitmap = bitmap;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // mAllowLoad is read again on the Handler thread, so a lock between load and
                    // delivery drops the callback, though the bitmap stays cached for the next
                    // request.
                    if(mAllowLoad){
                        onImageLoadListener.onImageLoad(tempBitmap, imageId);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 加载原图
     * @param context
     * @param imageId
     * @param pos
     * @param onImageLoadListener
     */
    public void loadImage(Context context, String imageId,int pos, OnImageLoadListener onImageLoadListener) {
        loadImage(context, imageId, TYPE_ORIGINAL, pos, onImageLoadListener);
    }
    
    /**
     * 加载缩略图
     * @param context
     * @param imageId
     * @param pos
     * @param onImageLoadListener
     */
    public void loadThumbnail(Context context, String imageId,int pos, OnImageLoadListener onImageLoadListener) {
        loadImage(context, imageId, TYPE_THUMB_MINI, pos, onImageLoadListener);
    }
    
    /**
     * 加载视频图片
     * @param context
     * @param imageId
     * @param pos
     * @param onImageLoadListener
     */
    public void loadVedioThumbnail(Context context, String imageId,int pos, OnImageLoadListener onImageLoadListener) {
        loadImage(context, imageId, TYPE_THUMB_VIDEO, pos, onImageLoadListener);
    }
    
    /**
     * 加载音频缩略图（按视频缩略图方式加载）
     * @param context
     * @param imageId
     * @param pos
     * @param onImageLoadListener
     */
    public void loadAudioThumbnail(Context context, String imageId,int pos, OnImageLoadListener onImageLoadListener) {
        // Looked up in the video thumbnail table, so imageId must be a video row id.
        loadImage(context, imageId, TYPE_THUMB_VIDEO, pos, onImageLoadListener);
    }
    
}
