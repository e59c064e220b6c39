/*
 * Hosts a SummaryFragment inside a generic fragment-container layout and logs each lifecycle
 * transition at verbose level.
 */
package com.pack.cjit.mileageeconomymonitor;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

public class SummaryActivity extends FragmentActivity{
    /**
     * The tag comes from the class's simple name, so it follows a rename of the class.
     */
    private final static String TAG = SummaryActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call restores any saved fragments, which is why the check below can skip
        // adding another one.
        super.onCreate(savedInstanceState);
        // The layout must be set before the fragment is placed into R.id.fragment_container.
        setContentView(R.layout.activity_fragment_container);

        // After a recreate the framework has already restored the fragment
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SummaryFragment())
                    .commit();
    }

    /**
     * Each lifecycle override calls super before logging, because the framework throws if these
     * callbacks skip the superclass call.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.v(TAG, "on START");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v(TAG, "on STOP");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "on RESUME");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "on PAUSE");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v(TAG, "on DESTROY");
    }
}
