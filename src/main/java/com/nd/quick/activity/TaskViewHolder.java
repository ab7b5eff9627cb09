/*
 * Holds the views of one task row together with its task, which TaskProgressReceiver matches by
 * TransferTask id.
 */
package com.nd.quick.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.quick.view.MyProgressBar;

public final class TaskViewHolder {

    ImageView iconView;
    TextView nameView;
    TextView sizeView;
    TextView statusView;
    Button actionButton;
    MyProgressBar progressBar;
    TextView percentView;
    Object task;
}
