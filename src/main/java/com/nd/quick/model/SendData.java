/*
 * Item queued for sending: a content type paired with a file, plus icons used for display.
 */
package com.nd.quick.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lenovo.content.base.ContentType;

import java.lang.ref.SoftReference;

public class SendData {

    public ContentType type;
    
    public BaseFile baseFile;    
    
    public SoftReference<Bitmap> icon;
  
    public Drawable defIcon;
    
    public SendData(){
        
    }
    public SendData(ContentType type, BaseFile baseFile) {
        super();
        this.type = type;
        this.baseFile = baseFile;
    }
    
    @Override
    public boolean equals(Object o) {
        boolean equals =false;
        if(o instanceof SendData){
            SendData data =(SendData)o;
            // Matches on the wrapped files' ids, with two null ids equal; both baseFile fields
            // must be set, since the no-arg constructor leaves baseFile null.
            if(TextUtils.equals(data.baseFile.id, this.baseFile.id)){
               equals =true;
            }
        }
        return equals;
    }
    
}
