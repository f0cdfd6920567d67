/*
 * Resolves a content Uri to a filesystem path by reading the "_data" column in one of three ways:
 * a media-store video lookup keyed by document id, a CursorLoader query, or a direct
 * ContentResolver query on the Uri. They differ on failure. The first returns an empty string on
 * any exception, and the other two return null when no row is found.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public final class FilePathUtils
{
    @SuppressLint({"NewApi"})
    public static String getPathFromDocumentUri(final Context context, final Uri uri)
    {
        try
        {
            final Uri externalContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // The row id is the piece after the first colon of the document id, so "video:42"
            // gives "42"; an id without a colon throws, and the catch returns "".
            final String[] selectionArgs = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
            final String[] projection = { "_data" };

            final Cursor query = context.getContentResolver().query(externalContentUri, projection, "_id=?", selectionArgs, null);
            final int columnIndex = query.getColumnIndex(projection[0]);

            String s;
            if (query.moveToFirst())
            {
                s = query.getString(columnIndex);
            }
            else
            {
                s = "";
            }
            query.close();

            return s;
        }
        catch (Exception e)
        {
            return "";
        }
    }

    @SuppressLint({"NewApi"})
    public static String getPathFromCursorLoader(final Context context, final Uri uri)
    {
        final String[] projection = { "_data" };

        // loadInBackground runs the query on the calling thread and returns the cursor directly.
        final Cursor cursor = new CursorLoader(context, uri, projection, null, null, null).loadInBackground();
        String path = null;

        if (cursor != null)
        {
            // A provider without a "_data" column makes this throw out of the method.
            final int column_index = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst())
            {
                path = cursor.getString(column_index);
            }
            cursor.close();
        }
        return path;
    }

    public static String getPathFromContentUri(final Context context, final Uri uri)
    {
        final String[] projection = { "_data" };

        // A null cursor throws before the null check below; an empty cursor gives null.
        final Cursor query = context.getContentResolver().query(uri, projection, null, null, null);

        final int column_index = query.getColumnIndexOrThrow("_data");
        final String path = query.moveToFirst() ? query.getString(column_index) : null;

        if (query != null)
        {
            query.close();
        }

        return path;
    }

}
