package com.nd.quick.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

public class Image extends BaseFile {
    
    
    public SoftReference<Bitmap> image;

    public String ablumName;
    
    public String thumbPath;

    /**
     * Equal only when both id and album name match. Both must be non-null on this image.
     */
    @Override
    public boolean equals(Object o) {
        
        if(o instanceof Image){
            Image image =(Image)o;
            if(id.equals(image.id) && ablumName.equals(image.ablumName)){
                return true;
            }
            else
                return false;
        }else{
            return false;
        }
           
    }
    
    
    
}
