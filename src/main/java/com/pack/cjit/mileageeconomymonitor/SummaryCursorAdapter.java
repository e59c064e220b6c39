/*
 * Turns each row of a cursor of expense records, with distance, price, litres and company, into
 * one list item. newView only inflates the item layout. bindView then reads the current row's
 * columns, formats the numbers, adds unit suffixes and fills every text view and header label.
 * Since a recycled item passes through bindView again, all of its text is rewritten on each bind.
 * The metric or imperial choice is read from shared preferences on every bind, so a changed
 * setting shows the next time items are bound.
 */
package com.pack.cjit.mileageeconomymonitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// cursor adapter for summaries
public class SummaryCursorAdapter extends CursorAdapter {

    /**
     * Opened once from the private "PREFS" file in the constructor and read again in each bindView
     * call.
     */
    private SharedPreferences preferences;

    public SummaryCursorAdapter(Context context, Cursor c) {
        // Flags 0 sets neither auto-requery nor a content observer, so new data arrives only
        // through swapCursor. The cursor may be null, which leaves the list empty.
        super(context, c, 0);
        preferences = context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    // constructs list items, so that bindView can reuse them
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Passing parent with attachToRoot false lets the item use the parent's layout params,
        // while the list view still adds the item itself.
        return LayoutInflater.from(context).inflate(R.layout.summary_list_item, parent, false);
    }

    // sets info to each item in a list
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // find text views in a layout
        TextView dateTimeTextView = view.findViewById(R.id.date_time_summary);
        TextView companyTextView = view.findViewById(R.id.company_textview_summary);
        TextView distanceTextView = view.findViewById(R.id.distanceTextView);
        TextView priceTextView = view.findViewById(R.id.priceTextView);
        TextView litresTextView = view.findViewById(R.id.litresTextView);
        TextView priceLitresTextView = view.findViewById(R.id.pricePLitTextView);
        TextView litPDistTextView = view.findViewById(R.id.litPDistTextView);
        TextView pricePDistTextView = view.findViewById(R.id.pricePDistTextView);
        TextView distPLitTextView = view.findViewById(R.id.distPLitTextView);
        TextView distPPriceTextView = view.findViewById(R.id.distPPriceTextView);
        TextView litresHeaderView = view.findViewById(R.id.litresHeaderTextView);
        TextView pricePDistHeaderView = view.findViewById(R.id.pricePDistHeaderTextView);
        TextView pricePLitHeaderView = view.findViewById(R.id.pricePLitHeaderTextView);
        TextView litPDistHeaderView = view.findViewById(R.id.litPDistHeaderTextView);
        TextView distPLitHeaderView = view.findViewById(R.id.distPLitHeaderTextView);

        // get info from the database from each column for this cursor row
        long dateTimeMillis = cursor.getLong(cursor.getColumnIndexOrThrow("dateTime"));
        // The dateTime column is treated as epoch milliseconds.
        Date date = new Date(dateTimeMillis);
        // Month names follow the device locale, and the trailing space in the pattern stays in the
        // shown text.
        SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy MMM dd HH:mm:ss ", Locale.getDefault());
        String dateTimeString = formattedDate.format(date);

        // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column, so
        // any query feeding this adapter must include every column read here.
        float distance = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("distance"));
        // Locale.ROOT keeps '.' as the decimal separator on every device, and one decimal place
        // rounds half up, for example 12.35 becomes "12.4".
        String distanceString = String.format(Locale.ROOT,"%.1f", distance);

        float price = cursor.getFloat(cursor.getColumnIndexOrThrow("price"));
        // The other values use two decimal places, for example 3.456 becomes "3.46".
        String basePriceString = String.format(Locale.ROOT,"%.2f", price);

        float litres = cursor.getFloat(cursor.getColumnIndexOrThrow("litres"));
        String litresString = String.format(Locale.ROOT,"%.2f", litres);

        float pricePerLitre = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("pricePLitre"));
        String basePricePerLitre = String.format(Locale.ROOT,"%.2f", pricePerLitre);

        float litresPerDistance = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("litresPDistance"));
        String litresPerDistanceString = String.format(Locale.ROOT,"%.2f", litresPerDistance);

        float pricePerDistance = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("pricePDistance"));
        String basePricePerDistance = String.format(Locale.ROOT,"%.2f", pricePerDistance);

        float distancePerLitre = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("distancePLitre"));
        String distancePerLitreString = String.format(Locale.ROOT,"%.2f", distancePerLitre);

        float distancePerPrice = cursor.getFloat(cursor.getColumnIndexOrThrow
                ("distancePPrice"));
        String distancePerPriceString = String.format(Locale.ROOT,"%.2f", distancePerPrice);

        // change units according to the settings if they are different from litres and kilometres
        // price currency sign can be added to the base string
        String priceString;
        String pricePerLitreString;
        String pricePerDistanceString;
        // The default is true, so kilometre and litre suffixes are used until the setting is
        // stored as false. Only the suffixes and labels change here; the numbers are shown exactly
        // as stored.
        if (preferences.getBoolean("unit_calculator", true)) {
            distanceString += context.getString(R.string.km);
            litresString += context.getString(R.string.L);
            // The per-distance volume figure takes the volume suffix, while both distance-per
            // figures take the distance suffix.
            litresPerDistanceString += context.getString(R.string.L);
            distancePerLitreString += context.getString(R.string.km);
            distancePerPriceString += context.getString(R.string.km);
            // Headers are set on every bind so that a recycled item follows the current setting
            // instead of keeping old labels.
            litPDistHeaderView.setText(context.getString(R.string.lit_p_100km));
            pricePDistHeaderView.setText(context.getString(R.string.price_p_100km));
            distPLitHeaderView.setText(context.getString(R.string.dist_p_lit));
            litresHeaderView.setText(context.getString(R.string.lit));
            pricePLitHeaderView.setText(context.getString(R.string.price_ppl));
        } else {
            distanceString += context.getString(R.string.mi);
            litresString += context.getString(R.string.gal);
            litresPerDistanceString += context.getString(R.string.gal);
            distancePerLitreString += context.getString(R.string.mi);
            distancePerPriceString += context.getString(R.string.mi);
            litPDistHeaderView.setText(context.getString(R.string.gal_p_100mi));
            pricePDistHeaderView.setText(context.getString(R.string.price_p_100mi));
            distPLitHeaderView.setText(context.getString(R.string.dist_p_gal));
            litresHeaderView.setText(context.getString(R.string.gal));
            pricePLitHeaderView.setText(context.getString(R.string.price_ppg));
        }
        // The currency suffix goes after the number in both unit modes.
        priceString = basePriceString + context.getString(R.string.currency_unit);
        pricePerLitreString = basePricePerLitre + context.getString(R.string.currency_unit);
        pricePerDistanceString = basePricePerDistance + context.getString(R.string.currency_unit);

        // If company is SQL NULL this is null, and setText then shows an empty field.
        String companyName = cursor.getString(cursor.getColumnIndexOrThrow
                ("company"));

        // update views with this information
        dateTimeTextView.setText(dateTimeString);
        companyTextView.setText(companyName);
        litPDistTextView.setText(litresPerDistanceString);
        pricePDistTextView.setText(pricePerDistanceString);
        distPLitTextView.setText(distancePerLitreString);
        distPPriceTextView.setText(distancePerPriceString);
        distanceTextView.setText(distanceString);
        priceTextView.setText(priceString);
        litresTextView.setText(litresString);
        priceLitresTextView.setText(pricePerLitreString);
    }

}
