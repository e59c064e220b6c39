/*
 * Holds the names that the provider, the database helper and callers share, so SQL and URIs name
 * the table through one constant.
 */
package com.pack.cjit.mileageeconomymonitor.data;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names the provider's authority, the entry table and its URI.
 */
public final class ExpensesContract {

    // The authority the manifest registers ExpensesProvider under
    public static final String CONTENT_AUTHORITY = "com.pack.cjit.mileageeconomymonitor";

    private ExpensesContract() {
    }

    // One row per saved fill-up
    public static final class EntryTable implements BaseColumns {
        public static final String TABLE_NAME = "entries";
        /**
         * The provider matches this URI, and this URI plus a numeric id.
         */
        public static final Uri CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY + "/" + TABLE_NAME);
    }
}
