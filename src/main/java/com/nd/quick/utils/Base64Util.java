/*
 * Wraps android.util.Base64. Encoding uses NO_WRAP so a value stays on one line, and decoding uses
 * DEFAULT, which also accepts line breaks.
 */
package com.nd.quick.utils;

import android.util.Base64;

/**
 * Base64 codec for the history columns data_name, file_path and thumbnail_path.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
