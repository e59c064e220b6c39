package com.pack.cjit.mileageeconomymonitor;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Edits one stored entry, named by the data URI of the launching intent. The row is loaded through
 * a CursorLoader into the fields. The user can recalculate, overwrite the row or delete it.
 * Results live both as floats and as two-decimal text with a unit label appended.
 */
public class EditorActivity extends AppCompatActivity
        implements LoaderManager.LoaderCallbacks {

    private static final String TAG = CalculatorFragment.class.getSimpleName();
    SharedPreferences prefs;
    // Shared preferences stuff
    SharedPreferences.Editor prefsEditor;
    // The TextViews for the results
    private TextView avgPricePerDistanceView;
    /**
     * These views are filled from the loaded row by populateFromCursor and from fresh results by
     * showResults.
     */
    private TextView avgLitresPerDistanceView;
    private TextView avgDistancePerLitreView;
    private TextView avgDistancePerPriceView;

    /**
     * The caption and unit views below are set only in populateFromCursor, never by
     * calculateResults. Switching units in settings therefore only shows here after a reload.
     */
    private TextView captionLitresPerDistance;
    private TextView captionDistancePerLitre;
    private TextView litresPerDistanceUnit;
    private TextView pricePerDistanceUnit;
    private TextView distancePerLitreUnit;


    // Main layout containing the results
    private RelativeLayout distancePerPriceLayout;
    private RelativeLayout distancePerLitreLayout;
    private RelativeLayout pricePerDistanceLayout;
    private RelativeLayout litresPerDistanceLayout;

    // The input EditText boxes
    private EditText distanceEditText;
    /**
     * The three numeric fields are parsed by readInputs. Note and company are stored as plain
     * text.
     */
    private EditText priceEditText;
    private EditText priceLitreEditText;
    private EditText noteEditText;
    private EditText companyEditText;

    // The help icon
    private ImageView helpButton;

    // Main scrollview, used to programmatically scroll the layout to the top when run was hit
    private ScrollView scrollView;
    // Input variables, the EditText fields
    private String priceText, distanceText, priceLitreText, litresInput;

    // The calculation results, in the following order: pricePerDistance, litresPerDistance, distancePerLitre, distancePerPrice
    String pPDText, lPDText, dPLText, dPPText, formatDistance, note, company;
    // Input variables that contain all the input values
    // Used for calculation, and the methods handling user input
    float distance, price, litres, pricePLitre;
    // Calculation results variables
    float pricePDistance, litresPDistance, distancePLitre, distancePPrice;
    // Editor stuff
    private Uri entryUri;
    // Flag for unsaved changes dialog
    private boolean modified = false;

    // Listener for touched inputs
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Any touch counts as a change, even one that leaves the text as it was.
            modified = true;
            // Returning false lets the EditText still handle the touch itself, so focus, cursor
            // and keyboard keep working.
            return false;
        }
    };

    //---------------------------------------------------------------------------------------------------------------------
    // Create and show the unsaved changes dialog
    //
    // Param: An onClick listener to be used when the "discard" option is chosen and the user navigates away from EditorActivity
    //
    //---------------------------------------------------------------------------------------------------------------------
    private void showUnsavedChangesDialog(DialogInterface.OnClickListener discardButClickListener) {
        // The positive button runs the caller's discard action. Keep editing only closes the
        // dialog, and the fields stay as typed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes_dialog_msg);
        builder.setPositiveButton(R.string.discard, discardButClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Must run after the views are looked up in onCreate, or these calls fail on null views. Each
     * result tile shows a toast saying whether a lower or a higher figure is better.
     */
    private void setupClickListeners() {
        // OnClickListener for the help question mark button on the top of the screen
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, getString(R.string.help_toast), Toast.LENGTH_SHORT).show();
            }
        });

        // OnClickListener for the litres per distance result
        litresPerDistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, getString(R.string.lower_better_toast), Toast.LENGTH_SHORT).show();
            }
        });

        // OnClickListener for the price per distance result
        pricePerDistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, getString(R.string.lower_better_toast), Toast.LENGTH_SHORT).show();
            }
        });

        // OnClickListener for the distance per litre result
        distancePerLitreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, getString(R.string.higher_better_toast), Toast.LENGTH_SHORT).show();
            }
        });

        // OnClickListener for the distance per price result
        distancePerPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(EditorActivity.this, getString(R.string.higher_better_toast), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Display a confirmation dialog before deleting the record
    //---------------------------------------------------------------------------------------------------------------------
    private void showDeleteDialog() {
        // Deletion happens only from the positive button. Cancel leaves both the entry and the
        // editor open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_this_msg);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteEntry();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showOverwriteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.overwrite_data_message);
        builder.setPositiveButton(R.string.action_overwrite, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The order is required. saveEntry reads the fields readInputs fills and strips
                // the labels calculateResults appends. Skipping a step stores old inputs or cuts
                // digits off the results. The editor closes even when the update reports zero
                // rows.
                readInputs();
                calculateResults();
                saveEntry();
                // Close the editor
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Does nothing, not even closing, when there is no entry URI. With one, the editor closes
     * whether or not a row was removed; zero deleted rows only changes the toast.
     */
    private void deleteEntry() {
        if (entryUri != null) {
            // Provider call
            int deletedRows = getContentResolver().delete(entryUri, null, null);

            if (deletedRows == 0) {
                Toast.makeText(this, getString(R.string.editor_delete_entry_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.editor_delete_entry_successful),
                        Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Update the UI with the values from the loader
    //---------------------------------------------------------------------------------------------------------------------
    public void populateFromCursor(Loader<Cursor> loader, Cursor data) {
        // If cursor has no data, do nothing
        if (data != null && data.getCount() >= 1 && data.moveToFirst()) {

            // index the cursor in order to extract data
            int distanceColumnIndex = data.getColumnIndex("distance");
            int priceColumnIndex = data.getColumnIndex("price");
            int litrePriceColumnIndex = data.getColumnIndex("pricePLitre");
            int distancePerPriceColumnIndex = data.getColumnIndex("distancePPrice");
            int distancePerLitreColumnIndex = data.getColumnIndex("distancePLitre");
            int pricePerDistanceColumnIndex = data.getColumnIndex("pricePDistance");
            int litresPerDistanceColumnIndex = data.getColumnIndex("litresPDistance");
            int noteColumnIndex = data.getColumnIndex("note");
            int companyColumnIndex = data.getColumnIndex("company");

            // Locale.ROOT keeps a dot as the decimal separator, so readInputs can parse this text
            // back with Float.parseFloat. A comma-decimal locale would make that parse throw.
            // Example: 12.5 becomes "12.50".
            String entryDistance = String.format(Locale.ROOT, "%.2f", data.getFloat(distanceColumnIndex));
            String entryPrice = String.format(Locale.ROOT, "%.2f", data.getFloat(priceColumnIndex));
            String entryLitrePrice = String.format(Locale.ROOT, "%.2f", data.getFloat(litrePriceColumnIndex));

            String entryDistancePerPrice = String.format(Locale.ROOT, "%.2f", data.getFloat(distancePerPriceColumnIndex));
            String entryDistancePerLitre = String.format(Locale.ROOT, "%.2f", data.getFloat(distancePerLitreColumnIndex));
            String entryPricePerDistance = String.format(Locale.ROOT, "%.2f", data.getFloat(pricePerDistanceColumnIndex));
            String entryLitresPerDistance = String.format(Locale.ROOT, "%.2f", data.getFloat(litresPerDistanceColumnIndex));

            // Note and company are read as strings, not formatted.
            String entryNote = data.getString(noteColumnIndex);
            String entryCompany = data.getString(companyColumnIndex);

            // Populate the calculation results.
            // We must check the unit to know what to display in the results
            String newPricePerDistance = entryPricePerDistance + getString(R.string.currency_unit);
            // Labels match those calculateResults appends, so a loaded entry and a fresh
            // calculation look alike.
            String newLitresPerDistance;
            String newDistancePerLitre;
            String newDistancePerPrice;
            // unit_calculator defaults to true, so metric is used when the preference was never
            // written. Only this method sets the captions and the per-100 unit labels.
            if (prefs.getBoolean("unit_calculator", true)) {
                newLitresPerDistance = entryLitresPerDistance + getString(R.string.L);
                newDistancePerLitre = entryDistancePerLitre + getString(R.string.km);
                newDistancePerPrice = entryDistancePerPrice + getString(R.string.km);
                // Set the captions
                captionLitresPerDistance.setText(getString(R.string.litres_per_distance));
                captionDistancePerLitre.setText(getString(R.string.distance_per_litre));
                // Set the bottom per 100 units
                litresPerDistanceUnit.setText(getString(R.string.unit_per_100km));
                pricePerDistanceUnit.setText(getString(R.string.unit_per_100km));
                distancePerLitreUnit.setText(getString(R.string.per_L));
            } else {
                newLitresPerDistance = entryLitresPerDistance + getString(R.string.gal);
                newDistancePerLitre = entryDistancePerLitre + getString(R.string.mi);
                newDistancePerPrice = entryDistancePerPrice + getString(R.string.mi);
                // Set the captions
                captionLitresPerDistance.setText(getString(R.string.gallons_per_distance));
                captionDistancePerLitre.setText(getString(R.string.distance_per_gallon));
                // Set the bottom per 100 units
                litresPerDistanceUnit.setText(getString(R.string.unit_per_100mi));
                pricePerDistanceUnit.setText(getString(R.string.unit_per_100mi));
                distancePerLitreUnit.setText(getString(R.string.per_gal));
            }

            // Populate the input fields
            distanceEditText.setText(entryDistance);
            // Filling fields with setText does not set modified. A loaded entry that is never
            // touched can be left without the unsaved-changes prompt.
            priceEditText.setText(entryPrice);
            priceLitreEditText.setText(entryLitrePrice);
            noteEditText.setText(entryNote);
            companyEditText.setText(entryCompany);

            // Display the calculation results
            avgPricePerDistanceView.setText(newPricePerDistance);
            avgDistancePerPriceView.setText(newDistancePerPrice);
            avgLitresPerDistanceView.setText(newLitresPerDistance);
            avgDistancePerLitreView.setText(newDistancePerLitre);

        }
    }

    /**
     * An empty field leaves its float untouched, not reset: 0 at first, otherwise the last parsed
     * value. Non-numeric text, such as a lone ".", counts as an empty field and is reported in a
     * toast. Note and company are taken as typed, possibly empty.
     */
    public void readInputs() {
        // Convert user inputs to strings
        distanceText = distanceEditText.getText().toString();
        priceText = priceEditText.getText().toString();
        priceLitreText = priceLitreEditText.getText().toString();
        note = noteEditText.getText().toString();
        company = companyEditText.getText().toString();

        // Parse text inputs into input variables
        if (!(TextUtils.isEmpty(distanceText))) {
            try {
                distance = Float.parseFloat(distanceText);
            } catch (NumberFormatException e) {
                distanceText = "";
                Toast.makeText(this, getString(R.string.error_false_inputs), Toast.LENGTH_SHORT).show();
            }
        }
        if (!(TextUtils.isEmpty(priceText))) {
            try {
                price = Float.parseFloat(priceText);
            } catch (NumberFormatException e) {
                priceText = "";
                Toast.makeText(this, getString(R.string.error_false_inputs), Toast.LENGTH_SHORT).show();
            }
        }
        if (!(TextUtils.isEmpty(priceLitreText))) {
            try {
                pricePLitre = Float.parseFloat(priceLitreText);
            } catch (NumberFormatException e) {
                priceLitreText = "";
                Toast.makeText(this, getString(R.string.error_false_inputs), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //---------------------------------------------------------------------------------------------------------------------
    // Return true if all input fields are empty
    //
    // The input fields are read again (readInputs()) before checking
    //
    // A note: if user only starts with quick note or company for their entry, there is not much use in running the calculator
    //
    //---------------------------------------------------------------------------------------------------------------------
    public boolean inputsEmpty() {
        // Also refreshes every input field as a side effect, so callers can use distanceText and
        // the other fields straight after.
        readInputs();
        return TextUtils.isEmpty(distanceText) &&
                TextUtils.isEmpty(priceText) &&
                TextUtils.isEmpty(priceLitreText) &&
                TextUtils.isEmpty(litresInput);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Map the calculation results and the user inputs to the entry in the database and update that row
    //
    // THIS METHOD ASSUMES that the calculation results are already computed
    //
    //---------------------------------------------------------------------------------------------------------------------
    public void saveEntry() {
        // Strip the trailing unit labels from the result strings before storing them
        if (prefs.getBoolean("unit_calculator", true)){ // pricePDistance litresPDistance distancePLitre distancePPrice
            // Labels are cut by fixed character counts. This assumes one character for the
            // currency and litre labels, two for km and mi, and three for gal. Must run exactly
            // once after calculateResults, under the same unit setting. A second pass, or a label
            // of another length, removes digits instead.
            pPDText = pPDText.substring(0, pPDText.length() - 1);
            lPDText = lPDText.substring(0, lPDText.length() - 1);
            dPLText = dPLText.substring(0, dPLText.length() - 2);
            dPPText = dPPText.substring(0, dPPText.length() - 2);
        } else {
            pPDText = pPDText.substring(0, pPDText.length() - 1);
            lPDText = lPDText.substring(0, lPDText.length() - 3);
            dPLText = dPLText.substring(0, dPLText.length() - 2);
            dPPText = dPPText.substring(0, dPPText.length() - 2);
        }

        // Save the entry only if at least one field is filled
        if (!(TextUtils.isEmpty(priceText)) ||
                !(TextUtils.isEmpty(distanceText)) ||
                !(TextUtils.isEmpty(priceLitreText)) ||
                !(TextUtils.isEmpty(litresInput))) {
            // Create a new ContentValues object where column names are the keys,
            // and Calculator entry attributes from the editor are the values.
            ContentValues values = new ContentValues();

            // Related to inputs
            values.put("price", price);
            values.put("distance", distance);
            values.put("pricePLitre", pricePLitre);
            // litres is computed in calculateResults from price and price per litre; no field
            // supplies it.
            values.put("litres", litres);
            // Related to results
            values.put("litresPDistance", lPDText);
            values.put("pricePDistance", pPDText);
            values.put("distancePPrice", dPPText);
            values.put("distancePLitre", dPLText);
            //  User inputs
            values.put("note", note);
            values.put("company", company);

            // Update the table
            int rowsAffected = getContentResolver().update(entryUri, values, null, null);
            // The update targets entryUri from the launching intent. Zero rows means nothing was
            // written; only the toast reports it.
            if (rowsAffected == 0) {
                // If 0 rows affected, then there was an error
                Toast.makeText(this, getString(R.string.update_input_data_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                // Otherwise, the update was successful and we can display a toast.
                Toast.makeText(this, getString(R.string.update_input_data_success),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Display the calculation results
    //
    // This method does NOT check if the calculator has already been run
    // Shown values are what calculateResults() left as fields
    //
    //---------------------------------------------------------------------------------------------------------------------
    public void showResults() {
        // Display the result views
        avgPricePerDistanceView.setText(pPDText);
        // Shows the labelled strings, so this belongs right after calculateResults and before any
        // saveEntry strips the labels.
        avgDistancePerPriceView.setText(dPPText);
        avgLitresPerDistanceView.setText(lPDText);
        avgDistancePerLitreView.setText(dPLText);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Perform all the fuel efficiency related calculations
    // Save results to fields
    // Parameters have to be read beforehand
    //
    // This method sets the metric/imperial unit label for each result, fetching the measurement system from shared preferences
    //---------------------------------------------------------------------------------------------------------------------
    public void calculateResults() {

        // Calculate the fuel amount from price and price per litre
        litres = price / pricePLitre;

        // Calculate the fuel efficiency results
        pricePDistance = (price / distance) * 100;
        // Worked example: price 60 and price per litre 1.50 give 40 litres. With distance 500,
        // price per 100 is 12.00, litres per 100 is 8.00, distance per litre is 12.50 and distance
        // per price is 8.33. A zero divisor gives float Infinity or NaN and throws nothing.
        litresPDistance = (litres / distance) * 100;
        distancePLitre = distance / litres;
        distancePPrice = distance / price;

        // Convert the results from float to string
        pPDText = String.format(Locale.ROOT, "%.2f", pricePDistance);
        // Locale.ROOT gives dot-decimal text on every device, matching what populateFromCursor
        // shows for stored rows.
        lPDText = String.format(Locale.ROOT, "%.2f", litresPDistance);
        dPLText = String.format(Locale.ROOT, "%.2f", distancePLitre);
        dPPText = String.format(Locale.ROOT, "%.2f", distancePPrice);
        // Save a float as a comfortable text format for metadata
        formatDistance = String.format(Locale.ROOT, "%.2f", distance);
        // Append units to results
        pPDText = pPDText + getString(R.string.currency_unit);
        // Need to check which unit system user has set in settings
        if (prefs.getBoolean("unit_calculator", true)) {
            // Metric units
            lPDText = lPDText + getString(R.string.L);
            // The labels chosen here must keep the lengths saveEntry strips, one for L and two for
            // km.
            dPLText = dPLText + getString(R.string.km);
            dPPText = dPPText + getString(R.string.km);
        } else { // Imperial units: gallons and miles
            // gal is stripped as three characters and mi as two in saveEntry.
            lPDText = lPDText + getString(R.string.gal);
            dPLText = dPLText + getString(R.string.mi);
            dPPText = dPPText + getString(R.string.mi);
        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Override for the default onBackPressed method
    //
    // If no changes had been made, or all inputs are empty, navigate back
    // If there are unsaved changes, give a dialog asking whether to keep editing or discard changes
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // load changes to input EditTexts
        readInputs();
        // handle navigation request
        if (!modified) {
            // With no touch on the fields and no calculation, back leaves at once, even
            // when fields hold loaded values.
            super.onBackPressed();
            finish();
            return;
        }
        // If there are modifications, prompt user to confirm they want to exit
        if (TextUtils.isEmpty(distanceText) &&
                TextUtils.isEmpty(priceText) &&
                TextUtils.isEmpty(priceLitreText) &&
                TextUtils.isEmpty(litresInput)) {
            // The fields were touched but all numeric inputs are now empty, so the editor closes
            // without a prompt and note or company edits are dropped.
            super.onBackPressed();
            finish();
        } else {
            // Only discard closes the editor; keep editing leaves everything as typed.
            DialogInterface.OnClickListener discardButClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If user clicked "discard" close the editor.
                    finish();
                }
            };
            //user has unsaved changes and chose to navigate away via back press. Ask user before discarding changes.
            showUnsavedChangesDialog(discardButClickListener);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // get user preferences for the measurement system
        prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // Shared Preference Editor for writing to shared preferences file
        prefsEditor = prefs.edit();
        prefsEditor.apply();

        // Call super
        super.onCreate(savedInstanceState);

        // populateFromCursor, setupClickListeners and the menu handlers all use views from this
        // layout.
        setContentView(R.layout.activity_editor);

        // Get the URI of the entry to edit from the intent
        Intent intent = getIntent();
        // This URI names the single row that is loaded, updated and deleted here. Without it,
        // delete does nothing.
        entryUri = intent.getData();

        setTitle(getString(R.string.editor_header_activity));
        // Call the initLoader in order to active the background task on a separate thread
        getLoaderManager().initLoader(0, null, this);

        // Retrieve views
        distanceEditText = findViewById(R.id.distanceField);
        // populateFromCursor writes to these views, so they must be assigned before the first load
        // result is delivered.
        priceEditText = findViewById(R.id.priceField);
        priceLitreEditText = findViewById(R.id.price_litre_edit_text);
        noteEditText = findViewById(R.id.note_edittext_calculator);
        companyEditText = findViewById(R.id.company_edittext_calculator);
        avgPricePerDistanceView = findViewById(R.id.average_price_p_distance_text_view);
        avgDistancePerPriceView = findViewById(R.id.average_distance_p_price_text_view);
        avgLitresPerDistanceView = findViewById(R.id.average_litres_p_distance_text_view);
        avgDistancePerLitreView = findViewById(R.id.average_distance_p_litre_text_view);
        scrollView = findViewById(R.id.calculator_scroll_view);
        litresPerDistanceLayout = findViewById(R.id.relativeLayoutLitresPerDistance);
        pricePerDistanceLayout = findViewById(R.id.relativeLayoutPricePerDistance);
        distancePerLitreLayout = findViewById(R.id.relativeLayoutDistancePerLitre);
        distancePerPriceLayout = findViewById(R.id.relativeLayoutDistancePerPrice);
        helpButton = findViewById(R.id.help_button);


        // set the touch listeners
        priceEditText.setOnTouchListener(touchListener);
        priceLitreEditText.setOnTouchListener(touchListener);
        distanceEditText.setOnTouchListener(touchListener);
        noteEditText.setOnTouchListener(touchListener);
        companyEditText.setOnTouchListener(touchListener);

        // These are views that will have different text depending on the measurement system set in settings
        captionLitresPerDistance = findViewById(R.id.average_caption_litres_p_distance);
        captionDistancePerLitre = findViewById(R.id.captionDistancePerLitre);
        litresPerDistanceUnit = findViewById(R.id.litres_p_distance_unit_calc);
        pricePerDistanceUnit = findViewById(R.id.price_p_distance_unit_calc);
        distancePerLitreUnit = findViewById(R.id.distance_p_litre_unit_calc);

        setupClickListeners();
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onCreate method calls this method to instantiate a cursor loader (Loader interface)
    // so we can track the db changes in real time
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Names must match those populateFromCursor and saveEntry use. getColumnIndex returns -1
        // for a name not in the cursor.
        String[] projection = {
                "_id",
                "dateTime",
                "distance",
                "price",
                "litres",
                "pricePLitre",
                "distancePLitre",
                "distancePPrice",
                "pricePDistance",
                "litresPDistance",
                "note",
                "company"
        };

        // The selection is null because the URI itself names one row.
        return new CursorLoader(this,   // Parent activity context
                entryUri,               // the row to retrieve
                projection,
                null,                  // selection criteria
                null,
                null // default sort order
        );
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Inflate the options menu
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_editor.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    //---------------------------------------------------------------------------------------------------------------------
    // onLoadFinished is called when an asynchronous load task is complete and its result data is ready to be published.
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Each delivery overwrites the fields with the stored values, including any the user has
        // typed since the last load.
        populateFromCursor(loader, (Cursor) data);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Override the onLoaderReset callback method because we implement the LoaderManager Callbacks interface
    // This is only called when the Loaded data is about to be reset, so we can get rid of the data
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onLoaderReset(Loader loader) {
        // Clear out the input fields by putting in empty String objects
        String empty = "";
        // Blanks the views so none keeps values from the cursor being released.
        distanceEditText.setText(empty);
        priceEditText.setText(empty);
        priceLitreEditText.setText(empty);
        // Set the results TextViews to empty text
        avgDistancePerPriceView.setText(empty);
        avgDistancePerLitreView.setText(empty);
        avgPricePerDistanceView.setText(empty);
        avgLitresPerDistanceView.setText(empty);
        // Set the quick note EditText field to empty text
        noteEditText.setText(empty);

        //  Set TextViews containing results to empty text
        avgPricePerDistanceView.setText(empty);
        avgDistancePerPriceView.setText(empty);
        avgLitresPerDistanceView.setText(empty);
        avgDistancePerLitreView.setText(empty);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // Handle the options menu actions
    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the options menu of this activity
        // Determine which menu item was clicked
        switch (item.getItemId()) {
            // Up menu
            case android.R.id.home:
                // If there are no changes, navigate home
                if (!modified) {
                    // Up skips the prompt only when nothing was touched or calculated.
                    NavUtils.navigateUpFromSameTask(EditorActivity.this);
                    return true;
                }
                // When user has unsaved changes and clicks the up navigation button, show a dialog and give them a choice to navigate away or not
                // Create a click listener to handle the user confirming that changes should be discarded.
                DialogInterface.OnClickListener discardButClickListener =
                        new DialogInterface.OnClickListener() {

                            // if user clicks "discard", navigate to parent activity
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NavUtils.navigateUpFromSameTask(EditorActivity.this);
                            }
                        };
                // User clicked "Up" button, with unsaved changes. Show a dialog that notifies them they have unsaved changes
                showUnsavedChangesDialog(discardButClickListener);
                return true;
            case R.id.action_delete_this:
                // pop a dialog to confirm deletion
                showDeleteDialog();
                return true;
            case R.id.action_refresh:
                // run the calculation with the input parameters
                userRunCalculator(null);
                return true;
            // Save needs at least one numeric input. The overwrite dialog recalculates from the
            // current fields before saving, so a prior calculation is not needed.
            case R.id.action_save:
                // If all inputs are empty, don't update entry, user gets error Message
                if (inputsEmpty())
                    Toast.makeText(this,
                            getString(R.string.error_insufficient_inputs),
                            Toast.LENGTH_SHORT).show();
                else
                    showOverwriteDialog();
                return true;
        }
        // Otherwise, do nothing and pass on the item to the default handler
        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------------------------------------------
    // A method that calls the input reader, converts input to float
    // Feeds the float into the calculator
    // If inputs are present, method updates the results views
    //
    // Used as the onClick handler of the refresh icon
    //---------------------------------------------------------------------------------------------------------------------
    public void userRunCalculator(View view){
        // inputsEmpty also refreshes the inputs that calculateResults reads below.
        if (inputsEmpty()) {
            // If all edittext fields were empty, don't run calculator method
            Toast.makeText(this,
                    getString(R.string.error_insufficient_inputs),
                    Toast.LENGTH_SHORT).show();
        }

        else {
            // Scroll to the top of the screen programmatically
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    // Posted to the view's queue, so the scroll runs after the pending layout
                    // changes from the new results.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            // Make keyboard disappear programmatically once run is hit
            try {
                InputMethodManager inputManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // getCurrentFocus() returns null when no view has focus. The resulting
                // NullPointerException is caught and logged, so the calculation still runs.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (NullPointerException e) {
                Log.e(TAG, e.toString());
            }

            // Marks the editor modified so leaving prompts. The entry itself is written only by
            // the overwrite dialog.
            calculateResults();
            showResults();
            // Mark the activity as modified
            modified = true;
        }
    }
}
