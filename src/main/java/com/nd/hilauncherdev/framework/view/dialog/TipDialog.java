/*
 * A plain Dialog subclass created with a theme; CustomDialogBuilder sets and fills its content
 * view in create().
 */
package com.nd.hilauncherdev.framework.view.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog 实现类.
 * 可选:title，icon，left ， right按钮，信息显示，自定制view
 */
public final class TipDialog extends Dialog {
    public TipDialog(Context context, int theme) {
        super(context, theme);
    }
}
