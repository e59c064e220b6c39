/*
 * Exercises the entries content provider through a ContentResolver. A row URI (the table URI plus
 * an id) limits query, update and delete to that row, while the table URI covers every row.
 * getType gives a dir or item MIME type. Unknown paths, and operations a URI kind does not accept,
 * throw IllegalArgumentException. Rows persist within a test, so each later step depends on what
 * the earlier ones inserted, changed or deleted.
 */
package com.pack.cjit.mileageeconomymonitor.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract.EntryTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpensesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private Uri insert(String company, String litresPDistance) {
        ContentValues values = new ContentValues();
        values.put("company", company);
        // The value goes in as text so the read below can show how it is stored.
        values.put("litresPDistance", litresPDistance);
        return resolver.insert(EntryTable.CONTENT_URI, values);
    }

    @Test
    public void rowUrisQueryUpdateAndDeleteOneRow() {
        Uri first = insert("Alpha", "8.00");
        Uri second = insert("Beta", "9.50");
        // Removing the id from an inserted row's URI leaves the table URI, so insert returns the
        // table URI plus the new id.
        assertEquals(EntryTable.CONTENT_URI, ContentUris.removeId(second));

        try (Cursor row = resolver.query(second, null, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Beta", row.getString(row.getColumnIndexOrThrow("company")));
            int column = row.getColumnIndexOrThrow("litresPDistance");
            // "9.50" went in as text but comes back as a float, so the column turns numeric text
            // into a number.
            assertEquals(Cursor.FIELD_TYPE_FLOAT, row.getType(column));
            assertEquals(9.5, row.getDouble(column), 0.0001);
        }

        ContentValues values = new ContentValues();
        values.put("company", "Gamma");
        assertEquals(1, resolver.update(first, values, null, null));
        // An id with no row updates nothing and returns 0 without throwing.
        assertEquals(0, resolver.update(ContentUris.withAppendedId(EntryTable.CONTENT_URI, 99), values, null, null));
        // Sorted by company, Beta comes before Gamma, which shows the row update changed Alpha
        // into Gamma.
        try (Cursor all = resolver.query(EntryTable.CONTENT_URI, new String[]{"company"}, null, null, "company ASC")) {
            all.moveToFirst();
            assertEquals("Beta", all.getString(0));
            all.moveToNext();
            assertEquals("Gamma", all.getString(0));
        }

        assertEquals(1, resolver.delete(first, null, null));
        // Deleting an already deleted row returns 0.
        assertEquals(0, resolver.delete(first, null, null));
        insert("Delta", "7.00");
        // The table URI with no selection deletes every remaining row: Beta and Delta.
        assertEquals(2, resolver.delete(EntryTable.CONTENT_URI, null, null));
    }

    @Test
    public void typesAndUnsupportedUris() {
        assertEquals("vnd.android.cursor.dir/com.pack.cjit.mileageeconomymonitor/entries",
                resolver.getType(EntryTable.CONTENT_URI));
        assertEquals("vnd.android.cursor.item/com.pack.cjit.mileageeconomymonitor/entries",
                resolver.getType(ContentUris.withAppendedId(EntryTable.CONTENT_URI, 1)));
        Uri unknown = Uri.parse("content://" + ExpensesContract.CONTENT_AUTHORITY + "/other");
        // A path the provider does not match throws even for a query.
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class,
                () -> resolver.insert(ContentUris.withAppendedId(EntryTable.CONTENT_URI, 1), new ContentValues()));
        // Update needs a row URI. On the table URI it throws, while delete on the table URI is
        // accepted above.
        assertThrows(IllegalArgumentException.class,
                () -> resolver.update(EntryTable.CONTENT_URI, new ContentValues(), null, null));
    }
}
