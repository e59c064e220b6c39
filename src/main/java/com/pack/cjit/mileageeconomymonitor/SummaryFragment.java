package com.pack.cjit.mileageeconomymonitor;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

public class SummaryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String TAG = SummaryFragment.class.getSimpleName();
    /**
     * Used as the ORDER BY text for the query, e.g. "dateTime DESC" or "company ASC".
     */
    private String sortOrder;
    SummaryCursorAdapter adapter;
    private Spinner sortSpinner;
    private ImageView deleteAllButton;
    private SharedPreferences preferences;

    // set up an adapter and listener for sort spinner
    private void setupSortSpinner() {
        // create new spinner adapter and assign it to a spinner view
        ArrayAdapter<CharSequence> sortSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.sort_by_array_summary, android.R.layout.simple_spinner_item);
        sortSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sortSpinner.setAdapter(sortSpinnerAdapter);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Items come from R.array.sort_by_array_summary; the cast holds only while they
                // are plain strings.
                String selectedOption = (String) parent.getItemAtPosition(position);
                if (!TextUtils.isEmpty(selectedOption)) {
                    // DESC means to put latest to oldest
                    if (selectedOption.equals(getString(R.string.sort_by_dateTime))) {
                        sortOrder = "dateTime DESC";
                    } else {
                        sortOrder = "company ASC";
                    }
                    // restart loader to update the sort order
                    getLoaderManager().restartLoader(1, null, SummaryFragment.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // This only sets ascending date order for the next query; nothing runs the query
                // again here.
                sortOrder = "dateTime";
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // this is the new query to be passed to the cursor loader
        // table columns to return for each row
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
        // this loads all the data in the current sort order
        return new CursorLoader(getActivity(),   // parent actvity context
                ExpensesContract.EntryTable.CONTENT_URI,   // table to query
                projection,     // columns to return for each row
                null,         // selection criteria
                null,      // selection arguments
                sortOrder);   // sort order
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        // update delete all button visibility and sort spinner
        if (cursor.getCount() < 1) {
            deleteAllButton.setVisibility(View.GONE);
            sortSpinner.setVisibility(View.GONE);
        } else {
            deleteAllButton.setVisibility(View.VISIBLE);
            sortSpinner.setVisibility(View.VISIBLE);
        }
        // swapCursor does not close the old cursor, which stays owned by whoever delivered it.
        adapter.swapCursor(cursor);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the cursor is released.
        adapter.swapCursor(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same "PREFS" file as SummaryCursorAdapter.
        preferences = getActivity().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.activity_summary, container, false);

        // find the list object
        ListView listView = rootView.findViewById(R.id.summary_list_view);
        sortSpinner = rootView.findViewById(R.id.sortby_summary_spinner);
        deleteAllButton = rootView.findViewById(R.id.delete_all_button_summary);


        // set empty view for the list
        listView.setEmptyView(rootView.findViewById(R.id.empty_view));

        // create adapter and pass null cursor
        adapter = new SummaryCursorAdapter(getActivity(), null);
        listView.setAdapter(adapter);

        setupSortSpinner();

        // set up delete all button
        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });

        // Newest first until the spinner reports a selection.
        sortOrder = "dateTime DESC";
        // set up what happens when item is clicked
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // pass uri based on clicked item
                Intent intent = new Intent(getActivity(), EditorActivity.class);
                Uri currentMileageUri = ContentUris.withAppendedId(
                        ExpensesContract.EntryTable.CONTENT_URI, id);
                intent.setData(currentMileageUri);
                startActivity(intent);
            }
        });
        // Restores the position saved in onPause(). The spinner then reports a selection, which sets
        // sortOrder and runs the query again. Saved positions assume the array order stays fixed.
        sortSpinner.setSelection(preferences.getInt("sortBySpinner", 0));
        return rootView;
    }

    private void deleteAllSummaries() {
        // A null selection deletes every row.
        getActivity().getContentResolver().delete(ExpensesContract.EntryTable.CONTENT_URI, null, null);
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Resets the saved "companySpinner" position to the first item, since every entry is gone.
        prefsEditor.putInt("companySpinner", 0);
        prefsEditor.apply();
    }

    private void showDeleteAllDialog() {
        // create and show the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.delete_all_dialog_msg);
        builder.setPositiveButton(R.string.delete_all, new DialogInterface.OnClickListener() {
            // delete all entries
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllSummaries();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // cancel option keeps entries the same
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Id 1 is the same id used in the sort spinner listener.
        getLoaderManager().initLoader(1, null, this);
        Log.v(TAG, "Summary onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.v(TAG, "Summary onStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "Sumamry onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "Summary onPause");
        // save the state of the sort spinner in preferences
        SharedPreferences.Editor prefsEditor = preferences.edit();
        // Read back when the view is created again.
        prefsEditor.putInt("sortBySpinner", sortSpinner.getSelectedItemPosition());
        // apply preferences
        prefsEditor.apply();
    }
}
