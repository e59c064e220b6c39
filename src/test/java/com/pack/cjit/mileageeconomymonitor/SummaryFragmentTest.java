/*
 * Tests the Summary page reached through MainActivity's second tab, plus SummaryActivity. Entries
 * go into the provider before the screen opens, and then the list's rows are read. The checks
 * cover order, units, sorting, the empty state, delete-all with confirmation, opening the editor,
 * and surviving a recreate. openSummary keeps the activity in a field so a test can read the
 * intents it started.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class SummaryFragmentTest extends ScreenTestBase {
    /**
     * Set by openSummary and read by the editor test through its shadow.
     */
    private MainActivity activity;

    private View openSummary() {
        activity = startMain();
        tapTab(activity, 1);
        return page(activity, 1);
    }

    private static String firstCompany(View summary) {
        ListView list = summary.findViewById(R.id.summary_list_view);
        // Reads the company of the top visible row.
        return text(list.getChildAt(0), R.id.company_textview_summary);
    }

    @Test
    public void listsEntriesNewestFirstOrByCompanyInTheChosenUnits() {
        insertEntry(1_000_000L, 300, 30, 25, "Alpha");
        insertEntry(2_000_000L, 400, 60, 40, "Zeta");
        // unit_calculator false switches to miles and gallons: 400 shows as "400.0mi" and 40 as
        // "40.00gal", and the price header uses the per-gallon string.
        prefs().edit().putBoolean("unit_calculator", false).commit();
        View summary = openSummary();
        ListView list = summary.findViewById(R.id.summary_list_view);
        assertEquals(2, list.getChildCount());
        // Zeta's later dateTime (2,000,000 against 1,000,000) puts it first, so the default order
        // is newest first.
        assertEquals("Zeta", firstCompany(summary));
        assertEquals("400.0mi", text(list.getChildAt(0), R.id.distanceTextView));
        assertEquals("40.00gal", text(list.getChildAt(0), R.id.litresTextView));
        assertEquals(context.getString(R.string.price_ppg), text(list.getChildAt(0), R.id.pricePLitHeaderTextView));

        ((Spinner) summary.findViewById(R.id.sortby_summary_spinner)).setSelection(1);
        // Idling delivers the reload that the selection starts. Position 1 then sorts by company,
        // so Alpha comes before Zeta.
        idle();
        assertEquals("Alpha", firstCompany(summary));
        assertEquals("300.0mi", text(list.getChildAt(0), R.id.distanceTextView));
    }

    @Test
    public void showsTheEmptyViewWithoutEntries() {
        View summary = openSummary();
        assertTrue(summary.findViewById(R.id.empty_view).isShown());
        assertFalse(summary.findViewById(R.id.delete_all_button_summary).isShown());
        assertFalse(summary.findViewById(R.id.sortby_summary_spinner).isShown());
    }

    @Test
    public void deleteAllAfterConfirmingEmptiesTheList() {
        insertEntry(1_000_000L, 300, 30, 25, "Alpha");
        insertEntry(2_000_000L, 400, 60, 40, "Zeta");
        // A non-zero company choice is stored beforehand, so the test can show that delete-all
        // resets it to 0.
        prefs().edit().putInt("companySpinner", 1).commit();
        View summary = openSummary();
        click(summary, R.id.delete_all_button_summary);
        confirm();
        assertEquals(0, entryCount());
        assertEquals(0, prefs().getInt("companySpinner", -1));
        assertTrue(summary.findViewById(R.id.empty_view).isShown());
    }

    @Test
    public void tappingAnEntryOpensTheEditorOnIt() {
        Uri entry = insertEntry(1_000_000L, 300, 30, 25, "Alpha");
        View summary = openSummary();
        ListView list = summary.findViewById(R.id.summary_list_view);
        // Clicks the row with its adapter id. The editor intent's data must equal the URI the
        // insert returned.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(entry, intent.getData());
    }

    @Test
    public void summaryActivityShowsOneListInItsContainerAlsoAfterARecreate() {
        insertEntry(1_000_000L, 300, 30, 25, "Alpha");
        // recreate destroys and rebuilds the activity. A single child in the container shows that
        // the restored fragment is not added a second time.
        SummaryActivity activity = start(SummaryActivity.class, new Intent(context, SummaryActivity.class))
                .recreate().get();
        // start idled only before the recreate, so the rebuilt list needs its own idle.
        idle();
        ViewGroup container = activity.findViewById(R.id.fragment_container);
        assertEquals(1, container.getChildCount());
        ListView list = container.findViewById(R.id.summary_list_view);
        assertEquals(1, list.getChildCount());
        assertEquals("Alpha", text(list.getChildAt(0), R.id.company_textview_summary));
    }
}
