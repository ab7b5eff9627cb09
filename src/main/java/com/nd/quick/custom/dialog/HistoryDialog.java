/*
 * Offers an AlertDialog-style builder for the history delete dialog. Each call is passed on to one
 * DialogBuilder and returns the Builder, so calls can be chained up to create. The textId
 * arguments are accepted but never passed on; only the listeners reach DialogBuilder.
 */
package com.nd.quick.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.nd.quick.dialog.DialogBuilder;

/**
 * The delete dialog of received history: delete file, delete record or cancel. The button texts
 * are DialogBuilder's fixed ones, which are the texts the callers pass.
 */
public class HistoryDialog {

    public static class Builder {
        /**
         * Created in the constructor and used for every call, including create.
         */
        private DialogBuilder builder;

        public Builder(Context context) {
            builder = new DialogBuilder(context);
        }

        public Builder setTitle(CharSequence title) {
            // The title is passed to setBuilderTitle.
            builder.setBuilderTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            builder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setPositiveButton(listener);
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNeutralButton(listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            builder.setNegativeButton(listener);
            return this;
        }

        public Dialog create() {
            return builder.create();
        }
    }
}
