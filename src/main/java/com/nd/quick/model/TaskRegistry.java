/*
 * Keeps one process-wide map from a string key to a TypedEntry that pairs a BaseFile with its
 * content type, so items can be added and removed by identity. register and unregister build the
 * key in the same way from the item's runtime subtype. The list variants just loop over them. The
 * two key rules must stay in step, or removals silently find nothing.
 */
package com.nd.quick.model;

import com.lenovo.content.base.ContentType;
import com.nd.quick.item.AppItem2;
import com.nd.quick.item.AudioItem;
import com.nd.quick.item.BaseFile;
import com.nd.quick.item.ContactItem2;
import com.nd.quick.item.FileItem;
import com.nd.quick.item.ImageItem;
import com.nd.quick.item.TypedEntry;
import com.nd.quick.item.VideoItem2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class TaskRegistry
{
    /**
     * Keyed by the derived string, so registering a second item whose key matches replaces the
     * earlier entry instead of adding one.
     */
    public HashMap items = new HashMap();
	private static TaskRegistry sInstance = null;

	private TaskRegistry() { }

	/**
	 * Created on the first call and returned unchanged afterwards.
	 */
	public static TaskRegistry getInstance()
	{
		if (sInstance == null)
			sInstance = new TaskRegistry();
		return sInstance;
	}

    /**
     * The first instanceof branch that matches decides both the key and the type, so branch order
     * matters if one of these classes extends another. Media items key on id plus path: id "7" and
     * path "/sdcard/a.jpg" give "7_/sdcard/a.jpg". Contacts use summary instead of path, apps use
     * the id alone, and plain files use name plus path.
     */
    public final void register(BaseFile baseFile)
    {
        String key = null;
        TypedEntry value = null;
        
        if (baseFile instanceof ContactItem2){
            key = String.valueOf(baseFile.id) + "_" + baseFile.summary;
            value = new TypedEntry(ContentType.CONTACT, baseFile);
        }else if(baseFile instanceof AppItem2){
            key = baseFile.id;
            value = new TypedEntry(ContentType.APP, baseFile);
        }else if(baseFile instanceof ImageItem){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
            value = new TypedEntry(ContentType.PHOTO, baseFile);
        }else if(baseFile instanceof AudioItem){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
            value = new TypedEntry(ContentType.MUSIC, baseFile);
        }else if(baseFile instanceof VideoItem2){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
            value = new TypedEntry(ContentType.VIDEO, baseFile);
        }else if(baseFile instanceof FileItem){
            key = baseFile.name + "_" + baseFile.path;
            value = new TypedEntry(ContentType.FILE, baseFile);
        }
        
        items.put(key, value);
    }

    public final void registerAll(List baseFiles)
    {
        // A null or empty list does nothing; each element is cast to BaseFile, so any other
        // element type throws.
        if(baseFiles == null || baseFiles.size() == 0)
            return;
        
        for (Iterator iterator = baseFiles.iterator(); iterator.hasNext(); ){
             BaseFile baseFile = (BaseFile)iterator.next();
             register(baseFile);
        }
    }

    /**
     * Builds the same key as register; an item of none of the listed types yields no key and
     * leaves the map untouched.
     */
    public final void unregister(BaseFile baseFile)
    {
        String key = null;
        if(baseFile instanceof ContactItem2){
            key = String.valueOf(baseFile.id) + "_" + baseFile.summary;
        }else if(baseFile instanceof AppItem2){
            key = baseFile.id;
        }else if(baseFile instanceof ImageItem){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
        }else if(baseFile instanceof AudioItem){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
        }else if(baseFile instanceof VideoItem2){
            key = String.valueOf(baseFile.id) + "_" + baseFile.path;
        }else if(baseFile instanceof FileItem){
            key = baseFile.name + "_" + baseFile.path;
        }
        
        if(key != null)
            items.remove(key);
        
    }
    public final void unregisterAll(List baseFiles)
    {
        if(baseFiles == null || baseFiles.size() == 0)
            return;
        
        for (Iterator iterator = baseFiles.iterator(); iterator.hasNext(); ){
             BaseFile baseFile = (BaseFile)iterator.next();
            unregister(baseFile);
        }
    }
}
