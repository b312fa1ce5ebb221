package com.ixvarex.tools;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns a picked image Uri into a file path.
 */
public class ImagePathHelper {

    public ImagePathHelper() {
    }

    /**
     * The MediaStore DATA column of a content Uri; for any other Uri, or when the column is empty,
     * the Uri's own path.
     */
    public String getRealPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst() && column >= 0 && cursor.getString(column) != null)
                    return cursor.getString(column);
            } finally {
                cursor.close();
            }
        }
        return uri.getPath();
    }
}
