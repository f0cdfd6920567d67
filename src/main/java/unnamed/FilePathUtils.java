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
            // Takes the part after ':' as the MediaStore _id.
            final String[] string = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
            final String[] array = { "_data" };

            final Cursor query = context.getContentResolver().query(externalContentUri, array, "_id=?", string, (String)null);
            final int columnIndex = query.getColumnIndex(array[0]);

            String s;
            if (query.moveToFirst())
            {
                s = query.getString(columnIndex);
            }
            else
            {
                // An empty string, not null, when no row matches.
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
        final String[] string = { "_data" };

        final Cursor loadInBackground = new CursorLoader(context, uri, string, null, null, null).loadInBackground();
        String string2 = null;

        if (loadInBackground != null)
        {
            final int column_index = loadInBackground.getColumnIndexOrThrow("_data");
            if (loadInBackground.moveToFirst())
            {
                string2 = loadInBackground.getString(column_index);
            }
            loadInBackground.close();
        }
        return string2;
    }

    public static String getPathFromContentUri(final Context context, final Uri uri)
    {
        final String[] string = { "_data" };

        // A null cursor throws before the null check below; an empty cursor gives null.
        final Cursor query = context.getContentResolver().query(uri, string, null, null, null);

        final int column_index = query.getColumnIndexOrThrow("_data");
        final String string2 = query.moveToFirst() ? query.getString(column_index) : null;

        if (query != null)
        {
            query.close();
        }

        return string2;
    }

}
