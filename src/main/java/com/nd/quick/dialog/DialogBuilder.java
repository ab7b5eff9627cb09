/*
 * Builder for the app's custom dialog with a title, optional message and up to three buttons.
 * Setters store text and listeners and return the builder for chaining; create inflates the layout
 * into a BaseDialog and shows or hides each part by what was set. Button clicks go through
 * PositiveClickListener, NeutralClickListener and NegativeClickListener, which read the listener
 * fields from this builder when clicked, so those fields are package-visible.
 */
package com.nd.quick.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.anyshare.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;

public final class DialogBuilder {

    private Context context;
    private CharSequence title;
    private Drawable icon;
    private CharSequence positiveText;
    private CharSequence message;
    private CharSequence neutralText;
    private CharSequence negativeText;
    private View customView;
    /**
     * Read by the click wrappers at click time, not copied when create runs.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener neutralListener;
    DialogInterface.OnClickListener negativeListener;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    /**
     * Call after all setters; it reads the fields once to lay out the view and returns the dialog
     * without showing it.
     */
    public final BaseDialog create() {
        BaseDialog dialog = new BaseDialog(this.context);
        dialog.setContentView(R.layout.anyshare_view_history_group_dialog);
        ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.common_dialog_layout);
        // 90% of the screen width, e.g. 648 px on a 720 px screen.
        int width = (int) (ScreenUtil.getCurrentScreenWidth(this.context) * 0.9F);
        layout.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (this.icon != null) {
            ((ImageView) layout.findViewById(R.id.common_dialog_top_icon)).setImageDrawable(this.icon);
        } else {
            layout.findViewById(R.id.common_dialog_top_icon).setVisibility(View.GONE);
        }
        ((TextView) layout.findViewById(R.id.common_dialog_top_title)).setText(this.title);
        // A button appears only if its setter ran; a null listener leaves it visible but with no
        // click handler, so pressing it neither calls back nor dismisses.
        if (this.positiveText != null) {
            ((Button) layout.findViewById(R.id.positive_button)).setText(this.positiveText);
            if (this.positiveListener != null) {
                ((Button) layout.findViewById(R.id.positive_button)).setOnClickListener(new PositiveClickListener(this, dialog));
            }
        } else {
            layout.findViewById(R.id.positive_button).setVisibility(View.GONE);
        }
        if (this.neutralText != null) {
            ((Button) layout.findViewById(R.id.neutral_button)).setText(this.neutralText);
            if (this.neutralListener != null) {
                ((Button) layout.findViewById(R.id.neutral_button)).setOnClickListener(new NeutralClickListener(this, dialog));
            }
        } else {
            layout.findViewById(R.id.neutral_button).setVisibility(View.GONE);
        }
        if (this.negativeText != null) {
            ((Button) layout.findViewById(R.id.negative_button)).setText(this.negativeText);
            if (this.negativeListener != null) {
                ((Button) layout.findViewById(R.id.negative_button)).setOnClickListener(new NegativeClickListener(this, dialog));
            }
        } else {
            layout.findViewById(R.id.negative_button).setVisibility(View.GONE);
        }
        // A null message hides the content text view rather than leaving an empty line.
        if (this.message != null) {
            ((TextView) layout.findViewById(R.id.common_dialog_content)).setText(this.message);
        } else {
            ((TextView) layout.findViewById(R.id.common_dialog_content)).setVisibility(View.GONE);
        }
        // A custom view goes into its own container at wrap-content size; without one the
        // container is hidden so it takes no space.
        if (this.customView != null) {
            ((LinearLayout) layout.findViewById(R.id.common_dialog_custom_view_layout)).addView(this.customView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            layout.findViewById(R.id.common_dialog_custom_view_layout).setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Label is fixed to the delete_file string; the caller chooses only the listener.
     */
    public final DialogBuilder setPositiveButton(DialogInterface.OnClickListener positiveListener) {
        this.positiveText = this.context.getText(R.string.delete_file);
        this.positiveListener = positiveListener;
        return this;
    }

    public final DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    /**
     * Label is fixed to the delete_record string.
     */
    public final DialogBuilder setNeutralButton(DialogInterface.OnClickListener neutralListener) {
        this.neutralText = this.context.getText(R.string.delete_record);
        this.neutralListener = neutralListener;
        return this;
    }

    public final DialogBuilder setBuilderTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Label is fixed to the cancel string.
     */
    public final DialogBuilder setNegativeButton(DialogInterface.OnClickListener negativeListener) {
        this.negativeText = this.context.getText(R.string.cancel);
        this.negativeListener = negativeListener;
        return this;
    }
}
