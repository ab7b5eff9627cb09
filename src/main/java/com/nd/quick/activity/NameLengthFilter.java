package com.nd.quick.activity;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects an edit when the inserted text plus the current text, less the range it replaces,
 * exceeds 18 bytes in the platform default charset; the edit is dropped, not trimmed.
 */
public final class NameLengthFilter
        implements InputFilter {
    private int maxBytes;

    public final CharSequence filter(CharSequence charsequence, int i, int j,
            Spanned spanned, int k, int l) {
        int replaced = spanned != null ? spanned.subSequence(k, l).toString().getBytes().length : 0;
        if (charsequence != null && charsequence.length() > 0) {
            k = charsequence.toString().getBytes().length + 0;
        } else {
            k = 0;
        }
        i = k;
        if (spanned != null) {
            i = k;
            if (spanned.length() > 0) {
                i = k + spanned.toString().getBytes().length - replaced;
            }
        }
        // Returning "" discards the insertion, null keeps it. E.g. 16 bytes present plus a 3-byte
        // character makes 19, which is rejected.
        if (i > maxBytes) {
            return "";
        } else {
            return null;
        }
    }

    public NameLengthFilter() {
        maxBytes = 18;
    }
}
