/*
 * Handles taps on entries in HistoryTabView's expandable list by opening each entry's file with
 * the opener that matches its stored data type. Every branch returns false, so the tap is never
 * marked as consumed. A toast with an error string appears when an opener reports failure or when
 * a generic file has no matching case.
 */
package com.nd.quick.view;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.lenovo.content.base.ContentType;
import com.nd.android.anyshare.R;
import com.nd.quick.item.ContentCategory;
import com.nd.quick.item.ShareRecordInfo;
import com.nd.quick.util.FileTypes;

import java.io.File;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final HistoryTabView owner;

	ChildClickListener(HistoryTabView view) {
		owner = view;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view,
			int groupPosition, int childPosition, long id) {
		// The adapter is given owner.groups as its records, so list positions index straight into
		// those ContentCategory objects and their items.
		ShareRecordInfo info = (ShareRecordInfo) ((ContentCategory) owner.groups
				.get(groupPosition)).items.get(childPosition);
		String type = info.getDataType();
		String dataPath = info.getPath();
		if (type.equals(ContentType.APP.toString())) {
			return false;
		} else if (type.equals(ContentType.PHOTO.toString())) {
			if (FileTypes.openImage(owner.context, dataPath)) {
				return false;
			}
		} else if (type.equals(ContentType.MUSIC.toString())) {
			if (FileTypes.openAudio(owner.context, dataPath)) {
				return false;
			}
		} else if (type.equals(ContentType.VIDEO.toString())) {
			if (FileTypes.openVideo(owner.context, dataPath)) {
				return false;
			}
		} else if (type.equals(ContentType.FILE.toString())) {
			// Codes without a case, and cases whose open fails and breaks, fall through to the
			// shared toast below.
			switch (FileTypes.getFileType(dataPath)) {
				case 4: // video
					if (FileTypes.openVideo(owner.context, dataPath)) {
						return false;
					}
					break;
				case 5: // audio
					if (FileTypes.openAudio(owner.context, dataPath)) {
						return false;
					}
					break;
				case 6: // image
					if (FileTypes.openImage(owner.context, dataPath)) {
						return false;
					}
					break;
				case 7: // apk
					// The APK is handed to the installer only when the file still exists, and this
					// case returns before the shared toast either way.
					if (new File(dataPath).exists()) {
						FileTypes.installApk(owner.context, dataPath);
					} else {
						Toast.makeText(
								owner.context,
								owner.context.getResources().getString(
										R.string.unkonw_error),
								Toast.LENGTH_SHORT).show();
					}
					return false;
			}
		} else {
			return false;
		}
		
		Toast.makeText(owner.context, owner.context.getResources().getString(R.string.unkonw_error),
				Toast.LENGTH_SHORT).show();
		return false;
	}
}
