/*
 * Shows fuel-expense averages read from the expenses content provider, either for all entries, for
 * one company, or as a ranking of the top three companies by distance per unit of price. A
 * CursorLoader supplies one shared cursor to onLoadFinished. The average spinner's choice then
 * decides how calculateForCompany scans that cursor: it rebuilds the running sums through
 * accumulateRow and either shows them with updateResultViews or feeds per-company results into
 * showTopThreeCompanies. Spinner positions are saved to the "PREFS" SharedPreferences when the
 * loader resets and are read back on the next load. Share buttons turn the current top entry into
 * a text message for several sharing targets.
 */
package com.pack.cjit.mileageeconomymonitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

// Displays overall averages
public class AverageFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    // Running totals and the averages derived from them
    float sumDistance = 0, sumPrice = 0, sumLitres = 0;
    /**
     * Derived from the sums by accumulateRow after each row. The float division gives Infinity or
     * NaN when a sum used as divisor is still 0.
     */
    float distancePerPrice = 0, distancePerLitre = 0;
    /**
     * Per-100-distance figures. They are computed as sum ratio times 100, so they read in the same
     * units as the sums.
     */
    float litresPer100Distance = 0, pricePer100Distance = 0;
    /**
     * Cursor column positions that accumulateRow reads. calculateForCompany sets them from the
     * column names before each accumulateRow call.
     */
    int distanceColumnIndex = 0, priceColumnIndex = 0, litresColumnIndex = 0;

    /**
     * The cursor from the latest onLoadFinished. Every scan in calculateForCompany moves it from
     * the first row to past the last, so no other method should rely on its position.
     */
    private Cursor cursor;
    /**
     * shareDetail holds the ranked company name taken from number1TextView, and shareMessage holds
     * the full text that the share buttons send.
     */
    private String shareMessage, shareDetail;
    /**
     * One distancePerPrice value per company, in the same order as companies. It is filled by the
     * ranking loop and cleared at the end of showTopThreeCompanies.
     */
    private List<Float> averages;
    /**
     * Distinct non-empty company names, in first-seen cursor order. calculateForCompany fills it
     * and onLoaderReset clears it. Both spinners' logic indexes into it.
     */
    private List<String> companies;
    /**
     * The company the ranking loop is currently summing. It is used only when
     * averageSpinnerPosition is 2.
     */
    private String currentCompany;
    private Spinner averageSpinner, companySpinner;
    /**
     * The company picked in the company spinner. Null when averaging all entries, in which case no
     * row's company equals it.
     */
    private String selectedCompany;
    private TextView pricePerDistanceView, distancePerPriceView,
            distancePerLitreView, litresPerDistanceView, totalPriceView,
            totalDistanceView, totalLitresView;
    private TextView number1TextView, number2TextView, number3TextView,
            number1DistancePerPriceView, number2DistancePerPriceView,
            number3DistancePerPriceView;
    private TextView captionLitresPerDistance, captionDistancePerLitre,
            unitLitresPerDistance, unitPricePerDistance,
            unitDistancePerLitre, totalLitresCaption;
    private LinearLayout rankingLayout;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    private ImageView facebookButton, twitterButton, whatsappButton,
            lineButton;
    /**
     * The last chosen positions. onLoaderReset writes them to preferences, and onLoadFinished
     * reads them back to reselect both spinners.
     */
    private int companySpinnerPosition, averageSpinnerPosition;
    /**
     * Set true in onLoadFinished so that the first company selection after a load uses the saved
     * index. The company spinner listener clears it.
     */
    private boolean restoreCompanySelection;
    /**
     * Holds "unit_calculator" (true, the default, means km and litres; false means miles and
     * gallons) and the two saved spinner positions.
     */
    private SharedPreferences preferences;
    private RelativeLayout fullLayout, emptyView;
    private LinearLayout socialLayout;

    // Tag for logging purposes
    private static final String TAG = AverageFragment.class
            .getSimpleName();

    // Build message to send through social media
    private void buildShareMessage() {

        // Top-ranked text that is empty means no ranking has been shown. The exception jumps to
        // the general message in the catch block.
        try {
            shareDetail = number1TextView.getText().toString();
            if (shareDetail.equals(""))
                throw new NoSuchElementException();
            // Only the ranking view (position 2) mentions a company in the message. Any other view
            // uses the general message even if ranking text is left over.
            if (averageSpinner.getSelectedItemPosition() == 2) {
                // Drops the "1. " prefix that showTopThreeCompanies adds. For example, "1. X"
                // becomes "X", which is placed between the fuel label and the social message.
                shareDetail = shareDetail.substring(3);
                shareMessage = getString(
                        R.string.fuel)
                        + " ";
                shareMessage = shareMessage
                        + shareDetail
                        + " ";
                shareMessage = shareMessage
                        + getString(
                        R.string.social_message)
                        + " ";
                shareMessage = shareMessage
                        + getString(
                        R.string.play_store_link);
            } else {
                // The general message followed by the store link. The catch block builds the same
                // text.
                shareMessage = getString(
                        R.string.social_message_general)
                        + " ";
                shareMessage = shareMessage
                        + getString(
                        R.string.play_store_link);
            }
        } catch (NoSuchElementException n) {
            // Clearing shareDetail keeps a name from an earlier ranking out of later messages.
            shareDetail = "";
            shareMessage = getString(R.string.social_message_general) + " ";
            shareMessage = shareMessage + getString(R.string.play_store_link);

        }

    }

    // Does the calculations
    private void accumulateRow() {
        // Adds the current cursor row to the totals and recomputes every average. The averages
        // therefore always reflect the rows added so far. Example: rows (100 distance, 20 price, 8
        // litres) and (200, 40, 14) give sums 300, 60 and 22, distancePerPrice 5.0,
        // distancePerLitre about 13.64, litresPer100Distance about 7.33 and pricePer100Distance
        // 20.0.
        sumDistance += cursor.getFloat(distanceColumnIndex);
        sumPrice += cursor.getFloat(priceColumnIndex);
        sumLitres += cursor.getFloat(litresColumnIndex);
        // The column indexes must already point at the distance, price and litres columns. A value
        // of -1 from getColumnIndex would make these reads fail.
        distancePerPrice = sumDistance / sumPrice;
        distancePerLitre = sumDistance / sumLitres;
        litresPer100Distance = (sumLitres / sumDistance) * 100F;
        pricePer100Distance = (sumPrice / sumDistance) * 100F;
    }

    // Show calculations on the app UI
    private void updateResultViews() {
        // Locale.ROOT keeps a dot as the decimal separator whatever the device language. For
        // example, 7.3333 becomes "7.33".
        String formattedDistancePerPrice = String.format(Locale.ROOT, "%.2f",
                distancePerPrice);
        String formattedDistancePerLitre = String.format(Locale.ROOT, "%.2f",
                distancePerLitre);
        String formattedLitres100Distance = String.format(Locale.ROOT, "%.2f",
                litresPer100Distance);
        String formattedPricePer100Distance = String.format(Locale.ROOT, "%.2f",
                pricePer100Distance);
        String formattedTotalPrice = String.format(Locale.ROOT, "%.2f", sumPrice);
        String formattedTotalDistance = String.format(Locale.ROOT, "%.2f",
                sumDistance);
        String formattedTotalLitres = String.format(Locale.ROOT, "%.2f",
                sumLitres);
        String concatenatedTotalPrice;
        String concatenatedTotalDistance;
        String concatenatedTotalLitres;
        String concatenatedDistancePerPrice;
        String concatenatedDistancePerLitre;
        String concatenatedLitres100Distance;
        String concatenatedPricePer100Distance;

        // Use different unit string in calculator
        if (preferences.getBoolean("unit_calculator", true)) {
            // Metric labels. Only the unit suffixes and captions change with the setting; the
            // numbers are shown as stored and are not converted.
            concatenatedLitres100Distance = formattedLitres100Distance
                    + getString(R.string.L);
            concatenatedDistancePerLitre = formattedDistancePerLitre
                    + getString(R.string.km);
            concatenatedDistancePerPrice = formattedDistancePerPrice
                    + getString(R.string.km);
            concatenatedTotalDistance = formattedTotalDistance
                    + getString(R.string.km);
            concatenatedTotalLitres = formattedTotalLitres + getString(R.string.L);
            captionLitresPerDistance.setText(getString(
                    R.string.litres_per_distance));
            captionDistancePerLitre.setText(getString(
                    R.string.distance_per_litre));
            unitLitresPerDistance.setText(getString(
                    R.string.unit_per_100km));
            unitPricePerDistance.setText(getString(R.string.unit_per_100km));
            unitDistancePerLitre.setText(getString(R.string.per_L));

            totalLitresCaption.setText(getString(R.string.totalLitres));
        } else {
            // Imperial labels for the same stored numbers. The volume total reuses sumLitres with
            // a gallon suffix.
            concatenatedLitres100Distance = formattedLitres100Distance
                    + getString(R.string.gal);
            concatenatedDistancePerLitre = formattedDistancePerLitre
                    + getString(R.string.mi);
            concatenatedDistancePerPrice = formattedDistancePerPrice
                    + getString(R.string.mi);
            concatenatedTotalDistance = formattedTotalDistance + getString(R.string.mi);
            concatenatedTotalLitres = formattedTotalLitres + getString(R.string.gal);
            captionLitresPerDistance.setText(getString(
                    R.string.gallons_per_distance));
            captionDistancePerLitre.setText(getString(
                    R.string.distance_per_gallon));
            unitLitresPerDistance.setText(getString(
                    R.string.unit_per_100mi));
            unitPricePerDistance.setText(getString(
                    R.string.unit_per_100mi));
            unitDistancePerLitre.setText(getString(R.string.per_gal));
            totalLitresCaption.setText(getString(R.string.total_gallons));
        }

        // Price figures get the currency suffix in both unit modes.
        concatenatedPricePer100Distance = formattedPricePer100Distance
                + getString(R.string.currency_unit);
        concatenatedTotalPrice = formattedTotalPrice
                + getString(R.string.currency_unit);

        // Place values into the final TextViews
        litresPerDistanceView.setText(concatenatedLitres100Distance);
        pricePerDistanceView.setText(concatenatedPricePer100Distance);
        distancePerLitreView.setText(concatenatedDistancePerLitre);
        distancePerPriceView.setText(concatenatedDistancePerPrice);
        totalPriceView.setText(concatenatedTotalPrice);
        totalDistanceView.setText(concatenatedTotalDistance);
        totalLitresView.setText(concatenatedTotalLitres);

    }

    /**
     * Fills the average spinner from the average_spinner_array resource and installs its listener.
     * The listener is the main switch between the three views. Position 0 averages all entries.
     * Position 1 averages the company chosen in the company spinner. Position 2 shows the
     * top-three ranking.
     */
    private void setupAverageSpinner() {

        // Create adapter for the spinner dropdown view.
        ArrayAdapter<CharSequence> averageSpinnerAdapter = ArrayAdapter
                .createFromResource(getActivity(), R.array.average_spinner_array,
                        android.R.layout.simple_spinner_item);

        // The setDropDownViewResource() decides the layout of each list item
        // displayed in the spinner dropdown menu.
        averageSpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Apply the adapter to the spinner
        averageSpinner.setAdapter(averageSpinnerAdapter);

        // Each selection also sets averageSpinnerPosition, which calculateForCompany reads to
        // choose its scan mode. The field therefore has to be assigned before any call to that
        // method.
        averageSpinner
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                    // Run when user chooses from spinner dropdown
                    @Override
                    public void onItemSelected(
                            android.widget.AdapterView<?> parent, View view,
                            int position, long id) {
                        averageSpinnerPosition = position;
                        // Per-company view. It needs at least one company name, because the
                        // company spinner and its listener index into companies.
                        if (averageSpinnerPosition == 1) {
                            // checks whether any company has been found
                            if (companies.size() == 0) {
                                // No named company exists, so only the empty view is left visible.
                                emptyView.setVisibility(View.VISIBLE);
                                fullLayout.setVisibility(View.GONE);
                                rankingLayout.setVisibility(View.GONE);
                                socialLayout.setVisibility(View.GONE);
                                companySpinner.setVisibility(View.INVISIBLE);

                            }
                            else{
                                // Setting up the company spinner installs its listener, which
                                // triggers the actual per-company calculation.
                                companySpinner.setVisibility(View.VISIBLE);
                                fullLayout.setVisibility(View.VISIBLE);
                                rankingLayout.setVisibility(View.GONE);
                                setupCompanySpinner();
                            }

                        } else if (averageSpinnerPosition == 2) {
                            // Ranking view. Both branches hide the company spinner because the
                            // ranking covers all companies.
                            companySpinner.setVisibility(View.INVISIBLE);
                            if (companies.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                rankingLayout.setVisibility(View.GONE);
                                fullLayout.setVisibility(View.GONE);
                                socialLayout.setVisibility(View.GONE);

                            }
                            else {
                                // For each company, the cursor is rescanned with currentCompany
                                // set, and the resulting distancePerPrice is appended. This keeps
                                // averages index-aligned with companies. Example: three companies
                                // give three scans and three entries.
                                fullLayout.setVisibility(View.GONE);
                                companySpinner.setVisibility(View.GONE);
                                emptyView.setVisibility(View.GONE);
                                rankingLayout.setVisibility(View.VISIBLE);
                                // Calculates average for each company
                                for (int i = 0; i < companies.size(); i++) {
                                    currentCompany = companies.get(i);
                                    // execute calculation for current company
                                    calculateForCompany();
                                    // add result to averages list
                                    averages.add(distancePerPrice);
                                }
                                // Show best 3 companies in UI
                                showTopThreeCompanies();

                            }
                        } else {
                            // All-entries view. A null selectedCompany makes calculateForCompany
                            // take its unfiltered branch, which also refreshes the result views.
                            companySpinner.setVisibility(View.GONE);
                            socialLayout.setVisibility(View.VISIBLE);
                            fullLayout.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            rankingLayout.setVisibility(View.GONE);
                            selectedCompany = null;
                            calculateForCompany();

                        }

                    }

                    // Run when user does not choose anything
                    @Override
                    public void onNothingSelected(
                            android.widget.AdapterView<?> parent) {
                        // Do nothing.
                    }
                });

    }

    // Show top 3 companies in app UI
    private void showTopThreeCompanies() {

        // The copy lets picked maxima be overwritten without touching averages. A linear max
        // search is repeated up to three times. Example: [12.5, 15.0, 9.8] ranks index 1 first,
        // then index 0, then index 2. The caller guarantees at least one entry, because array[0]
        // is read unguarded.
        Float[] array = averages.toArray(new Float[averages.size()]);

        // Find max value and corresponding array index
        float maxValue = array[0];
        // Ties keep the lowest index, because only a strictly greater value replaces the current
        // maximum.
        int maxValueIndex = 0;
        for (int i = 1; i < array.length; i++) {
            if (array[i] > maxValue) {
                maxValue = array[i];
                maxValueIndex = i;
            }
        }
        // Names and numbers are paired through the shared index into companies and averages.
        String value = "1. " + companies.get(maxValueIndex);
        number1TextView.setText(value);
        // The per-price suffix is a literal string rather than a resource. It follows only the
        // unit setting.
        String result = String.format(Locale.ROOT, "%.2f", maxValue);
        if (preferences.getBoolean("unit_calculator", true))
            result = result + "km/$";
        else
            result = result + "mi/$";

        number1DistancePerPriceView.setText(result);
        // Set value to be -1 so next max will not be the same
        array[maxValueIndex] = -1F;
        // The winner is marked -1 so later searches skip it. This works while every average is
        // above -1, as distance over price normally is.
        maxValue = array[0];
        // The second and third places are filled only when that many companies exist. Otherwise
        // those views keep whatever text they already had.
        if (averages.size() >= 2) {
            maxValueIndex = 0;
            for (int i = 1; i < array.length; i++) {
                if (array[i] > maxValue) {
                    maxValue = array[i];
                    maxValueIndex = i;
                }
            }
            value = "2. " + companies.get(maxValueIndex);
            number2TextView.setText(value);
            result = String.format(Locale.ROOT, "%.2f",
                    maxValue);
            if (preferences.getBoolean("unit_calculator", true))
                result = result + "km/$";
            else
                result = result + "mi/$";
            number2DistancePerPriceView.setText(result);
            // Set value to be -1 so next max will not be the same
            array[maxValueIndex] = -1F;
            maxValue = array[0];
        }
        if (averages.size() >= 3) {
            maxValueIndex = 0;
            for (int i = 1; i < array.length; i++) {
                if (array[i] > maxValue) {
                    maxValue = array[i];
                    maxValueIndex = i;
                }
            }
            value = "3. " + companies.get(maxValueIndex);
            number3TextView.setText(value);
            result = String.format(Locale.ROOT, "%.2f",
                    maxValue);
            if (preferences.getBoolean("unit_calculator", true))
                result = result + "km/$";
            else
                result = result + "mi/$";
            number3DistancePerPriceView.setText(result);
        }

        // reset averages list
        averages.clear();
        // value holds the text of the last place shown.
        Log.v(TAG, "Max : " + value);
    }

    // Create company dropdown menu (unique companies in the database)
    private void setupCompanySpinner() {

        // The adapter wraps the companies list directly, so the spinner shows the names gathered
        // by earlier cursor scans.
        ArrayAdapter<String> companySpinnerAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, companies);
        companySpinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        companySpinner.setAdapter(companySpinnerAdapter);

        companySpinner
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                    // Run when user chooses from spinner dropdown
                    @Override
                    public void onItemSelected(
                            android.widget.AdapterView<?> parent, View view,
                            int position, long id) {
                        // after loading, use the saved spinner position once
                        if (restoreCompanySelection) {
                            // One-shot restore: the first selection after a load is replaced by
                            // the index saved under "companySpinner", unless that index is past the
                            // companies found now. The flag is then cleared, so later choices are used
                            // as given.
                            if (preferences.getInt("companySpinner", 0) < companies.size())
                                position = preferences.getInt("companySpinner", 0);
                            // The one-shot restore happens here, whether or not the saved index
                            // was used.
                            restoreCompanySelection = false;
                        }
                        // use current spinner position
                        if (companies.size() > 0) {
                            // The guard keeps companies.get in range. An empty list skips the
                            // calculation and leaves the previous results on screen.
                            companySpinnerPosition = position;
                            selectedCompany = companies
                                    .get(position);
                            calculateForCompany();
                        }
                    }

                    // Run when user does not choose anything
                    @Override
                    public void onNothingSelected(
                            android.widget.AdapterView<?> parent) {
                        // Do nothing.
                    }
                });

    }

    /**
     * Recomputes the sums from the shared cursor, using averageSpinnerPosition to choose the rows.
     * Position 2 sums rows of currentCompany for the ranking and does not touch the result views.
     * Position 1 sums rows of selectedCompany. Any other position sums every row. Both non-ranking
     * modes then update the result views. Every mode also adds unseen company names to companies
     * as it scans.
     */
    private void calculateForCompany() {
        // reset result values
        sumPrice = 0;
        sumDistance = 0;
        sumLitres = 0;
        // The sums were zeroed above, so each call starts fresh. Without that, repeated ranking
        // passes would add one company's totals onto the previous one's.
        if (averageSpinnerPosition == 2) {
            // The cursor is rewound so that each pass covers all rows, even after earlier scans
            // left it past the last row.
            cursor.moveToFirst();
            // Ranking: accumulate values of the current company only
            while (!cursor.isAfterLast()) {
                int companyColumnIndex = cursor
                        .getColumnIndex("company");
                String company = cursor
                        .getString(companyColumnIndex);

                // Company names are gathered in every pass. Null and empty names are never added,
                // so rows without a company count only toward the all-entries average.
                if (company != null && !companies.contains(company)) {
                    // Skip empty company names
                    if (!company.equals(""))
                        companies.add(company);
                }
                // Rows are matched by exact, case-sensitive string equality with the company being
                // ranked.
                if (company != null && company.equals(currentCompany)) {
                    // Get column index to read values
                    distanceColumnIndex = cursor
                            .getColumnIndex("distance");
                    priceColumnIndex = cursor
                            .getColumnIndex("price");
                    litresColumnIndex = cursor
                            .getColumnIndex("litres");

                    accumulateRow();
                }

                cursor.moveToNext();

            }

        } else {
            // Non-ranking scan. It also rewinds first because the cursor is shared with the other
            // passes.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int companyColumnIndex = cursor
                        .getColumnIndex("company");
                String company = cursor
                        .getString(companyColumnIndex);

                if (company != null && !companies.contains(company)) {
                    // Skip empty company names
                    if (!company.equals(""))
                        companies.add(company);
                }
                // Position 1 filters by selectedCompany. Position 0 takes every row, including
                // those with a null or empty company.
                if (averageSpinnerPosition == 1) {
                    // Compute for each selected company only
                    if (company != null && company.equals(selectedCompany)) {
                        // Get column index to read values
                        distanceColumnIndex = cursor
                                .getColumnIndex("distance");
                        priceColumnIndex = cursor
                                .getColumnIndex("price");
                        litresColumnIndex = cursor
                                .getColumnIndex("litres");

                        accumulateRow();
                    }
                } else {
                    // Get column index to read values
                    distanceColumnIndex = cursor
                            .getColumnIndex("distance");
                    priceColumnIndex = cursor
                            .getColumnIndex("price");
                    litresColumnIndex = cursor
                            .getColumnIndex("litres");

                    accumulateRow();
                }

                cursor.moveToNext();
            }

            // The views are refreshed once after the scan, so they show the totals of all matching
            // rows. If no row matched, the zeroed sums and the previous averages are shown.
            updateResultViews();
        }
    }

    // Setup behaviour for social media share buttons
    private void setupShareButtons() {
        // Every button shows the "starting" toast. Except for the Facebook button, each one first
        // rebuilds shareMessage so it reflects the current ranking text.
        twitterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildShareMessage();
                Toast.makeText(getActivity(), getString(
                        R.string.starting), Toast.LENGTH_SHORT).show();
                // Builds an android.resource URI from the drawable's package, type and entry
                // names. This addresses the bundled feature image by name.
                Uri uri = Uri.parse("android.resource://"
                        + getContext().getResources()
                        .getResourcePackageName(R.drawable.feature)
                        + "/"
                        + getContext().getResources()
                        .getResourceTypeName(R.drawable.feature)
                        + "/"
                        + getContext().getResources()
                        .getResourceEntryName(R.drawable.feature));
                Log.v(TAG, "URI: " + uri);
                com.twitter.sdk.android.tweetcomposer.i.a_2 builder = new com.twitter.sdk.android.tweetcomposer.i.a_2(
                        getActivity());
                builder.a(shareMessage).a(uri).d();

            }
        });

        // The Facebook button shares only the store link as link content. It does not use
        // shareMessage.
        facebookButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(
                        R.string.starting), Toast.LENGTH_SHORT).show();
                // The dialog is shown only when link content can be shown. Otherwise the click
                // does nothing after the toast.
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    shareDialog.show(new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(getString(
                                    R.string.play_store_link)))
                            .build());
                }
            }
        });

        // Sends shareMessage as plain text to the single package set on the intent. If no activity
        // handles it, a not-found toast is shown instead of crashing.
        whatsappButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildShareMessage();
                Toast.makeText(getActivity(), getString(
                        R.string.starting), Toast.LENGTH_SHORT).show();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                try {
                    getActivity().startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    Toast.makeText(getActivity(),
                            getString(
                                    R.string.application_not_found),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same plain-text send as above, but with a fallback: if the first package has no matching
        // activity, the same intent is retried with a second package name.
        lineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buildShareMessage();
                Toast.makeText(getActivity(), getString(
                        R.string.starting), Toast.LENGTH_SHORT).show();
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.setPackage("jp.naver.line.android");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);

                try {
                    getActivity().startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException e) {
                    // Only after both package names fail does the user see the not-found toast.
                    try {
                        sendIntent.setPackage("com.linecorp.linelite");
                        getActivity().startActivity(sendIntent);

                    } catch (android.content.ActivityNotFoundException e0) {
                        Toast.makeText(getActivity(),
                                getString(
                                        R.string.application_not_found),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Called for loader id 1. The sums are zeroed here as well, so a new load never adds onto
     * totals from the previous cursor.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Initialise values to avoid double-count
        sumPrice = 0;
        sumDistance = 0;
        sumLitres = 0;

        // Show only needed columns in calculation
        String[] projection = { "_id",
                "distance",
                "price",
                "litres",
                "company" };

        // A null selection and null arguments load every row of the expenses table, limited to the
        // five columns used by calculateForCompany.
        return new CursorLoader(getActivity(),
                ExpensesContract.EntryTable.CONTENT_URI, // Content URI of the expenses
                projection, // Columns to include in the result Cursor
                null, // No selection clause
                null, // No selection arguments
                null); // Default sort order
    }

    /**
     * Inflates the layout, creates the lists, binds every view, starts loader 1 and initialises
     * the sharing SDKs. The lists and views must exist before onLoadFinished or any listener runs,
     * because those paths use them without null checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The "PREFS" file holds both saved spinner positions and the unit flag.
        preferences = getActivity().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        View rootView = inflater.inflate(R.layout.activity_average,
                container, false);
        // Fresh lists for each created view, so company names from an earlier view instance are
        // not carried over.
        companies = new ArrayList<String>();
        averages = new ArrayList<>();
        averageSpinner = rootView.findViewById(R.id.average_spinner);
        companySpinner = rootView.findViewById(R.id.company_average_spinner);
        // initialise loader
        getLoaderManager().initLoader(
                1, null, this);
        com.twitter.sdk.android.core.m.a(getActivity());
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();

        // The dialog is tied to this fragment. Its results come back through onActivityResult and
        // then callbackManager.
        shareDialog = new ShareDialog(this);
        // Initialize views based on their IDs
        litresPerDistanceView = rootView.findViewById(R.id.average_litres_p_distance_text_view);
        pricePerDistanceView = rootView.findViewById(R.id.average_price_p_distance_text_view);
        distancePerLitreView = rootView.findViewById(R.id.average_distance_p_litre_text_view);
        distancePerPriceView = rootView.findViewById(R.id.average_distance_p_price_text_view);
        totalPriceView = rootView.findViewById(R.id.total_price_average_textview);
        totalDistanceView = rootView.findViewById(R.id.total_distance_average_textview);
        totalLitresView = rootView.findViewById(R.id.total_litres_average_textview);
        emptyView = rootView.findViewById(R.id.average_empty_view);
        rankingLayout = rootView.findViewById(R.id.ranking_layout);
        fullLayout = rootView.findViewById(R.id.average_full_layout);
        number1TextView = rootView.findViewById(R.id.number_1);
        number2TextView = rootView.findViewById(R.id.number_2);
        number3TextView = rootView.findViewById(R.id.number_3);
        number1DistancePerPriceView = rootView.findViewById(R.id.number_1_dpp);
        number2DistancePerPriceView = rootView.findViewById(R.id.number_2_dpp);
        number3DistancePerPriceView = rootView.findViewById(R.id.number_3_dpp);
        socialLayout = rootView.findViewById(R.id.social_layout);
        twitterButton = rootView.findViewById(R.id.twitter_button);
        facebookButton = rootView.findViewById(R.id.facebook_button);
        whatsappButton = rootView
                .findViewById(R.id.whatsapp_button);
        lineButton = rootView.findViewById(R.id.line_button);

        captionLitresPerDistance = rootView.findViewById(R.id.average_caption_litres_p_distance);
        captionDistancePerLitre = rootView.findViewById(R.id.captionDistancePerLitre);
        unitLitresPerDistance = rootView.findViewById(R.id.average_unit_litres_p_distance);
        unitPricePerDistance = rootView.findViewById(R.id.average_unit_price_p_distance);
        unitDistancePerLitre = rootView.findViewById(R.id.average_unit_distance_p_litre);
        totalLitresCaption = rootView.findViewById(R.id.total_litres_caption_average_textview);

        // enable social buttons behaviour
        setupShareButtons();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Facebook callback manager so share dialog results reach
        // it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    // Save spinner positions and clear data when the loader is reset
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Saves both spinner positions. onLoadFinished restores them on the next load, which
        // onStart triggers through restartLoader.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("companySpinner", companySpinnerPosition);
        editor.putInt("averageSpinner", averageSpinnerPosition);
        editor.apply();

        // Drops the company data and blanks the ranking texts. An empty number1TextView then makes
        // buildShareMessage fall back to the general message.
        selectedCompany = null;
        averages.clear();
        companies.clear();
        number1DistancePerPriceView.setText("");
        number2DistancePerPriceView.setText("");
        number3DistancePerPriceView.setText("");
        number1TextView.setText("");
        number2TextView.setText("");
        number3TextView.setText("");

    }

    // Run when loading is finished
    @Override
    public void onLoadFinished(Loader<Cursor> loader,
                                 Cursor data) {
        // The cursor is kept in a field because calculateForCompany and the spinner listeners
        // rescan it later.
        cursor = data;
        // A missing or empty cursor hides everything except the empty view. Neither spinner is set
        // up in that case.
        if (cursor == null || cursor.getCount() < 1) {
            emptyView.setVisibility(View.VISIBLE);
            fullLayout.setVisibility(View.GONE);
            rankingLayout.setVisibility(View.GONE);
            averageSpinner.setVisibility(View.INVISIBLE);
            companySpinner.setVisibility(View.INVISIBLE);
            socialLayout.setVisibility(View.INVISIBLE);

        }
        else {
            averageSpinner.setVisibility(View.VISIBLE);
            socialLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Arms the one-shot restore before the spinners are set up and reselected.
            restoreCompanySelection = true;

            setupAverageSpinner();

            // Saved positions default to 0 (all entries) when nothing has been stored yet.
            averageSpinner.setSelection(preferences.getInt("averageSpinner", 0));
            companySpinner.setSelection(preferences.getInt("companySpinner", 0));
            // Uses the position stored in the field, which may still be the last selection rather
            // than the one just restored.
            if (averageSpinnerPosition == 2)
                rankingLayout.setVisibility(View.VISIBLE);
            else
                fullLayout.setVisibility(View.VISIBLE);
            // This scan fills companies and the results for the current mode, so the spinner logic
            // that depends on companies has data.
            calculateForCompany();
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView()
                .getWindowToken(), 0);

        // Restarting loader 1 on every start forces a fresh query, so entries changed elsewhere
        // are counted. onCreateLoader zeroes the sums first.
        getLoaderManager().restartLoader(
                1, null, this);
        Log.v(TAG, "Average onStart");
    }

    @Override
    public void onStop() {
        // Destroying loader 1 lets its onLoaderReset save the spinner positions and clear the
        // company data until the next onStart.
        super.onStop();

        // release resources
        getLoaderManager().destroyLoader(
                1);

        Log.v(TAG, "Average onStop");
    }

    @Override
    public void onResume() {
        // Only logs. Loading is tied to onStart and onStop, not to resume and pause.
        super.onResume();

        Log.v(TAG, "Average onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "Average onPause");
    }

}
