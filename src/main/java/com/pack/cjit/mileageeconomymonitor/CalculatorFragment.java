package com.pack.cjit.mileageeconomymonitor;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Displays the calculator screen
 */
public class CalculatorFragment extends Fragment {

    private static final String logTag = CalculatorFragment.class.getSimpleName();

    // Variables for inputs
    private int distanceSelection;
    private int priceLitreSelection;
    private int distanceUnitIndex;
    private int priceLitreUnitIndex;
    float initialOdometer, finalOdometer;
    float price;
    float distance;
    float priceLitre;
    float litres;
    float pricePer100Distance;
    float litresPer100Distance;
    float distancePerLitreValue;
    float distancePerPriceValue;
    String pricePerDistance;
    String litresPerDistance;
    String distancePerLitre;
    String distancePerPrice;
    String distanceResult;
    String priceLitreResult;
    String note, company;

    // Input references
    private SharedPreferences preferences;
    SharedPreferences.Editor prefsEditor;
    private Switch unitSwitch;
    private EditText distanceEditText;
    private EditText priceEditText;
    private EditText priceLitreEditText;
    private EditText odometerEditText;
    private EditText noteEditText, companyEditText;
    private Button calculateButton;

    // Variables for holding inputs
    private String distanceText;
    private String priceText;
    private String priceLitreText;
    private String finalOdometerText;
    private String prevOdometerText;

    // Spinners
    private Spinner distanceSpinner;
    private Spinner priceLitreSpinner;

    // TextViews
    private TextView pricePerDistanceView;
    private TextView distancePerPriceView;
    private TextView litresPerDistanceView;
    private TextView distancePerLitreView;
    private TextView distanceIndicatorView;
    private TextView priceLitreResultView;
    private TextView priceLitreHeaderView;
    private TextView prevOdometerLabel, headerView;

    // Layouts
    private LinearLayout result1Layout, result2Layout,afterSaveButtonsLayout, calculateButtonLayout;
    private RelativeLayout distancePerLitreLayout;
    private RelativeLayout pricePerDistanceLayout;
    private RelativeLayout litresPerDistanceLayout;
    private RelativeLayout distancePerPriceLayout;
    private RelativeLayout distanceIndicatorLayout;
    private ScrollView scrollView;

    // ImageViews
    private ImageView undoSaveButton;
    private ImageView gotoSummaryButton, editOdometerButton;
    private ImageView editButton;
    private ImageView clearAllButton;
    private ImageView helpButton;

    private SimpleDateFormat dateFormat;
    private long savedTime;
    private Uri savedEntryUri;

    // Flag variables
    private boolean odometerError;
    private boolean companyCleared, noteCleared;

