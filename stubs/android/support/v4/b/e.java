// Stand-in for the support library's cursor loader under its short name: the framework's
// CursorLoader queries the ContentResolver off the main thread and loads again on each change.
package android.support.v4.b;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;

public class e extends f<Cursor> {

    public e(Context context, Uri uri, String[] projection, String selection,
             String[] selectionArgs, String sortOrder) {
        super(new CursorLoader(context, uri, projection, selection, selectionArgs, sortOrder));
    }
}
