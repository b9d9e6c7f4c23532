/*
 * Three static helpers, each querying the media store's DATA column for one picked video and
 * returning its file path. The caller picks the helper that matches the running API level. The
 * first two query the given Uri directly, while the third maps a documents Uri to a row of the
 * external video table.
 */
package com.lanbelor.hotxvideos.Utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the content Uri of a picked video into the file path on the device, in the way each
 * Android version allows: a plain query, a CursorLoader from API 11, and from API 19 the media
 * id taken from a documents Uri ("video:123").
 */
public class UriPathResolver {

    public static String getPathBelowApi11(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // Only the first row is read, since the Uri is expected to name a single video.
        cursor.moveToFirst();
        String path = cursor.getString(column_index);
        cursor.close();
        return path;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getPathApi11To18(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Video.Media.DATA};
        CursorLoader cursorLoader = new CursorLoader(context, contentUri, proj, null, null, null);
        // loadInBackground runs the query on the calling thread and returns only once the cursor
        // is ready.
        Cursor cursor = cursorLoader.loadInBackground();
        String path = null;
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathApi19(Context context, Uri uri) {
        // When no row matches the id, "" is returned, not null.
        String path = "";
        String wholeID = DocumentsContract.getDocumentId(uri);
        // The part after the first colon is the media id; a document id with no colon makes this
        // index throw ArrayIndexOutOfBoundsException.
        String id = wholeID.split(":")[1];
        String[] column = {MediaStore.Video.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                column, MediaStore.Video.Media._ID + "=?", new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }
}
