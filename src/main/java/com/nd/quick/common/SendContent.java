/*
 * Keeps one shared map of the items picked for sending, each stored under a string key built from
 * its subtype and fields. addSendData and removeSendData build the same key for each subtype, so a
 * remove finds the entry an earlier add stored. The bulk methods call them once per list element.
 * Callers reach the map through getInstance.
 */
package com.nd.quick.common;

import com.lenovo.content.base.ContentType;
import com.nd.quick.model.App;
import com.nd.quick.model.Audio;
import com.nd.quick.model.BaseFile;
import com.nd.quick.model.Contact;
import com.nd.quick.model.FileInfo;
import com.nd.quick.model.Image;
import com.nd.quick.model.SendData;
import com.nd.quick.model.Video;

import java.util.HashMap;
import java.util.List;

public class SendContent {

	private static SendContent instance;
	public HashMap<String, SendData> mSendDataList = new HashMap<String, SendData>();

	public static SendContent getInstance() {
		// The single instance is created on the first call and returned on every later call.
		if (instance == null) {
			instance = new SendContent();
		}
		return instance;
	}

	private SendContent() {
	}

	public void addSendData(BaseFile baseFile) {
		String key = null;
		SendData data = null;

		// Keys depend on the subtype: contacts use id and value, apps use id alone, and images,
		// audio and video use id and path. For example, an Image with id "7" and path "/a.jpg"
		// gets key "7_/a.jpg", so adding it again replaces the entry.
		if (baseFile instanceof Contact) {
			key = baseFile.id + "_" + baseFile.value;
			data = new SendData(ContentType.CONTACT, baseFile);
		} else if (baseFile instanceof App) {
			key = baseFile.id;
			data = new SendData(ContentType.APP, baseFile);
		} else if (baseFile instanceof Image) {
			key = baseFile.id + "_" + baseFile.path;
			data = new SendData(ContentType.PHOTO, baseFile);
		} else if (baseFile instanceof Audio) {
			key = baseFile.id + "_" + baseFile.path;
			data = new SendData(ContentType.MUSIC, baseFile);
		} else if (baseFile instanceof Video) {
			key = baseFile.id + "_" + baseFile.path;
			data = new SendData(ContentType.VIDEO, baseFile);
		} else if (baseFile instanceof FileInfo) {
			// Files use name and path instead of id.
			key = baseFile.name + "_" + baseFile.path;
			data = new SendData(ContentType.FILE, baseFile);
		}
		mSendDataList.put(key, data);
	}

	public void removeSendData(BaseFile baseFile) {
		String key = null;
		
		if (baseFile instanceof Contact) {
			key = baseFile.id + "_" + baseFile.value;
		} else if (baseFile instanceof App) {
			key = baseFile.id;
		} else if (baseFile instanceof Image) {
			key = baseFile.id + "_" + baseFile.path;
		} else if (baseFile instanceof Audio) {
			key = baseFile.id + "_" + baseFile.path;
		} else if (baseFile instanceof Video) {
			key = baseFile.id + "_" + baseFile.path;
		} else if (baseFile instanceof FileInfo) {
			key = baseFile.name + "_" + baseFile.path;
		}
		// An item matching none of the subtypes leaves the map unchanged.
		if (key != null) {
			mSendDataList.remove(key);
		}
	}

	public void dataSelectedAll(List<? extends BaseFile> list) {
		// A null or empty list does nothing.
		if (list == null || list.size() == 0) {
			return;
		}
		for (BaseFile baseFile : list) {
			addSendData(baseFile);
		}
	}

	public void dataDeselectedAll(List<? extends BaseFile> list) {
		if (list == null || list.size() == 0) {
			return;
		}
		for (BaseFile baseFile : list) {
			removeSendData(baseFile);
		}
	}

	public void clearSendData() {
		mSendDataList.clear();
	}
}
