/*
 * Turns content URIs into SQLite calls on the entry table. The static UriMatcher sorts a URI into
 * the whole table or one row, and selectionFor and argsFor turn that into a WHERE clause and its
 * arguments. query, update and delete pass these to the database of the helper made in onCreate,
 * and any URI the matcher does not know ends in IllegalArgumentException.
 */
package com.pack.cjit.mileageeconomymonitor.data;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract.EntryTable;

/**
 * Serves the entry table: the whole table by CONTENT_URI, one row by CONTENT_URI/id. Each change
 * notifies CONTENT_URI's observers, which every query watches.
 */
public class ExpensesProvider extends ContentProvider {

    private static final int ENTRIES = 100;
    private static final int ENTRY_ID = 101;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(ExpensesContract.CONTENT_AUTHORITY, EntryTable.TABLE_NAME, ENTRIES);
        // The # wildcard matches only a numeric segment, so entries/abc falls to NO_MATCH.
        uriMatcher.addURI(ExpensesContract.CONTENT_AUTHORITY, EntryTable.TABLE_NAME + "/#", ENTRY_ID);
    }

    private ExpensesDbHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = new ExpensesDbHelper(getContext());
        return true;
    }

    // The selection that picks the row a URI names, or the caller's selection for the whole table
    private String selectionFor(Uri uri, String selection) {
        // For a row URI the caller's selection is dropped and replaced by the id test, so a query
        // on entries/7 with any selection reads at most row 7.
        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                return selection;
            case ENTRY_ID:
                return EntryTable._ID + "=?";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * Pairs with selectionFor: for entries/7 it returns {"7"} to fill the single ?, and otherwise
     * passes the caller's arguments through unchanged, null included.
     */
    private String[] argsFor(Uri uri, String[] selectionArgs) {
        if (uriMatcher.match(uri) == ENTRY_ID) {
            return new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        return selectionArgs;
    }

    /**
     * Always names the table URI, even when only one row changed, because that is the URI query
     * attaches to every cursor.
     */
    private void notifyChange() {
        getContext().getContentResolver().notifyChange(EntryTable.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor = dbHelper.getReadableDatabase().query(EntryTable.TABLE_NAME, projection,
                selectionFor(uri, selection), argsFor(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), EntryTable.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ENTRIES) {
            throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        long id = dbHelper.getWritableDatabase().insert(EntryTable.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null and no observer
        // is told.
        if (id == -1) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(EntryTable.CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Updates are limited to one row, and observers are told only if it existed; a missing id
        // returns 0 quietly.
        if (uriMatcher.match(uri) != ENTRY_ID) {
            throw new IllegalArgumentException("Update is not supported for " + uri);
        }
        int rowsUpdated = dbHelper.getWritableDatabase().update(EntryTable.TABLE_NAME, values,
                selectionFor(uri, selection), argsFor(uri, selectionArgs));
        if (rowsUpdated != 0) {
            notifyChange();
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Unlike update, delete accepts the table URI with the caller's selection, such as
        // company=? with {Gamma}; a null selection there removes every row.
        int rowsDeleted = dbHelper.getWritableDatabase().delete(EntryTable.TABLE_NAME,
                selectionFor(uri, selection), argsFor(uri, selectionArgs));
        if (rowsDeleted != 0) {
            notifyChange();
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // The table URI yields vnd.android.cursor.dir/<authority>/entries, and a row URI yields
        // the vnd.android.cursor.item form.
        String item = ExpensesContract.CONTENT_AUTHORITY + "/" + EntryTable.TABLE_NAME;
        switch (uriMatcher.match(uri)) {
            case ENTRIES:
                return ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + item;
            case ENTRY_ID:
                return ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + item;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }
}
