/*
 * Drives EditorActivity through Robolectric on a row inserted through the provider. The activity
 * loads the row named by its intent data, recalculates on the refresh menu item, writes or deletes
 * the row after a confirm dialog, and asks before discarding edits. Each openEditor call inserts a
 * new row and keeps its URI in entry, so row checks read back the last one opened.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditorActivityTest extends ScreenTestBase {
    private Uri entry;

    private EditorActivity openEditor() {
        // The arguments are time, distance, price, litres and company: 400 km, 60 $ and 40 L.
        entry = insertEntry(1_000_000L, 400, 60, 40, "Shell");
        return start(EditorActivity.class, new Intent(context, EditorActivity.class).setData(entry)).get();
    }

    private void assertResults(EditorActivity editor, String pricePer100, String litresPer100, String distancePerLitre) {
        android.view.View root = editor.getWindow().getDecorView();
        assertEquals(pricePer100, text(root, R.id.average_price_p_distance_text_view));
        assertEquals(litresPer100, text(root, R.id.average_litres_p_distance_text_view));
        assertEquals(distancePerLitre, text(root, R.id.average_distance_p_litre_text_view));
    }

    @Test
    public void loadsTheEntryInTheChosenUnits() {
        EditorActivity editor = openEditor();
        android.view.View root = editor.getWindow().getDecorView();
        // Loaded values are shown to two decimals, the price per litre 60/40 = 1.50 is derived,
        // and the results are 15 $ and 10 L per 100 km and 10 km per litre.
        assertEquals("400.00", text(root, R.id.distanceField));
        assertEquals("60.00", text(root, R.id.priceField));
        assertEquals("1.50", text(root, R.id.price_litre_edit_text));
        assertEquals("Shell", text(root, R.id.company_edittext_calculator));
        assertResults(editor, "15.00$", "10.00L", "10.00km");
        assertEquals(context.getString(R.string.litres_per_distance), text(root, R.id.average_caption_litres_p_distance));

        // The unit setting changes before a second editor opens; in that editor the numbers stay
        // the same and only the suffixes and captions change.
        prefs().edit().putBoolean("unit_calculator", false).commit();
        EditorActivity imperial = openEditor();
        assertResults(imperial, "15.00$", "10.00gal", "10.00mi");
        assertEquals(context.getString(R.string.per_gal),
                text(imperial.getWindow().getDecorView(), R.id.distance_p_litre_unit_calc));
    }

    @Test
    public void refreshRecalculatesOrComplainsAboutEmptyInputs() {
        EditorActivity editor = openEditor();
        android.view.View root = editor.getWindow().getDecorView();
        // Refresh keeps the price per litre at 1.5: 80/1.5 = 53.33 L, giving 20.00 $ and 13.33 L
        // per 100 km and 400/53.33 = 7.50 km per litre.
        type(root, R.id.priceField, "80");
        shadowOf(editor).clickMenuItem(R.id.action_refresh);
        assertResults(editor, "20.00$", "13.33L", "7.50km");

        // With every input empty, both refresh and save report insufficient inputs.
        type(root, R.id.distanceField, "");
        type(root, R.id.priceField, "");
        type(root, R.id.price_litre_edit_text, "");
        shadowOf(editor).clickMenuItem(R.id.action_refresh);
        assertEquals(context.getString(R.string.error_insufficient_inputs), ShadowToast.getTextOfLatestToast());
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals(context.getString(R.string.error_insufficient_inputs), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLoneDecimalPointIsReportedAndCountsAsNoInput() {
        EditorActivity editor = openEditor();
        // A lone point is rejected as a false input on refresh. On save, with the distance also
        // '.' and no price per litre, it counts as empty and the editor stays open.
        type(editor.getWindow().getDecorView(), R.id.priceField, ".");
        shadowOf(editor).clickMenuItem(R.id.action_refresh);
        assertEquals(context.getString(R.string.error_false_inputs), ShadowToast.getTextOfLatestToast());

        type(editor.getWindow().getDecorView(), R.id.distanceField, ".");
        type(editor.getWindow().getDecorView(), R.id.price_litre_edit_text, "");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertEquals(context.getString(R.string.error_insufficient_inputs), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveAsksThenOverwritesTheRow() {
        EditorActivity editor = openEditor();
        type(editor.getWindow().getDecorView(), R.id.priceField, "80");
        // Save opens a confirm dialog and finishes only after it; the same row is updated rather
        // than a second one added, with litres recalculated to 53.33.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertFalse(editor.isFinishing());
        confirm();
        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.update_input_data_success), ShadowToast.getTextOfLatestToast());
        try (Cursor row = context.getContentResolver().query(entry, null, null, null, null)) {
            row.moveToFirst();
            assertEquals(80f, row.getFloat(row.getColumnIndexOrThrow("price")), 0.001);
            assertEquals(20f, row.getFloat(row.getColumnIndexOrThrow("pricePDistance")), 0.001);
            assertEquals(53.33f, row.getFloat(row.getColumnIndexOrThrow("litres")), 0.01);
            assertEquals(1, entryCount());
        }
    }

    @Test
    public void deleteAsksThenRemovesTheRow() {
        EditorActivity editor = openEditor();
        // Delete removes nothing until the dialog is confirmed.
        shadowOf(editor).clickMenuItem(R.id.action_delete_this);
        assertEquals(1, entryCount());
        confirm();
        assertEquals(0, entryCount());
        assertTrue(editor.isFinishing());
        assertEquals(context.getString(R.string.editor_delete_entry_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingWithChangesAsksBeforeDiscarding() {
        EditorActivity untouched = openEditor();
        // Without changes, Up goes straight back to MainActivity. After a refresh, both Back and
        // Up ask first and finish only on confirm, and Up then still starts MainActivity.
        shadowOf(untouched).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(untouched).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue(untouched.isFinishing());

        EditorActivity changed = openEditor();
        // A refresh alone counts as a change.
        shadowOf(changed).clickMenuItem(R.id.action_refresh);
        changed.onBackPressed();
        assertFalse(changed.isFinishing());
        confirm();
        assertTrue(changed.isFinishing());

        EditorActivity changedThenUp = openEditor();
        shadowOf(changedThenUp).clickMenuItem(R.id.action_refresh);
        shadowOf(changedThenUp).clickMenuItem(android.R.id.home);
        assertFalse(changedThenUp.isFinishing());
        confirm();
        assertTrue(changedThenUp.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(changedThenUp).getNextStartedActivity().getComponent().getClassName());
    }
}
