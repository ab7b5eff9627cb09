package com.nd.quick.model;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;

public class Image extends BaseFile {
    
    
    public SoftReference<Bitmap> image;

    public String ablumName;
    
    public String thumbPath;

    /**
     * Equal only when both id and album name match. The id must be non-null on this image; a null
     * album name (an image in the storage root) matches only another null one.
     */
    @Override
    public boolean equals(Object o) {
        
        if(o instanceof Image){
            Image image =(Image)o;
            if(id.equals(image.id) && TextUtils.equals(ablumName, image.ablumName)){
                return true;
            }
            else
                return false;
        }else{
            return false;
        }
           
    }
    
    
    
}
