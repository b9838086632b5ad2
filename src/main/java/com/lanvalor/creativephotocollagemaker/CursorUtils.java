/*
 * Returns the current cursor row's _id column as a decimal string, throwing
 * IllegalArgumentException when that column is absent.
 */
package com.lanvalor.creativephotocollagemaker;

import android.database.Cursor;

public class CursorUtils {
    public static String getCursorId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow("_id")) + "";
    }
}
