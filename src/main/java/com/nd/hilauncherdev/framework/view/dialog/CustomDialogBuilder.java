/*
 * Collects a title, a message and button texts with their listeners through chained setters;
 * create() then fills a TipDialog from a layout. It hides each optional part that was left null,
 * so the dialog shows only what was set. On API 14 and above, create() swaps the positive and
 * negative texts and listeners between the two button views. Button clicks go through
 * PositiveClickListener or NegativeClickListener, which call the stored listener and then dismiss
 * the dialog.
 */
package com.nd.hilauncherdev.framework.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.resourceids.LayoutIds;
import com.nd.resourceids.ViewIds;
import com.nd.library.res.WidgetIds;

/**
 * Dialog的构建类,用于构建TipDialog
 */
public final class CustomDialogBuilder {

    private Context context;

    /**
     * Either listener may be null; a button with text but a null listener gets no click handler
     * from create().
     */
    private DialogInterface.OnClickListener positiveListener,negativeListener;

    private CharSequence title;

    private Drawable icon;
    private CharSequence message;
    private CharSequence positiveText,negativeText;
    private View customView;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * The next create() then hides the custom view container.
     */
    public CustomDialogBuilder clearCustomView(){
        customView = null;
        return this;
    }

    public CustomDialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(CharSequence positiveText, DialogInterface.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;
        return this;
    }


    /**
     * create and return TipDialog
     */
    public TipDialog create() {
    	
    	TipDialog dialog = new TipDialog(context,ViewIds.dialogTheme);

        dialog.setContentView(LayoutIds.customDialog);

        ViewGroup dialogRoot = (ViewGroup) dialog.findViewById(WidgetIds.dialogRoot);
        
        // 90% of the current screen width, so a 720 px screen gives 648 px; the height wraps its
        // content.
        int  width = (int)( ScreenUtil.getCurrentScreenWidth(context) * 0.9f );

        // These are FrameLayout params, which fit only if dialogRoot's parent in the layout is a
        // FrameLayout.
        dialogRoot.setLayoutParams( new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (icon != null) {
            ((ImageView) dialogRoot.findViewById(WidgetIds.dialogIcon))
                    .setImageDrawable(icon);
        } else {
            dialogRoot.findViewById(WidgetIds.dialogIcon)
                    .setVisibility(View.GONE);
        }

        ((TextView) dialogRoot.findViewById(WidgetIds.dialogTitle)).setText(title);

        //根据sdk的不同版本来交换两个按钮

        CharSequence  positiveText = this.positiveText;
        CharSequence negativeText = this.negativeText;

        // From API 14 on, the pair set as positive goes to the negativeButton view and the
        // reverse; for example, setPositiveButton("OK", a) puts OK on the negativeButton view.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            positiveText = this.negativeText;
            negativeText = this.positiveText;
        }

        // The same API check swaps the listeners, so each button keeps the listener that was set
        // with its text.
        DialogInterface.OnClickListener positiveListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ? this.negativeListener : this.positiveListener;
        DialogInterface.OnClickListener negativeListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ?  this.positiveListener: this.negativeListener;


        // A button is shown whenever its text is non-null, even when its listener is null.
        if (positiveText != null) {
            ((Button) dialogRoot.findViewById(WidgetIds.positiveButton))
                    .setText(positiveText);
            if (positiveListener != null) {
                // The code passed to the listener follows the view that was clicked, not the
                // setter used; after the swap, listener a from setPositiveButton receives
                // BUTTON_NEGATIVE.
                dialogRoot
                        .findViewById(WidgetIds.positiveButton)
                        .setOnClickListener(new PositiveClickListener(this, positiveListener, dialog));
            }
        } else {
            dialogRoot.findViewById(WidgetIds.positiveButton)
                    .setVisibility(View.GONE);
        }
        if (negativeText != null) {
            ((Button) dialogRoot.findViewById(WidgetIds.negativeButton))
                    .setText(negativeText);
            if (negativeListener != null) {
                dialogRoot.findViewById(WidgetIds.negativeButton)
                        .setOnClickListener(new NegativeClickListener(this, negativeListener, dialog));
            }
        } else {
            dialogRoot.findViewById(WidgetIds.negativeButton)
                    .setVisibility(View.GONE);
        }
        if (message != null) {
            ((TextView) dialogRoot.findViewById(WidgetIds.dialogMessage))
                    .setText(message);
        } else {
            dialogRoot.findViewById(WidgetIds.dialogMessage)
                    .setVisibility(View.GONE);
        }

        // The custom view is added at WRAP_CONTENT size; without one, the container is hidden.
        if (customView != null) {
            LinearLayout container = (LinearLayout) dialogRoot
                    .findViewById(WidgetIds.customViewContainer);

            container.addView(customView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            dialogRoot.findViewById(WidgetIds.customViewContainer)
                    .setVisibility(View.GONE);
        }

        // The dialog is returned without being shown; the caller must call show().
        return dialog;
    }

    public CustomDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }


    public CustomDialogBuilder setNegativeButton(CharSequence negativeText, DialogInterface.OnClickListener negativeListener) {
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
        return this;
    }
}
