/*
 * Shared base for the Robolectric screen tests. Before each test it makes AsyncTask and
 * support-loader work run on the calling thread. After that, start, tapTab, click and confirm,
 * each followed by idle, leave the screen showing loaded data. Helpers share one application
 * context and two SharedPreferences files. insertEntry fills the content provider with rows whose
 * derived columns are computed as the app's tests expect.
 */
package com.pack.cjit.mileageeconomymonitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pack.cjit.mileageeconomymonitor.data.ExpensesContract;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the screen tests share: loaders run at once, and helpers to open the app, read and type
 * into its views, and put entries in the provider.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runLoadersAtOnce() throws Exception {
        // Robolectric's paused AsyncTasks now run their background work inline on the caller's
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The support library's loaders run on its own pool: shut, it hands each load back to run
        // at once on the caller's thread
        Field pool = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor loaders = (ThreadPoolExecutor) pool.get(null);
        // The handler must be set before shutdown. From then on, every execute is rejected and the
        // handler runs that load inline instead.
        loaders.setRejectedExecutionHandler((load, executor) -> load.run());
        loaders.shutdown();
    }

    static void idle() {
        // Runs everything queued on the main looper, such as posted callbacks and loader
        // deliveries, before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    SharedPreferences prefs() {
        // Settings file the app reads, for example unit_calculator and companySpinner in the
        // summary tests.
        return context.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
    }

    SharedPreferences raterPrefs() {
        // The rater's file, named by a string resource and not a literal.
        return context.getSharedPreferences(context.getString(R.string.app_rater_pref), Context.MODE_PRIVATE);
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, resume and visible. idle then delivers
        // what those steps posted.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    MainActivity startMain() {
        return start(MainActivity.class, new Intent(context, MainActivity.class)).get();
    }

    /** The pager's page at that position, found by the tag the pager gives it. */
    static Fragment pageFragment(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A page
        // that was never created gives null, and page() then fails on getView.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    /** The view of the pager's page at that position. */
    static View page(FragmentActivity activity, int position) {
        return pageFragment(activity, position).getView();
    }

    static void tapTab(Activity activity, int position) {
        ((android.view.ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(position).performClick();
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the field, as a person does before typing, and types the text. */
    static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Presses the positive button of the alert dialog shown last. */
    static void confirm() {
        // Targets only the most recently shown AlertDialog. If none has been shown, there is
        // nothing to click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Installs an app of that package whose activity answers intents that match the filter. */
    void installApp(String packageName, IntentFilter filter) throws Exception {
        // The component's class name is the package plus ".Main". The shadow package manager only
        // needs the name to resolve intents.
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    Uri insertEntry(long dateTime, float distance, float price, float litres, String company) {
        ContentValues values = new ContentValues();
        values.put("dateTime", dateTime);
        values.put("distance", distance);
        values.put("price", price);
        values.put("litres", litres);
        // The derived columns come from the three inputs in float. Example: distance 300, price
        // 30, litres 25 gives pricePLitre 1.2, litresPDistance 25/300×100 ≈ 8.33, pricePDistance
        // 10, distancePLitre 12, distancePPrice 10. A zero divisor gives Infinity or NaN, not an
        // exception.
        values.put("pricePLitre", price / litres);
        values.put("litresPDistance", litres / distance * 100);
        values.put("pricePDistance", price / distance * 100);
        values.put("distancePLitre", distance / litres);
        values.put("distancePPrice", distance / price);
        values.put("note", "");
        values.put("company", company);
        // Returns the URI of the new row, which the editor test compares with the intent's data.
        return context.getContentResolver().insert(ExpensesContract.EntryTable.CONTENT_URI, values);
    }

    int entryCount() {
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor cursor = context.getContentResolver()
                .query(ExpensesContract.EntryTable.CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
