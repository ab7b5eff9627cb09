/*
 * Reads every audio entry from the external media store, ordered by album, into AudioView's
 * audioItems on a worker thread. It then posts message 3 so the handler can show the result.
 */
package com.nd.quick.view;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore.Audio;

import com.nd.quick.item.AudioItem;

/**
 * 音频加载任务
 * 
 * 
 */
final class AudioLoadTask implements Runnable {

	final AudioView owner;

	AudioLoadTask(AudioView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		Cursor cursor = null;
		try {
			ContentResolver resolver = owner.context.getContentResolver();
			cursor = resolver.query(
					Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
					Audio.Media.ALBUM);
			// A null or empty cursor adds no items, so the handler ends on the empty view.
			if ((cursor != null) && (cursor.getCount() > 0)) {
				while (cursor.moveToNext()) {
					String title = cursor.getString(cursor
							.getColumnIndexOrThrow(Audio.Media.TITLE));
					String album = cursor.getString(cursor
							.getColumnIndexOrThrow(Audio.Media.ALBUM));
					String artist = cursor.getString(cursor
							.getColumnIndexOrThrow(Audio.Media.ARTIST));
					String path = cursor.getString(cursor
							.getColumnIndexOrThrow(Audio.Media.DATA));
					int duration = cursor.getInt(cursor
							.getColumnIndexOrThrow(Audio.Media.DURATION));
					long size = cursor.getLong(cursor
							.getColumnIndexOrThrow(Audio.Media.SIZE));
					int id = cursor.getInt(cursor
							.getColumnIndexOrThrow(Audio.Media._ID));
					AudioItem audio = new AudioItem();
					audio.id = String.valueOf(id);
					audio.name = title;
					// A null or empty album is replaced by a fixed label meaning unknown album.
					audio.name3 = ((album != null && album.length() != 0) ? album
							: "未知专辑");
					audio.description = artist;
					audio.path = path;
					// The track's duration, in milliseconds, is kept in the order field.
					audio.order = duration;
					audio.size = size;
					owner.audioItems.add(audio);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			// 首次加载数据完毕: sent on every path, so the loading view is hidden and the items
			// read so far are shown.
			owner.handler.sendEmptyMessage(3);
		}
	}
}
