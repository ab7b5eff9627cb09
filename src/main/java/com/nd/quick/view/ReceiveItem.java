/*
 * A list row that shows one incoming transfer and lets the user act on it. bindItems reads the
 * ShareItem's record and content item, then fills in the name, formatted size, type label, percent
 * text and progress bar, picks the button label from the error and task state, and loads a
 * thumbnail. A tap on the button either opens the received file or cancels the transfer through
 * ShareWrapper. The field mState ties these steps together: bindItems sets it to COMPLETED,
 * cancelTask sets it to CANCEL, and onClick reads it. bindItems never resets it, so a row that is
 * rebound to another item keeps its earlier state.
 */
package com.nd.quick.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lenovo.channel.base.ShareRecord;
import com.lenovo.channel.exception.TransmitException;
import com.lenovo.content.base.ContentItem;
import com.lenovo.content.base.ContentType;
import com.lenovo.sharesdk.ShareWrapper;
import com.nd.android.anyshare.R;
import com.nd.quick.common.Constants;
import com.nd.quick.common.LauncherApplication;
import com.nd.quick.utils.FileUtils;
import com.nd.quick.utils.ReceiverUtils;
import com.nd.quick.utils.ThumbnailUtils;

import java.io.File;

public class ReceiveItem
	extends RelativeLayout
	implements android.view.View.OnClickListener
{

	/**
	 * Set only by bindItems, which must run before the control button is clicked, because
	 * cancelTask and dispatchActionOpen read the record from this field.
	 */
	private ShareItem mItem;
    private Button mBtnControl;
    private ImageView mImgIcon;
    private View mRootView;
    private TextView mTextName;
    private MyProgressBar mProgressBar;
    private TextView mTextSize;
    private TextView mTextType;
    private TextView mTextProgress;
    private Context mContext;
    private String mActionStr;
    private int mTaskProgress;
    /**
     * Starts as STEADY, becomes COMPLETED in bindItems once progress reaches 100, and becomes
     * CANCEL after a successful cancelTask.
     */
    private Constants.TaskState mState;
    private LauncherApplication mApplication;
    public static final int ICON_IMAGE_VIEW_SIZE = 50;
    public static final String TAG = "ReceiveItem";

    public ReceiveItem(Context context) 
    {
        super(context);
        mActionStr = "";
        mTaskProgress = 0;
        mState = Constants.TaskState.STEADY;
        mContext = context;
        mApplication = LauncherApplication.getInstance();
        setupViews();
    }

    private void setupViews()
    {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this ReceiveItem, so the layout's children
        // become children of this view and the lookups below search inside it.
        mRootView = inflater.inflate(R.layout.anyshare_adapter_receiver_item, this, true);
        mImgIcon = (ImageView)mRootView.findViewById(R.id.receiver_item_icon);
        mTextName = (TextView)mRootView.findViewById(R.id.receiver_item_text_name);
        mTextSize = (TextView)mRootView.findViewById(R.id.receiver_item_text_size);
        mTextType = (TextView)mRootView.findViewById(R.id.receiver_item_text_type);
        mTextProgress = (TextView)mRootView.findViewById(R.id.receiver_item_text_progress);
        mProgressBar = (MyProgressBar)mRootView.findViewById(R.id.receiver_item_progressbar);
        // The bar only displays progress, so it is disabled, unfocusable and shows no text of its
        // own; the percentage goes to mTextProgress instead.
        mProgressBar.enableProgressText(false);
        mProgressBar.setEnabled(false);
        mProgressBar.setClickable(false);
        mProgressBar.setSelected(false);
        mProgressBar.setFocusable(false);
        mBtnControl = (Button)mRootView.findViewById(R.id.receiver_item_btn_control);
        mBtnControl.setOnClickListener(this);
    }

    public ShareItem getItem()
    {
        return mItem;
    }

    /**
     * Call this on every update of the item, since progress, label and visibility are all
     * recomputed here from the item and the stored state.
     */
    public void bindItems(ShareItem shareItem)
    {
        mItem = shareItem;
        ShareRecord shareRecord = shareItem.getRecord();
        ContentItem contentItem = shareRecord.getItem();
        String name = contentItem.getName();
        mTextName.setText(name);
        String size = Formatter.formatFileSize(mContext, contentItem.getSize());
        mTextSize.setText(size);
        // After completion the progress is held at 100 without recomputing it from the transfer
        // lengths.
        if(mState == Constants.TaskState.COMPLETED)
        {
            mTaskProgress = 100;
        } else
        {
        	long transitSize = mItem.mCompletedLength;
        	long totalSize = mItem.getRecord().getItem().getSize();
        	ContentType type = contentItem.getContentType();
        	// Contacts and photos report their transfer size separately from the item size
        	if ( type == ContentType.CONTACT || type == ContentType.PHOTO)
        	{
        		totalSize = mItem.mTotalLength;
        	}
        	// Example: 512 of 2048 bytes gives 0.25 * 100 = 25, and 999 of 1000 gives 99.9, which
        	// the cast truncates to 99. A total of 0 gives 0 rather than dividing by zero.
        	mTaskProgress = (int) ((totalSize == 0 ? 0 : (float) transitSize / totalSize) * 100);
        	// Reaching 100 switches the button to the open action, and later binds skip the
        	// calculation above.
        	if (mTaskProgress >= 100)
        	{
        		mState = Constants.TaskState.COMPLETED;
        	}
            		
        }
        mProgressBar.setProgress(mTaskProgress);
        mTextType.setText(getFileTyep(contentItem.getContentType()));
        // The wait label is the default; the branches below replace it for errors, completed tasks
        // and cancelled tasks, while STEADY keeps it.
        mActionStr = getResources().getString(R.string.commonreceive_recevie_wait);
        TransmitException errorInfo = shareItem.getError();
        
        boolean isError = errorInfo != null;
        // On an error the progress views are hidden, the button stops taking clicks, and its label
        // shows the cancelled text.
        if(isError)
        {
        	Log.i(TAG, ReceiverUtils.getReceiveTransmitExceptionDetail(errorInfo));
            mTextProgress.setVisibility(View.INVISIBLE);
            mProgressBar.setVisibility(View.INVISIBLE);
            mBtnControl.setClickable(false);
            mActionStr = getResources().getString(R.string.commonreceive_recevie_cancel);
        } 
        else
        {
            mTextProgress.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
            mBtnControl.setClickable(true);
            mTextProgress.setText((new StringBuilder(String.valueOf(mTaskProgress))).append("%").toString());
            if(mState == Constants.TaskState.COMPLETED)
                mActionStr = getOpenActionName(contentItem);
            else
            if(mState == Constants.TaskState.CANCEL)
                mActionStr = getResources().getString(R.string.commonreceive_cancel);
        }
        mBtnControl.setText(mActionStr);
        fillThumbnail(contentItem);
    }

    /**
     * Appends one type name to a common prefix string. Any type other than APP, PHOTO, MUSIC,
     * VIDEO or CONTACT falls through to the file label.
     */
    private String getFileTyep(ContentType type)
    {
        String s = mContext.getResources().getString(R.string.commonreceive_type);
        if(type == ContentType.APP)
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_app)).toString();
        } else
        if(type == ContentType.PHOTO)
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_photo)).toString();
        } else
        if(type == ContentType.MUSIC)
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_music)).toString();
        } else
        if(type == ContentType.VIDEO)
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_video)).toString();
        } else
        if(type == ContentType.CONTACT)
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_contact)).toString();
        } else
        {
            s = (new StringBuilder(String.valueOf(s))).append(mContext.getResources().getString(R.string.commonreceive_type_file)).toString();
        }
        return s;
    }

    private String getOpenActionName(ContentItem contentItem)
    {
        return getOpenActionName(contentItem.getContentType());
    }

    /**
     * Starts from the open label, and types with no matching branch keep it; APP gets install,
     * PHOTO gets view, MUSIC and VIDEO get play, and CONTACT gets import.
     */
    private String getOpenActionName(ContentType type)
    {
        String s = mContext.getResources().getString(R.string.commonreceive_open);
        if(type == ContentType.APP)
            s = mContext.getResources().getString(R.string.commonreceive_install);
        else
        if(type == ContentType.FILE)
        	s = mContext.getResources().getString(R.string.commonreceive_open);
        else
        if(type == ContentType.PHOTO)
            s = mContext.getResources().getString(R.string.commonreceive_view);
        else
        if(type == ContentType.MUSIC || type == ContentType.VIDEO)
            s = mContext.getResources().getString(R.string.commonreceive_play);
        else
        if(type == ContentType.CONTACT)
            s = mContext.getResources().getString(R.string.commonreceive_import);
        return s;
    }

    /**
     * Falls back in three steps: the thumbnail utility first, then a full decode of the file
     * itself, and finally the bitmap from the generic photo drawable, so the icon is never set to
     * null.
     */
    public void fillThumbnail(ContentItem item)
    {
    	String filePath = item.getFilePath();
    	Bitmap bitmap = ThumbnailUtils.getBitmapThumbnail(LauncherApplication.getInstance().getContext(), filePath, -1);
    	if (bitmap == null)
    	{
    		bitmap = BitmapFactory.decodeFile(filePath);
    		if (bitmap == null)
    		{
    			BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
    			bitmap = drawable.getBitmap();
    		}
    	}
    	mImgIcon.setImageBitmap(bitmap);
    }

    /**
     * For FILE items the icon comes from the file's MIME type. Other types use their stored
     * thumbnail path. A missing result or any exception gives the generic photo drawable.
     */
    private Drawable fetchReceiveThumbnail(Context context, ContentItem item, int width, int height)
    {
        Drawable drawable = null;
        try {
            if (item.getContentType() == ContentType.FILE) 
            {
				String filePath = item.getFilePath();
            	File file = new File(filePath);
            	String mimeType = FileUtils.getMimeType(file);
            	drawable = ThumbnailUtils.getDrawableForMimetype(context, mimeType);
            	if (drawable == null)
            	{
            		drawable = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
            	}
			} 
            else 
            {
            	String thumbTemPath = item.getThumbnailPath();
            	Bitmap bitmap = ThumbnailUtils.getThumbnail(thumbTemPath);
            	if (bitmap != null)
            	{
            		drawable = new BitmapDrawable(bitmap);
            	}
            	else
            	{
            		drawable = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
            	}
			}
        } catch (Exception e) {
        	drawable = context.getResources().getDrawable(R.drawable.anyshare_ic_comm_photo);
        }
        return drawable;
    }

    /**
     * The same button serves two actions: it opens the file when the task is completed and cancels
     * the transfer in every other state.
     */
    public void onClick(View view)
    {
        if(view == mBtnControl)
            if(mState == Constants.TaskState.COMPLETED)
                dispatchActionOpen();
            else
                cancelTask();
    }

    /**
     * If no ShareWrapper instance exists, nothing happens and the state stays as it was. The
     * CANCEL label only appears after the next bindItems.
     */
    private void cancelTask()
    {
        if(ShareWrapper.getInstance() != null)
        {
        	ShareRecord record = mItem.getRecord();
        	ShareWrapper.getInstance().cancelShareRecord(record.getDeviceId(), record.getShareId());
            mState = Constants.TaskState.CANCEL;
        }
    }

    /**
     * Only photos open; completed items of any other type do nothing on click.
     */
    private void dispatchActionOpen()
    {
        ContentItem item = mItem.getRecord().getItem();
        ContentType contentType = item.getContentType();
        String filePath = item.getFilePath();
        if (contentType == ContentType.PHOTO) 
        {
        	openAsPhoto(filePath);
		}
    }
    
	private void openAsPhoto(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		File file = new File(path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mApplication.startActivity(intent);
	}
}
