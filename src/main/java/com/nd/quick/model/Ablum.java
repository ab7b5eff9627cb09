/*
 * Album model that groups any BaseFile items in one list, alongside an image count and a softly
 * held bitmap.
 */
package com.nd.quick.model;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * 抽象的ablum概念，包含任何的需要相册结构的集合文件
 * 
 */
public class Ablum extends BaseFile {
    
    public SoftReference<Bitmap> bitmap;
    
    public int imageNum;
    
    public List<? extends BaseFile> itemList;
}
