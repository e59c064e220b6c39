/*
 * Drives the calculator page, tab 0 of MainActivity, through Robolectric. Tests commit preferences
 * first, start the activity, type inputs and press calculate-and-save, then check the shown
 * results, the lock on the inputs and the row written through the provider. Most use 400 km, 60 $
 * and 1.5 $ per litre, which give 40 litres. Preferences carry state across screens and restarts:
 * distanceSpinner picks trip or odometer mode, prevOdo and trip keep the last distances, and
 * unit_calculator holds the unit choice.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CalculatorFragmentTest extends ScreenTestBase {
    private MainActivity activity;

    private View openCalculator() {
        activity = startMain();
        return page(activity, 0);
    }

    /**
     * distanceSpinner 1 is trip mode, where the distance is typed directly; it is committed before
     * startMain so the page opens in that mode.
     */
    private View saveTrip() {
        prefs().edit().putInt("distanceSpinner", 1).commit();
        View calculator = openCalculator();
        type(calculator, R.id.distanceField, "400");
        type(calculator, R.id.priceField, "60");
        type(calculator, R.id.price_litre_edit_text, "1.5");
        click(calculator, R.id.calculate_save_button_calculator);
        return calculator;
    }

    /**
     * Reads the whole table with a null projection and fails unless it holds exactly one row,
     * leaving the cursor on that row.
     */
    private Cursor onlyEntry() {
        Cursor cursor = context.getContentResolver().query(ExpensesContract.EntryTable.CONTENT_URI,
                null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        return cursor;
    }

    private Uri onlyEntryUri() {
        // Column 0 is _id because a null projection returns columns in table order, and _id is
        // declared first.
        return ContentUris.withAppendedId(ExpensesContract.EntryTable.CONTENT_URI, onlyEntry().getLong(0));
    }

    private static float column(Cursor cursor, String name) {
        return cursor.getFloat(cursor.getColumnIndexOrThrow(name));
    }

    /**
     * Price per 100 km is 60/400*100 = 15.00$ under both unit settings; the other three figures
     * are passed in because their suffixes change.
     */
    private void assertResults(View calculator, String litresPer100, String distancePerLitre, String distancePerPrice) {
        assertEquals("15.00$", text(calculator, R.id.average_price_p_distance_text_view));
        assertEquals(litresPer100, text(calculator, R.id.average_litres_p_distance_text_view));
        assertEquals(distancePerLitre, text(calculator, R.id.average_distance_p_litre_text_view));
        assertEquals(distancePerPrice, text(calculator, R.id.average_distance_p_price_text_view));
    }

    @Test
    public void tripModeDerivesLitresShowsResultsSavesAndLocks() {
        prefs().edit().putInt("distanceSpinner", 1).commit();
        View calculator = openCalculator();
        // Leaving for the summary tab and coming back must keep trip mode, so the odometer field
        // stays gone.
        tapTab(activity, 1);
        tapTab(activity, 0);
        assertEquals(View.GONE, calculator.findViewById(R.id.odometerField).getVisibility());
        type(calculator, R.id.distanceField, "400");
        type(calculator, R.id.priceField, "60");
        type(calculator, R.id.price_litre_edit_text, "1.5");
        // In price-per-litre mode, litres = 60/1.5 = 40.00, shown as soon as the inputs are typed.
        assertEquals("40.00", text(calculator, R.id.price_litre_result_text_view_calculator));

        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.save_input_data_success), ShadowToast.getTextOfLatestToast());
        // The results are 40/400*100 = 10 L per 100 km, 400/40 = 10 km per litre and 400/60 = 6.67
        // km per $.
        assertResults(calculator, "10.00L", "10.00km", "6.67km");
        assertTrue(calculator.findViewById(R.id.result_1_linear_layout).isShown());
        // After a save, the inputs and the mode spinner stay locked until undo or clear all.
        assertFalse(calculator.findViewById(R.id.priceField).isEnabled());
        assertFalse(calculator.findViewById(R.id.distanceSpinner).isEnabled());

        Cursor entry = onlyEntry();
        assertEquals(400f, column(entry, "distance"), 0.001);
        assertEquals(40f, column(entry, "litres"), 0.001);
        assertEquals(15f, column(entry, "pricePDistance"), 0.001);
        // Results are stored rounded to two decimals, so 6.666… reads back within 0.001 of 6.67.
        assertEquals(6.67f, column(entry, "distancePPrice"), 0.001);
        // In trip mode the typed distance is kept as text in the trip preference.
        assertEquals("400", prefs().getString("trip", null));
        tapTab(activity, 1);
        assertEquals(1, ((ListView) page(activity, 1).findViewById(R.id.summary_list_view)).getChildCount());
    }

    @Test
    public void litresInputDerivesThePricePerLitre() {
        // priceLitreSpinner 1 makes the same field take litres, so 60/40 gives a price per litre
        // of 1.50, and that value is saved.
        prefs().edit().putInt("distanceSpinner", 1).putInt("priceLitreSpinner", 1).commit();
        View calculator = openCalculator();
        type(calculator, R.id.distanceField, "400");
        type(calculator, R.id.priceField, "60");
        type(calculator, R.id.price_litre_edit_text, "40");
        assertEquals("1.50", text(calculator, R.id.price_litre_result_text_view_calculator));
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(1.5f, column(onlyEntry(), "pricePLitre"), 0.001);
    }

    @Test
    public void odometerModeSavesTheDistanceBetweenReadings() {
        // Odometer mode is distanceSpinner position 0. The previous reading, 12500, fills the
        // distance field, which stays disabled until edit_odo_button is confirmed.
        prefs().edit().putString("prevOdo", "12500").commit();
        ActivityController<MainActivity> controller = start(MainActivity.class,
                new Intent(context, MainActivity.class));
        View calculator = page(controller.get(), 0);
        assertEquals("12500", text(calculator, R.id.distanceField));
        assertFalse(calculator.findViewById(R.id.distanceField).isEnabled());
        click(calculator, R.id.edit_odo_button);
        confirm();
        assertTrue(calculator.findViewById(R.id.distanceField).isEnabled());

        // The saved distance is the new reading minus the previous one, 12900 - 12500 = 400, and
        // 12900 becomes the next previous reading, still stored after a pause.
        type(calculator, R.id.odometerField, "12900");
        type(calculator, R.id.priceField, "60");
        type(calculator, R.id.price_litre_edit_text, "1.5");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals("400.00", text(calculator, R.id.distance_indicator_text_view_calculator));
        assertEquals(400f, column(onlyEntry(), "distance"), 0.001);
        assertEquals("12900", prefs().getString("prevOdo", null));
        controller.pause();
        assertEquals("12900", prefs().getString("prevOdo", null));
        assertEquals("12900", text(calculator, R.id.distanceField));
    }

    @Test
    public void odometerErrorsSaveNothingAndDoNotHoldBackTripMode() {
        prefs().edit().putString("prevOdo", "12500").commit();
        View calculator = openCalculator();
        type(calculator, R.id.priceField, "60");
        type(calculator, R.id.price_litre_edit_text, "1.5");
        // A missing odometer reading counts as insufficient input, a reading below the previous
        // one (12000 < 12500) has its own error, and neither saves a row.
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.error_insufficient_inputs), ShadowToast.getTextOfLatestToast());

        type(calculator, R.id.odometerField, "12000");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.error_prev_odo_larger), ShadowToast.getTextOfLatestToast());
        assertEquals(0, entryCount());

        ((Spinner) calculator.findViewById(R.id.distanceSpinner)).setSelection(1);
        idle();
        // After switching to trip mode, the same price inputs save with a typed 400.
        type(calculator, R.id.distanceField, "400");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.save_input_data_success), ShadowToast.getTextOfLatestToast());
        assertEquals(400f, column(onlyEntry(), "distance"), 0.001);
    }

    @Test
    public void inputChecksRejectMissingZeroAndNonNumbers() {
        prefs().edit().putInt("distanceSpinner", 1).commit();
        View calculator = openCalculator();
        // Checks come in order: the missing price is reported first, and the zero distance only
        // once the price is filled in.
        type(calculator, R.id.distanceField, "0");
        type(calculator, R.id.price_litre_edit_text, "1.5");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.error_insufficient_inputs), ShadowToast.getTextOfLatestToast());

        type(calculator, R.id.priceField, "60");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.error_distance_zero), ShadowToast.getTextOfLatestToast());

        type(calculator, R.id.distanceField, "400");
        // A lone decimal point is not a number and gives error_false_inputs; nothing is saved and
        // the inputs stay unlocked.
        type(calculator, R.id.priceField, ".");
        click(calculator, R.id.calculate_save_button_calculator);
        assertEquals(context.getString(R.string.error_false_inputs), ShadowToast.getTextOfLatestToast());
        assertEquals(0, entryCount());
        assertTrue(calculator.findViewById(R.id.priceField).isEnabled());
    }

    @Test
    public void unitSwitchRelabelsResultsTheSummaryListAndTheAverages() {
        View calculator = saveTrip();
        // The switch stores unit_calculator false and relabels without recalculating: the figures
        // keep their values with mi and gal suffixes, and the price spinner takes the imperial
        // array.
        click(calculator, R.id.unit_switch_calculator);
        assertFalse(prefs().getBoolean("unit_calculator", true));
        assertResults(calculator, "10.00gal", "10.00mi", "6.67mi");
        Spinner priceLitreSpinner = calculator.findViewById(R.id.price_litre_spinner_calculator);
        assertEquals(context.getResources().getStringArray(R.array.price_litre_imperial_array)[0],
                priceLitreSpinner.getSelectedItem());
        tapTab(activity, 1);
        // The summary list shows distances with one decimal and the unit suffix.
        assertEquals("400.0mi", text(page(activity, 1), R.id.distanceTextView));

        tapTab(activity, 0);
        click(calculator, R.id.unit_switch_calculator);
        assertResults(calculator, "10.00L", "10.00km", "6.67km");
        // The summary page is already built, yet switching back on the calculator relabels it to
        // km without revisiting the tab.
        assertEquals("400.0km", text(page(activity, 1), R.id.distanceTextView));

        tapTab(activity, 2);
        assertEquals("400.00km", text(page(activity, 2), R.id.total_distance_average_textview));
        tapTab(activity, 0);
        // The averages page follows a switch made while another tab was shown once it is displayed
        // again.
        click(page(activity, 0), R.id.unit_switch_calculator);
        tapTab(activity, 2);
        View averages = page(activity, 2);
        assertEquals("400.00mi", text(averages, R.id.total_distance_average_textview));
        assertEquals(context.getString(R.string.total_gallons), text(averages, R.id.total_litres_caption_average_textview));
    }

    @Test
    public void afterSaveUndoDeletesTheEntryAndUnlocks() {
        View calculator = saveTrip();
        // Undo asks first; after confirm the row is gone, the inputs unlock, the calculate button
        // returns and the result block hides.
        click(calculator, R.id.undo_save_button_calculator);
        confirm();
        assertEquals(0, entryCount());
        assertEquals(context.getString(R.string.editor_delete_entry_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(calculator.findViewById(R.id.priceField).isEnabled());
        assertTrue(calculator.findViewById(R.id.calculate_button_layout).isShown());
        assertFalse(calculator.findViewById(R.id.result_1_linear_layout).isShown());
    }

    @Test
    public void afterSaveEditAndSummaryButtonsOpenTheirScreens() {
        View calculator = saveTrip();
        Uri saved = onlyEntryUri();
        click(calculator, R.id.edit_button_calculator);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        // The editor receives the saved row's URI as its data, and the summary button restarts
        // MainActivity with extra from = 1.
        assertEquals(saved, editor.getData());

        click(calculator, R.id.gotosummary_button_calculator);
        Intent summary = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(1, summary.getIntExtra("from", 0));
    }

    @Test
    public void clearAllNeedsALongPress() {
        View calculator = saveTrip();
        // A short click only shows a hint toast and leaves the lock in place, while a long press
        // clears and unlocks.
        click(calculator, R.id.clear_all_button);
        assertEquals(context.getString(R.string.long_press_clear_all), ShadowToast.getTextOfLatestToast());
        assertFalse(calculator.findViewById(R.id.priceField).isEnabled());

        calculator.findViewById(R.id.clear_all_button).performLongClick();
        assertEquals(context.getString(R.string.all_cleared), ShadowToast.getTextOfLatestToast());
        assertTrue(calculator.findViewById(R.id.priceField).isEnabled());
        assertEquals("", text(calculator, R.id.distanceField));
        calculator.findViewById(R.id.clear_all_button).performLongClick();
        assertEquals("", text(calculator, R.id.priceField));
    }

    @Test
    public void inputsAndSpinnerChoicesComeBackAfterAPause() {
        // Starting through a controller lets the test drive pause directly.
        ActivityController<MainActivity> controller = start(MainActivity.class,
                new Intent(context, MainActivity.class));
        View calculator = page(controller.get(), 0);
        ((Spinner) calculator.findViewById(R.id.distanceSpinner)).setSelection(1);
        ((Spinner) calculator.findViewById(R.id.price_litre_spinner_calculator)).setSelection(1);
        idle();
        type(calculator, R.id.distanceField, "350");
        type(calculator, R.id.priceField, "55");
        type(calculator, R.id.company_edittext_calculator, "Shell");
        // Pausing keeps the spinner positions, the price and the company, and empties the price
        // field on the paused screen; a new activity restores them, and the trip distance is
        // stored as 350.
        controller.pause();
        assertEquals("", text(calculator, R.id.priceField));

        View reopened = openCalculator();
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.distanceSpinner)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) reopened.findViewById(R.id.price_litre_spinner_calculator)).getSelectedItemPosition());
        assertEquals("55", text(reopened, R.id.priceField));
        assertEquals("Shell", text(reopened, R.id.company_edittext_calculator));
        assertEquals("350", prefs().getString("trip", null));
    }
}
