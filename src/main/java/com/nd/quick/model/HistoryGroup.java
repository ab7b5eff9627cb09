/*
 * History group for one content type, keyed by the type's string form. The constructor sets the
 * display name from string resources for the contact, app, photo, music, video and file types; any
 * other type string leaves name null, and type itself must be non-null. The remaining fields keep
 * their defaults until they are assigned.
 */
package com.nd.quick.model;

import android.content.Context;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;

import java.util.List;

public class HistoryGroup{
	public List<History> dataList;
	public String name;
	public String lastSendDate;
	public long recordSize;
	public String contentType;
	public HistoryGroup(Context context,String type){
		contentType =type;
		 if (type.equals(ContentType.CONTACT.toString()))
			 name =context.getResources().getString(R.string.contact);
	     else if (type.equals(ContentType.APP.toString()))
	    	 name =context.getResources().getString(R.string.application);
	     else if (type.equals(ContentType.PHOTO.toString()))
	    	 name =context.getResources().getString(R.string.photo);
	     else if (type.equals(ContentType.MUSIC.toString()))
	    	 name =context.getResources().getString(R.string.music);
	     else if (type.equals(ContentType.VIDEO.toString()))
	    	 name =context.getResources().getString(R.string.video);
	     else if (type.equals(ContentType.FILE.toString()))
	    	 name =context.getResources().getString(R.string.file);
	}
}
