/*
 * Dialog that always applies the app's R.style.Dialog theme; DialogBuilder creates it.
 */
package com.nd.quick.dialog;

import android.app.Dialog;
import android.content.Context;

import com.nd.android.anyshare.R;

public final class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.Dialog);
    }
}
