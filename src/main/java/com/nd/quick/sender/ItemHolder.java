/*
 * Row view holder for SenderAdapter, holding references to the icon, text, progress bar and button
 * views of one list row.
 */
package com.nd.quick.sender;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.quick.view.MyProgressBar;

final class ItemHolder {

    final SenderAdapter owner;

    ItemHolder(SenderAdapter owner) {
        this.owner = owner;
    }

    /**
     * The byte argument is ignored; this only delegates.
     */
    ItemHolder(SenderAdapter owner, byte b) {
        this(owner);
    }

    ImageView icon;
    TextView title;
    TextView subtitle;
    MyProgressBar progressBar;
    Button button;
    ImageButton imageButton;
}
