/*
 * Handles taps on items in the receive screen's lists, choosing the action from the runtime type
 * of the tapped adapter item. App items go to the package installer through a VIEW intent on a
 * file URI. Contact items toggle their selection and refresh the bottom import toolbar, and file
 * items do nothing. Audio, image and video items open in a viewer for their media type when the
 * file exists. Errors while starting an activity are printed, and for the media types they are
 * also shown in an error toast.
 */
package com.nd.quick.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.nd.android.anyshare.R;
import com.nd.quick.adapter.ContactListAdapter;
import com.nd.quick.item.AppItem2;
import com.nd.quick.item.AudioItem;
import com.nd.quick.item.ContactItem2;
import com.nd.quick.item.FileItem;
import com.nd.quick.item.ImageItem;
import com.nd.quick.item.VideoItem2;

import java.io.File;

final class ReceiveItemClickListener implements AdapterView.OnItemClickListener {
    final ReceiveActivity activity;

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position,
            long id) {
        // The item comes from the list's own adapter, and the instanceof chain below picks the
        // branch; an item of none of these types is ignored.
        Object obj = adapterview.getAdapter().getItem(position);
        if (obj instanceof AppItem2) {
            String s = ((AppItem2) obj).path;
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(Uri.parse((new StringBuilder(
                        "file://")).append(s).toString()),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
                return;
            } catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
        if (obj instanceof ContactItem2) {
            // This branch casts the list's adapter to ContactListAdapter, and it updates the
            // tapped row's check image directly instead of refreshing the list.
            ContactListAdapter adapter = (ContactListAdapter) adapterview.getAdapter();
            ContactItem2 contact = (ContactItem2) adapterview.getItemAtPosition(position);
            ImageView checkView = (ImageView) view.findViewById(R.id.contact_check);
            if (adapter.isSelected(contact)) {
                adapter.deselect(contact);
                checkView.setImageDrawable(null);
                // Removing the last selected contact unticks the select-all box.
                if (adapter.getSelected().size() == 0) {
                    activity.bottomSelectAll.setChecked(false);
                }
            } else {
                // Any selection enables the toolbar and gives it the blue button background.
                adapter.select(contact);
                activity.bottomToolbar.setEnabled(true);
                activity.bottomToolbar
                        .setBackgroundResource(R.drawable.anyshare_comm_blue_bt);
                checkView.setImageResource(R.drawable.common_checkbox_checked);
                // Select-all is ticked once every row in the list is selected, for example 4 of 4.
                if (adapter.getSelected().size() == adapterview
                        .getCount()) {
                    activity.bottomSelectAll.setChecked(true);
                }
            }
            // The label shows the import text with the selection count from the activity's
            // contactAdapter, for example text(3) when three contacts are picked.
            activity.bottomToolbarText.setText((new StringBuilder(String
                    .valueOf(activity.getString(R.string.import_contact)))).append("(")
                    .append(activity.contactAdapter.getSelection().size())
                    .append(")").toString());
            return;
        }
        if (obj instanceof FileItem) {
            return;
        }
        if (obj instanceof AudioItem) {
            String path = ((AudioItem) obj).path;
            try {
                File file = new File(path);
                // A missing file is skipped without notice, and only a thrown exception shows the
                // error toast; the image and video branches behave the same way.
                if (file.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "audio/*");
                    activity.startActivity(intent);
                }
            } catch (Exception exception1) {
                Toast.makeText(activity, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                exception1.printStackTrace();
            }
        } else if (obj instanceof ImageItem) {
            String path = ((ImageItem) obj).path;
            try {
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    activity.startActivity(intent);
                }
            } catch (Exception exception2) {
                exception2.printStackTrace();
                Toast.makeText(activity, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
            }
        } else if (obj instanceof VideoItem2) {
            String path = ((VideoItem2) obj).path;
            try {
                File file = new File(path);
                if (file.exists()) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.fromFile(file), "video/*");
                    activity.startActivity(intent);
                }
            } catch (Exception exception3) {
                Toast.makeText(activity, R.string.myfile_err_text, Toast.LENGTH_LONG).show();
                exception3.printStackTrace();
            }
        }
    }

    ReceiveItemClickListener(ReceiveActivity receiveactivity) {
        activity = receiveactivity;
    }
}
