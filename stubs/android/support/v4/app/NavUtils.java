// Stand-in for the support library's NavUtils: goes up by starting the parent activity that the
// manifest names. The library's own asks the system to go up, which Robolectric leaves undone.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;

public final class NavUtils {

    private NavUtils() {
    }

    public static void navigateUpFromSameTask(Activity activity) {
        Intent upIntent = activity.getParentActivityIntent();
        // With no parent named, this throws NullPointerException, unlike the library's
        // IllegalArgumentException.
        upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(upIntent);
        activity.finish();
    }
}
