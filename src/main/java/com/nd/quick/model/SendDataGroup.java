/*
 * Group of items to send for one content type, with a localized name chosen the same way as in
 * HistoryGroup, plus a numeric id.
 */
package com.nd.quick.model;

import android.content.Context;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;

import java.util.List;

public class SendDataGroup extends BaseFile{

   
    /**
     * name and id hide BaseFile's name and String id, so code that holds this object as a BaseFile
     * reads the inherited fields, which this class never sets.
     */
    public String name;
    public long id;
    public String recordSize;
    public List<SendData> dataList;
   
    public SendDataGroup(Context context,String type,long id){
         // Type strings not listed here leave name null.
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
         
         this.id =id;
    }
    
}