    /**
     * Listens for changes made to the price EditText
     */
    private final TextWatcher priceWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Refreshes price, priceLitre and litres, and also priceText, which the focus listener
            // for this box relies on.
            readInputs();
            if (!TextUtils.isEmpty(priceLitreText)) {
                float result;

                // If the "price / litre" option is selected, calculates the litres and writes to screen
                if (priceLitreUnitIndex == 0)
                    result = price / priceLitre;

                    // Litres option is selected, calculates the price / litre
                else
                    result = price / litres;

                // Locale.ROOT keeps a dot as the decimal separator because readInputs parses this
                // text back with Float.parseFloat. Example: price 50 at 1.25 per litre gives 40.00
                // litres, and price 50 for 40 litres gives 1.25 per litre.
                priceLitreResult = String.format(Locale.ROOT, "%.2f", result);
                priceLitreResultView.setText(priceLitreResult);
            }
        }
    };
    /**
     * Listens for changes made to the price / litre or litres EditText
     */
    private final TextWatcher litresWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit, including the clearing done on focus, so priceLitreText stays
            // current for the focus listener.
            readInputs();
            if (!TextUtils.isEmpty(priceText)) {
                float result;

                // If "price / litre" option is selected, calculates the litres and writes to screen
                if (priceLitreUnitIndex == 0)
                    result = price / priceLitre;

                    // Litres option is selected, calculates the price / litre
                else
                    result = price / litres;

                priceLitreResult = String.format(Locale.ROOT, "%.2f", result);
                priceLitreResultView.setText(priceLitreResult);
            }
        }
    };

    /**
     * Removes the unit suffixes from the result texts based on the unit switch state
     */
    private void stripUnitSuffixes() {

        // Remove unit text from result if metric is selected
        if (unitSwitch.isChecked()) {
            // The cut counts must equal the lengths of the unit strings showResults appended for
            // the unit state tested here. Calling this twice on the same strings cuts digits
            // instead of units.
            pricePerDistance = pricePerDistance.substring(0, pricePerDistance.length() - 1);
            litresPerDistance = litresPerDistance.substring(0, litresPerDistance.length() - 3);
            distancePerLitre = distancePerLitre.substring(0, distancePerLitre.length() - 2);
            distancePerPrice = distancePerPrice.substring(0, distancePerPrice.length() - 2);
        }

        // Remove unit text from result if imperial is selected
        else {
            pricePerDistance = pricePerDistance.substring(0, pricePerDistance.length() - 1);
            litresPerDistance = litresPerDistance.substring(0, litresPerDistance.length() - 1);
            distancePerLitre = distancePerLitre.substring(0, distancePerLitre.length() - 2);
            distancePerPrice = distancePerPrice.substring(0, distancePerPrice.length() - 2);
        }
    }

    /**
     * Loads shared preferences from storage
     */
    private void loadPreferences() {

        // Sets boolean value to pass to unit switch state
        boolean unitDefault = true;
        // Defaults to metric (true) when nothing is stored. Every read of this key uses the same
        // default.
        boolean isChecked = preferences.getBoolean("unit_calculator", unitDefault);
        unitSwitch.setChecked(isChecked);

        // Writes unit texts for switch based on unit switch state
        if (isChecked) {
            unitSwitch.setText(R.string.km_L);
        } else {
            unitSwitch.setText(R.string.mi_gal);
        }

        // Gets index in arrays for spinners from preferences
        distanceUnitIndex = preferences.getInt("distanceSpinner", 0);
        priceLitreUnitIndex = preferences.getInt("priceLitreSpinner", 0);

        // These selections later fire the spinner listeners, which reload the distance and
        // price/litre boxes from preferences.
        distanceSpinner.setSelection(distanceUnitIndex);
        priceLitreSpinner.setSelection(priceLitreUnitIndex);

        // Gets note and company from preferences
        note = preferences.getString("note", null);
        noteEditText.setText(note);

        company = preferences.getString("company", null);
        companyEditText.setText(company);

        // Gets last price from preferences
        priceText = preferences.getString("price", null);
        priceEditText.setText(priceText);
    }

    /**
     * Sets listeners for inputs/ui components
     */
    private void setUpListeners() {

        priceEditText.addTextChangedListener(priceWatcher);
        priceLitreEditText.addTextChangedListener(litresWatcher);

        // Listens to changes made to companyEditText box, when the box loses or gains focus
        companyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // If the event is the box losing focus
                if (!hasFocus) {
                    // Gets text from EditText box
                    company = companyEditText.getText().toString();

                    // An empty box after editing means nothing was typed, so the stored name is
                    // restored. A long press sets companyCleared, so an intentional clear is saved
                    // as empty instead.
                    if (company.equals("") && !companyCleared) {
                        // Gets previous company name from preferences
                        company = preferences.getString("company", null);
                        // Sets EditText text to previous company name from preferences
                        companyEditText.setText(company);
                    }

                    else {
                        // Resets companyCleared flag
                        companyCleared = false;

                        prefsEditor.putString("company", company);
                        prefsEditor.apply();
                    }
                }

                // The event is the user selecting the text box, meaning user is editing text
                else {
                    // Clears content of EditText
                    companyEditText.setText("");
                }
            }
        });

        // Listens to changes made to noteEditText box, when the box loses or gains focus
        noteEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // If the event is the box losing focus
                if (!hasFocus) {
                    // Gets text from EditText box
                    note = noteEditText.getText().toString();

                    // Checks for empty notes
                    if (note.equals("") && !noteCleared) {

                        // Restores the stored note unless a long press cleared the box on purpose.
                        note = preferences.getString("note", null);
                        noteEditText.setText(note);
                    } else {
                        // Resets noteCleared flag
                        noteCleared = false;

                        prefsEditor.putString("note", note);
                        prefsEditor.apply();
                    }
                }
                // The event is the user selecting the text box, meaning user is editing text
                else {
                    // Clears content of EditText
                    noteEditText.setText("");
                }
            }
        });

        // Resets input TextBoxes on long click event of Note/Company EditText
        companyEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                companyEditText.setText("");
                company = "";
                companyEditText.setText(company);
                // Tells the focus listener to save the empty value instead of restoring the stored
                // one. The listener resets the flag after saving.
                companyCleared = true;
                Toast.makeText(getActivity(), getString(R.string.cleared), Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        // Resets input TextBoxes on long click event of Note/Company EditText
        noteEditText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                noteEditText.setText("");
                note = "";
                noteEditText.setText(note);
                // Tells the focus listener to save the empty note instead of restoring the stored
                // one.
                noteCleared = true;
                Toast.makeText(getActivity(), getString(R.string.cleared), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Listens to changes made to distanceEditText box, when the box loses or gains focus
        distanceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Trip mode (1) clears the box on focus and saves under "trip". Odometer mode
                // keeps the reading and saves under "prevOdo".
                if (distanceUnitIndex == 1) {
                    // the event is the user unselecting the text box
                    if (!hasFocus) {
                        if (distanceEditText.getText().toString().equals("")) {

                            // Gets previous distance from preferences
                            String prevDistance = preferences.getString("trip", null);
                            distanceEditText.setText(prevDistance);
                        } else {
                            prefsEditor.putString("trip", distanceEditText.getText().toString());
                            prefsEditor.apply();
                        }
                    }

                    // The event is the user selecting the text box, meaning user is editing text
                    else {
                        // Clears content of EditText
                        distanceEditText.setText("");
                    }
                }

                else {
                    // the event is the user unselecting the text box
                    if (!hasFocus) {
                        // After leaving the box in odometer mode it is always disabled. Changing
                        // the reading again needs the confirmation dialog of editOdometerButton.
                        if (distanceEditText.getText().toString().equals("")) {

                            // Gets previous odometer from preferences
                            String prevOdo = preferences.getString("prevOdo", null);
                            distanceEditText.setText(prevOdo);
                        }
                        else {
                            prefsEditor.putString("prevOdo", distanceEditText.getText().toString());
                            prefsEditor.apply();
                        }

                        // Disables the EditText
                        distanceEditText.setEnabled(false);
                        // Shows the edit button
                        editOdometerButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Click event for editOdometerButton
        editOdometerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prepares the dialog shown when edit odometer button is clicked
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.you_will_lose_odo);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Enables and requests focus for the EditText
                        distanceEditText.setEnabled(true);
                        distanceEditText.requestFocus();
                    }
                });

                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null)
                            dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        // Listens to changes made to priceEditText box, when the box loses or gains focus
        priceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // the event is the user unselecting the text box
                if (!hasFocus) {
                    // priceText is current here because every edit, including the clearing on
                    // focus, runs priceWatcher and so readInputs.
                    if (priceText.equals("")) {
                        // Gets previous price from preferences
                        String prevPrice = preferences.getString("price", null);
                        priceEditText.setText(prevPrice);
                    }
                    else {
                        prefsEditor.putString("price", priceText);
                        prefsEditor.apply();
                    }
                }

                // The event is the user selecting the text box, meaning user is editing text
                else {
                    // Clears content of EditText
                    priceEditText.setText("");
                }
            }
        });

        // Listens to changes made to priceLitreEditText box, when the box loses or gains focus
        priceLitreEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // the event is the user unselecting the text box
                    if (priceLitreText.equals("")) {
                        // Position 1 means litres are entered and position 0 means price per
                        // litre. The value is read from or written to the matching preference key.
                        if (priceLitreSelection == 1)
                            priceLitreText = preferences.getString("litres", null);

                        else if (priceLitreSelection == 0) {
                            priceLitreText = preferences.getString("priceLitre", null);
                        }
                        priceLitreEditText.setText(priceLitreText);
                    }

                    else {
                        if (priceLitreSelection == 1) {
                            prefsEditor.putString("litres", priceLitreText);
                        }

                        else if (priceLitreSelection == 0) {
                            prefsEditor.putString("priceLitre", priceLitreText);
                        }
                        prefsEditor.apply();
                    }
                }
                // The event is the user selecting the text box, meaning user is editing text
                else {
                    // Clears content of EditText
                    priceLitreEditText.setText("");
                }
            }
        });

        // Runs when unit switch state changes and sets text and unit option
        unitSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    prefsEditor.putBoolean("unit_calculator", true);
                    unitSwitch.setText(R.string.km_L);
                }
                else {
                    prefsEditor.putBoolean("unit_calculator", false);
                    unitSwitch.setText(R.string.mi_gal);
                }
                // apply() updates the in-memory preferences at once. setUpPriceLitreSpinner below
                // reads them to pick the metric or imperial array.
                prefsEditor.apply();

                Fragment summaryFragment = getFragmentManager().findFragmentByTag(getFragmentTag(1));

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.detach(summaryFragment);
                fragmentTransaction.attach(summaryFragment);
                fragmentTransaction.commit();

                // Re-populates the spinner with new unit options based on unit switch state
                setUpPriceLitreSpinner();

                // Updates previous result of the calculation
                if (result1Layout.getVisibility() == View.VISIBLE) {
                    // This runs only when results are showing. The old suffixes are cut and
                    // showResults appends the ones for the current unit state.
                    stripUnitSuffixes();
                    showResults();
                }
            }
        });

        // Sets listener to calculate button
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCalculateClick(v);
            }
        });

        // Sets listener to clearAll button
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.long_press_clear_all), Toast.LENGTH_SHORT).show();
            }
        });

        // Sets listener to clearAll button
        clearAllButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                resetInputs(v);
                Toast.makeText(getActivity(), getString(R.string.all_cleared), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        // Sets listener to undo button
        undoSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savedEntryUri is null before any insert and after a failed one, so there is
                // nothing to undo then.
                if (savedEntryUri != null)
                    confirmDelete();
            }
        });

        // Sets listener to go to summary button
        gotoSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent summaryIntent = new Intent(getActivity(), MainActivity.class);

                // Passes tag telling the summary view to display the summary as the first view
                summaryIntent.putExtra("from", 1);
                startActivity(summaryIntent);
            }
        });

        // Sets listener to edit button
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creates and starts EditorActivity activity
                Intent editorIntent = new Intent(getActivity(), EditorActivity.class);

                // Gets current entry (with saved index) and sets it as EditorActivity intent data
                editorIntent.setData(savedEntryUri);
                startActivity(editorIntent);
            }
        });

        // Sets listener to help button
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.help_toast), Toast.LENGTH_SHORT).show();
            }
        });

        // Sets listener to show toast on click of results
        litresPerDistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.lower_better_toast), Toast.LENGTH_SHORT).show();
            }
        });

        pricePerDistanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.lower_better_toast), Toast.LENGTH_SHORT).show();
            }
        });
        distancePerLitreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.higher_better_toast), Toast.LENGTH_SHORT).show();
            }
        });
        distancePerPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getActivity(), getString(R.string.higher_better_toast), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Deletes current entry and return inputs view to its initial state
     */
    private void deleteEntry() {
        // Deletes current entry from database and notifies confirmation
        int rowsDeleted = getActivity().getContentResolver().delete(savedEntryUri, null, null);

        // Show a toast message depending on whether or not the delete was successful
        // Checks if no rows were deleted then there was an error with the delete
        if (rowsDeleted == 0) {
            // No rows were deleted then there was an error with the delete
            Toast.makeText(getActivity(), getString(R.string.editor_delete_entry_failed), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.editor_delete_entry_successful), Toast.LENGTH_SHORT).show();
        }

        // Inputs are locked after a save, so this reset also unlocks them and brings back the
        // calculate button.
        resetInputs(null);
    }

    /**
     * Shows confirmation dialog, otherwise dismisses the dialog and continue editing this entry
     */
    private void confirmDelete() {

        // Prepares the dialog shown when delete button is clicked
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets up and populates the distance unit spinner
     */
    private void setUpDistanceSpinner() {

        // Creates arrayAdapter from the the string array to display choices on spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.distance_input_array_calculator, android.R.layout.simple_spinner_item);

        // Specifies the layout for the choices
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Applies the adapter to the spinner
        distanceSpinner.setAdapter(adapter);

        // Defines a listener for listening for any changes in spinner selection
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 is trip distance, and any other position is treated as odometer mode.
                distanceSelection = position;
                // If trip selected
                if (distanceSelection == 1) {
                    prevOdometerLabel.setVisibility(View.GONE);
                    odometerEditText.setVisibility(View.GONE);
                    headerView.setVisibility(View.GONE);
                    distanceUnitIndex = 1;

                    distanceEditText.setText("");
                    distanceEditText.setEnabled(true);
                    editOdometerButton.setVisibility(View.GONE);
                }

                // Odometer is selected
                else {
                    distanceUnitIndex = 0;
                    prevOdometerLabel.setVisibility(View.VISIBLE);
                    odometerEditText.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.VISIBLE);
                    // The stored reading becomes the starting odometer. A filled box is disabled
                    // so it changes only through the edit dialog.
                    prevOdometerText = preferences.getString("prevOdo", null);
                    distanceEditText.setText(prevOdometerText);
                    editOdometerButton.setVisibility(View.GONE);
                    // The EditText is disabled when not empty
                    if (!distanceEditText.getText().toString().equals("")) {
                        distanceEditText.setEnabled(false);
                        editOdometerButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Sets distance index to respective unit of currently selected item
                distanceUnitIndex = 1;

                prevOdometerLabel.setVisibility(View.GONE);
                odometerEditText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up and populates the priceLitreSpinner spinner
     */
    private void setUpPriceLitreSpinner() {

        ArrayAdapter<CharSequence> adapter;

        // Creates array adapter with metric units
        if (preferences.getBoolean("unit_calculator", true)) {
            adapter = ArrayAdapter.createFromResource(getActivity(),
                    R.array.price_litre_metric_array, android.R.layout.simple_spinner_item);
        }

        // Creates array adapter with Imperial units
        else {
            adapter = ArrayAdapter.createFromResource(getActivity(),
                    R.array.price_litre_imperial_array, android.R.layout.simple_spinner_item);
        }

        // Specifies the layout for the choices
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // Applies the adapter to the spinner
        priceLitreSpinner.setAdapter(adapter);

        // Defines a listener for listening for any changes in spinner selection
        priceLitreSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 means litres are entered and price per litre is derived. Otherwise
                // price per litre is entered and litres are derived. The result placeholder is
                // reset because the derived quantity changes.
                priceLitreSelection = position;
                // If litres input is selected
                if (priceLitreSelection == 1) {

                    // The header unit follows the unit preference as it stands when the selection
                    // is made.
                    if (preferences.getBoolean("unit_calculator", true))
                        priceLitreHeaderView.setText(R.string.price_litre_ppl);

                    else
                        priceLitreHeaderView.setText(R.string.price_litre_ppg);

                    priceLitreUnitIndex = 1;
                    priceLitreResultView.setText(R.string.empty_price_litre_text);

                    priceLitreText = preferences.getString("litres", null);
                    priceLitreEditText.setText(priceLitreText);
                }

                else {

                    if (preferences.getBoolean("unit_calculator", true))
                        priceLitreHeaderView.setText(R.string.price_litre_litre);

                    else
                        priceLitreHeaderView.setText(R.string.price_litre_gallon);

                    priceLitreUnitIndex = 0;
                    priceLitreResultView.setText(R.string.empty_price_litre_text);

                    priceLitreText = preferences.getString("priceLitre", null);
                    priceLitreEditText.setText(priceLitreText);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Sets distance index to trip and hides the odometer inputs
                distanceUnitIndex = 1;
                prevOdometerLabel.setVisibility(View.GONE);
                odometerEditText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Locks input Edittext boxes and Spinners after entry has been saved
     */
    private void lockInputs() {

        // resetInputs treats a disabled priceEditText as the saved state.
        odometerEditText.setEnabled(false);
        distanceEditText.setEnabled(false);
        priceEditText.setEnabled(false);
        priceLitreEditText.setEnabled(false);
        companyEditText.setEnabled(false);
        noteEditText.setEnabled(false);
        distanceSpinner.setEnabled(false);
        priceLitreSpinner.setEnabled(false);
        priceLitreResultView.setAlpha(0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retrieve preferences
        preferences = getActivity().getSharedPreferences(getString(R.string.shared_pref_id), Context.MODE_PRIVATE);
        // This editor is reused for every write in the fragment, and each change takes effect only
        // on apply().
        prefsEditor = preferences.edit();
        prefsEditor.apply();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_main_calculator, container, false);

        // Get references to input views
        distanceEditText = rootView.findViewById(R.id.distanceField);
        priceEditText = rootView.findViewById(R.id.priceField);
        priceLitreEditText = rootView.findViewById(R.id.price_litre_edit_text);
        prevOdometerLabel = rootView.findViewById(R.id.calc_prev_odometer_textview);
        odometerEditText = rootView.findViewById(R.id.odometerField);
        noteEditText = rootView.findViewById(R.id.note_edittext_calculator);
        priceLitreSpinner = rootView.findViewById(R.id.price_litre_spinner_calculator);
        distanceSpinner = rootView.findViewById(R.id.distanceSpinner);

        // Gets references to results Views
        pricePerDistanceView = rootView.findViewById(R.id.average_price_p_distance_text_view);
        distancePerPriceView = rootView.findViewById(R.id.average_distance_p_price_text_view);
        litresPerDistanceView = rootView.findViewById(R.id.average_litres_p_distance_text_view);
        distancePerLitreView = rootView.findViewById(R.id.average_distance_p_litre_text_view);
        distanceIndicatorView = rootView.findViewById(R.id.distance_indicator_text_view_calculator);
        priceLitreResultView = rootView.findViewById(R.id.price_litre_result_text_view_calculator);
        priceLitreHeaderView = rootView.findViewById(R.id.price_litre_header_text_view_calculator);
        companyEditText = rootView.findViewById(R.id.company_edittext_calculator);

        // Gets references to result layouts
        result1Layout = rootView.findViewById(R.id.result_1_linear_layout);
        result2Layout = rootView.findViewById(R.id.resut_2_linear_layout);
        distanceIndicatorLayout = rootView.findViewById(R.id.distance_indicator_relative_layout);

        // Gets reference to scrollview
        scrollView = rootView.findViewById(R.id.calculator_scroll_view);

        // Gets references to the buttons and layouts
        calculateButton = rootView.findViewById(R.id.calculate_save_button_calculator);
        clearAllButton = rootView.findViewById(R.id.clear_all_button);
        litresPerDistanceLayout = rootView.findViewById(R.id.relativeLayoutLitresPerDistance);
        pricePerDistanceLayout = rootView.findViewById(R.id.relativeLayoutPricePerDistance);
        distancePerLitreLayout = rootView.findViewById(R.id.relativeLayoutDistancePerLitre);
        distancePerPriceLayout = rootView.findViewById(R.id.relativeLayoutDistancePerPrice);
        undoSaveButton = rootView.findViewById(R.id.undo_save_button_calculator);
        gotoSummaryButton = rootView.findViewById(R.id.gotosummary_button_calculator);
        editButton = rootView.findViewById(R.id.edit_button_calculator);
        helpButton = rootView.findViewById(R.id.help_button);
        afterSaveButtonsLayout = rootView.findViewById(R.id.after_save_buttons_layout_calculator);
        calculateButtonLayout = rootView.findViewById(R.id.calculate_button_layout);
        headerView = rootView.findViewById(R.id.header_2_calculator);
        unitSwitch = rootView.findViewById(R.id.unit_switch_calculator);
        editOdometerButton = rootView.findViewById(R.id.edit_odo_button);

        // Shows calculate buttons when view shown
        calculateButtonLayout.setVisibility(View.VISIBLE);

        // Set listeners
        setUpListeners();

        // Sets up spinners
        setUpDistanceSpinner();
        // Listeners are attached before loadPreferences. Restoring the price text there already
        // runs priceWatcher, and its spinner selections go through the listeners set up here.
        setUpPriceLitreSpinner();

        // Instantiate SimpleDateFormat
        dateFormat = new SimpleDateFormat(" yyyy MMM dd HH:mm:ss ", Locale.getDefault());

        // Load previous input values from shared preferences into respective EditText boxes
        loadPreferences();

        return rootView;
    }

    /**
     * Reads values of inputs
     */
    public void readInputs() {
        // distanceUnitIndex follows the spinner here, but only the spinner listener sets
        // priceLitreUnitIndex.
        distanceUnitIndex = distanceSpinner.getSelectedItemPosition();
        distanceText = distanceEditText.getText().toString();
        priceText = priceEditText.getText().toString();
        priceLitreText = priceLitreEditText.getText().toString();
        String litresResultText = priceLitreResultView.getText().toString();

        // Read distance input from distance EditText
        if (!TextUtils.isEmpty(distanceText)) {

            // Read first odometer reading
            if (distanceUnitIndex == 0) {
                // An empty field leaves the earlier parsed value in place, because
                // hasMissingInputs checks the texts separately. If either odometer text fails to
                // parse, initialOdometer becomes -1 while finalOdometer keeps its last value.
                try {
                    prevOdometerText = distanceText;
                    initialOdometer = Float.parseFloat(distanceText);
                    finalOdometerText = odometerEditText.getText().toString();
                    finalOdometer = Float.parseFloat(finalOdometerText);
                }
                catch (NumberFormatException e) {
                    initialOdometer = -1;
                }
            }

            // Reads distance text
            else {

                try {
                    distance = Float.parseFloat(distanceText);
                } catch (NumberFormatException e) {
                    // Set distance to negative since the number isn't valid
                    distance = -1;
                }
            }
        }

        // Read price input from price EditText
        if (!TextUtils.isEmpty((priceText))) {

            try {
                price = Float.parseFloat(priceText);
            } catch (NumberFormatException e) {
                // Set price to negative since the number isn't valid
                price = -1;
            }
        }

        // Read volume input from volume EditText
        if (!TextUtils.isEmpty(priceLitreText)) {

            // Read priceLitre
            if (priceLitreUnitIndex == 0) {
                try {
                    priceLitre = Float.parseFloat(priceLitreText);
                    // The second value comes from the result view, so it is whatever the watchers
                    // last wrote there. If that text is not a number, both values become -1, which
                    // onCalculateClick rejects through priceLitre <= 0.
                    litres = Float.parseFloat(litresResultText);
                } catch (NumberFormatException e) {
                    // Set input price/litre to negative since the number isn't valid
                    priceLitre = -1;
                    litres = -1;
                }
            }

            // Read litres
            else {
                try {
                    litres = Float.parseFloat(priceLitreText);
                    priceLitre = Float.parseFloat(litresResultText);
                } catch (NumberFormatException e) {
                    // Set input litres to negative since the number isn't valid
                    priceLitre = -1;
                    litres = -1;
                }
            }
        }
    }

    /**
     * Saves inputs to database and shows prompt to user
     */
    public void saveEntry() {
        // Only this saved copy is trimmed. The focus listeners store the text as typed.
        note = noteEditText.getText().toString().trim();
        company = companyEditText.getText().toString().trim();

        // Gets current date and time, truncated to whole seconds
        try {
            String dateString = dateFormat.format(Calendar.getInstance().getTime());
            // Formatting and then parsing with a pattern that stops at seconds drops the
            // milliseconds, so 10:15:30.842 is stored as 10:15:30.000. Both steps use the same
            // pattern and locale, so the round trip parses. If parsing fails, savedTime keeps its
            // previous value, which is 0 before the first save.
            savedTime = dateFormat.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Creates values for writing to database
        ContentValues values = new ContentValues();
        // In odometer mode distance is the difference calculate computed. The result strings are
        // stored without unit suffixes because showResults runs afterwards.
        values.put("dateTime", savedTime);
        values.put("price", price);
        values.put("distance", distance);
        values.put("pricePLitre", priceLitre);
        values.put("litres", litres);
        values.put("litresPDistance", litresPerDistance);
        values.put("pricePDistance", pricePerDistance);
        values.put("distancePPrice", distancePerPrice);
        values.put("distancePLitre", distancePerLitre);
        values.put("note", note);
        values.put("company", company);

        // insert returns null on failure, which the toast below reports. In odometer mode the
        // final reading is stored below as prevOdo, so it becomes the starting reading of the next
        // entry.
        savedEntryUri = getActivity().getContentResolver().insert(ExpensesContract.EntryTable.CONTENT_URI, values);

        // Write distance input to shared preferences
        if (distanceUnitIndex == 1)
            prefsEditor.putString("trip", distanceText);

        // Write odometer input to shared preferences
        else
            prefsEditor.putString("prevOdo", odometerEditText.getText().toString());

        // Stores the last litres and price / litre values to preferences
        prefsEditor.putString("litres", String.format(Locale.ROOT, "%.2f", litres));
        // Locale.ROOT on the line above keeps a dot in the stored litres, so they parse back with
        // Float.parseFloat.
        prefsEditor.putString("priceLitre", priceLitreText);
        prefsEditor.apply();

        // Show a toast message depending on whether or not the insertion was successful
        if (savedEntryUri == null) {
            // If the new content URI is null, then there was an error with insertion.
            Toast.makeText(getActivity(), getString(R.string.save_input_data_failed),
                    Toast.LENGTH_SHORT).show();
        } else {
            // Otherwise, the insertion was successful and we can display a toast.
            Toast.makeText(getActivity(), getString(R.string.save_input_data_success),
                    Toast.LENGTH_SHORT).show();

            Log.v(logTag, "Logged. ");
        }
    }

    /**
     * Displays result of calculations. Called by onCalculateClick button method
     */
    public void showResults() {

        // The suffixes are appended to the stored strings themselves, so stripUnitSuffixes must
        // run before any second call. pricePerDistance always gets the currency unit, whatever the
        // unit state.
        if (preferences.getBoolean("unit_calculator", true)) {
            litresPerDistance += getString(R.string.L);
            distancePerLitre += getString(R.string.km);
            distancePerPrice += getString(R.string.km);
        }

        else {
            litresPerDistance += getString(R.string.gal);
            distancePerLitre += getString(R.string.mi);
            distancePerPrice += getString(R.string.mi);
        }
        pricePerDistance += getString(R.string.currency_unit);

        // Shows the price/100 distance in the UI
        pricePerDistanceView.setText(pricePerDistance);
        distancePerPriceView.setText(distancePerPrice);
        litresPerDistanceView.setText(litresPerDistance);
        distancePerLitreView.setText(distancePerLitre);

        // Enables the results and save button layout
        result1Layout.setVisibility(View.VISIBLE);
        result2Layout.setVisibility(View.VISIBLE);
        calculateButtonLayout.setVisibility(View.GONE);
        afterSaveButtonsLayout.setVisibility(View.VISIBLE);

        // If odometer input was selected, then show trip result
        if (distanceSelection == 0) {
            // distanceResult is meaningful only in odometer mode, where calculate derives the
            // distance.
            distanceIndicatorLayout.setVisibility(View.VISIBLE);
            distanceIndicatorView.setText(distanceResult);
        }
    }

    /**
     * Calculates the fuel economy and populates class-wide variables
     */
    public void calculate() {

        // If odometer is selected, calculates distance
        if (distanceUnitIndex == 0) {
            // Show error message when final odometer reading is not entered
            if (TextUtils.isEmpty(finalOdometerText)) {
                // hasMissingInputs already rejects an empty final reading before onCalculateClick
                // calls this. Returning here leaves odometerError as it was.
                String message = getString(R.string.error_require_final_odometer);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                return;
            }

            // Shows error when previous odometer reading is larger than final
            else if (initialOdometer > finalOdometer) {
                String message = getString(R.string.error_prev_odo_larger);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                // onCalculateClick skips saving while this is set. A later pass through the check
                // below, or a calculation in trip mode, clears it.
                odometerError = true;
                return;
            }

            // Example: readings 12500 and then 12900 give a distance of 400.
            odometerError = false;
            // Calculates the distance travelled
            distance = finalOdometer - initialOdometer;
        }

        // Trip mode has no readings to be in error
        else
            odometerError = false;

        // Calculates result values
        pricePer100Distance = price / distance * 100;
        // Float division never throws: a zero litres or price value gives Infinity or NaN here.
        // Example: distance 400, price 60 and 32 litres give 15.00 per 100, 8.00 litres per 100,
        // 12.50 per litre and 6.67 per price unit.
        litresPer100Distance = litres / distance * 100;
        distancePerLitreValue = distance / litres;
        distancePerPriceValue = distance / price;

        // Gets values to 2dp
        pricePerDistance = String.format(Locale.ROOT, "%.2f", pricePer100Distance);
        // Locale.ROOT keeps a dot as the decimal separator whatever the device locale. These bare
        // strings are what saveEntry stores.
        litresPerDistance= String.format(Locale.ROOT, "%.2f", litresPer100Distance);
        distancePerLitre = String.format(Locale.ROOT, "%.2f", distancePerLitreValue);
        distancePerPrice = String.format(Locale.ROOT, "%.2f", distancePerPriceValue);
        distanceResult = String.format(Locale.ROOT, "%.2f", distance);
    }

    /**
     * Validates the inputs, then calculates, saves and shows the result
     */
    public void onCalculateClick(View v) {

        // Shows error message when text boxes are empty
        if (hasMissingInputs()) {
            String errorMessage = getString(R.string.error_insufficient_inputs);
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
        }

        else {

            // Calculates the result
            calculate();

            // Checks odometer inputs to determine if an odometer reading input error has occurred
            if (!odometerError) {

                // Displays error prompts for false input
                if (distance <= 0 || price <= 0 || priceLitre <= 0) {

                    // Only an exact zero gets its own message. Negative values, which mark
                    // unparsable input as -1, get the generic one.
                    if (distance == 0) {
                        String message = getString(R.string.error_distance_zero);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    else {
                        String message = getString(R.string.error_false_inputs);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                }

                // Saves record and shows the result
                else {

                    // Hides the keyboard when button is clicked and shows result
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // From here the order matters. saveEntry stores the bare number strings.
                    // showResults then appends unit suffixes to those same strings. lockInputs
                    // disables priceEditText, which resetInputs reads as the saved state.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    // Saves record
                    saveEntry();

                    // Shows the calculation result and locks input boxes
                    showResults();
                    lockInputs();

                    // Posted so the scroll runs after the newly shown result layouts are measured.
                    // Scrolling now would use the old content height.
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });
                }
            }
        }

    }

    /**
     * Checks if any of the distance, price and price / litre inputs is empty,
     * and the final odometer input when odometer is selected
     */
    public boolean hasMissingInputs() {

        // Refreshes all texts first. The final odometer is required only in odometer mode.
        readInputs();

        // Returns true when any required EditTexts are empty
        return (TextUtils.isEmpty(distanceText) || TextUtils.isEmpty(priceText) || TextUtils.isEmpty(priceLitreText)
                || (distanceUnitIndex == 0 && TextUtils.isEmpty(finalOdometerText)));
    }

    /**
     * Resets the application to its original state by clearing all inputs and outputs,
     * and enables the calculate button and inputs
     */
    public void resetInputs(View view) {

        // Clears all inputs and outputs when user presses Reset button
        if (!priceEditText.isEnabled()) {
            // A disabled price box means lockInputs ran after a save. This branch therefore also
            // restores the pre-save layout and re-enables the inputs.
            odometerEditText.getText().clear();

            calculateButtonLayout.setVisibility(View.VISIBLE);
            result1Layout.setVisibility(View.GONE);
            result2Layout.setVisibility(View.GONE);
            distanceIndicatorLayout.setVisibility(View.GONE);
            afterSaveButtonsLayout.setVisibility(View.GONE);

            odometerEditText.setEnabled(true);
            priceEditText.setEnabled(true);
            priceLitreEditText.setEnabled(true);
            companyEditText.setEnabled(true);
            noteEditText.setEnabled(true);

            if (distanceUnitIndex == 1) {
                distanceEditText.setText("");
                distanceEditText.setEnabled(true);
            }

            else {
                // In odometer mode the box is refilled with the stored reading rather than
                // cleared.
                String previousOdometer = preferences.getString("prevOdo", null);
                distanceEditText.setText(previousOdometer);
            }

            distanceSpinner.setEnabled(true);
            priceLitreSpinner.setEnabled(true);
        }

        else {
            // Resets the EditText for previous odometer/trip
            if (distanceUnitIndex == 1) {
                distanceEditText.setText("");
            }

            else {
                String previousOdometer = preferences.getString("prevOdo", null);
                distanceEditText.setText(previousOdometer);
            }

            // Clearing these fires the text watchers, which recompute only while the other field
            // is still filled.
            priceEditText.setText("");
            priceLitreEditText.setText("");
            companyEditText.setText("");
            noteEditText.setText("");
        }
    }

    /**
     * Builds the tag of the pager fragment at the given position
     */
    public String getFragmentTag(int position) {
        // This must match the tag the pager gives its pages. Position 1 gives
        // "android:switcher:<viewpager id>:1".
        return "android:switcher:" + R.id.viewpager + ":" + position;
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.v(logTag, "Calculator onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        getLoaderManager().destroyLoader(0);
        Log.v(logTag, "Calculator onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(logTag, "Calculator onResume");
    }

    @Override
    public void onPause() {
        // Stores every non-empty input, but a saved entry's starting odometer, and then resets
        // the inputs. Empty boxes keep the values already in preferences.
        super.onPause();
        Log.v(logTag, "Calculator onPause");

        // Writes input to shared preferences when activity paused
        if (!TextUtils.isEmpty(distanceEditText.getText().toString())) {

            if (distanceUnitIndex == 1) {
                prefsEditor.putString("trip", distanceEditText.getText().toString());
            }

            // After a save the box still holds the starting reading, and saveEntry has already
            // stored the final one
            else if (priceEditText.isEnabled()) {
                prefsEditor.putString("prevOdo", distanceEditText.getText().toString());
            }
        }

        if (!TextUtils.isEmpty(priceEditText.getText().toString())) {
            prefsEditor.putString("price", priceEditText.getText().toString());
        }

        if (!TextUtils.isEmpty(priceLitreEditText.getText().toString())) {

            // The result view holds the derived counterpart. It shows litres when price per litre
            // was entered, and price per litre when litres were entered.
            if (priceLitreSelection == 0) {
                prefsEditor.putString("priceLitre", priceLitreEditText.getText().toString());
                prefsEditor.putString("litres", priceLitreResultView.getText().toString());
            }

            else {
                prefsEditor.putString("litres", priceLitreEditText.getText().toString());
                prefsEditor.putString("priceLitre", priceLitreResultView.getText().toString());
            }
        }

        if (!TextUtils.isEmpty(companyEditText.getText().toString())) {
            prefsEditor.putString("company", companyEditText.getText().toString());
        }

        if (!TextUtils.isEmpty(noteEditText.getText().toString())) {
            prefsEditor.putString("note", noteEditText.getText().toString());
        }

        // loadPreferences restores these positions.
        prefsEditor.putInt("distanceSpinner", distanceSpinner.getSelectedItemPosition());

        prefsEditor.putInt("priceLitreSpinner", priceLitreSpinner.getSelectedItemPosition());

        prefsEditor.apply();
        // This runs after apply(), so the values cleared here are already saved and are restored
        // from preferences.
        resetInputs(null);
    }
}
