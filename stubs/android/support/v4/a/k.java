// Stand-in for the support library's fragment-holding activity under its short name: a framework
// Activity whose fragments the framework's FragmentManager holds.
package android.support.v4.a;

import android.app.Activity;

public class k extends Activity {

    /** Its fragment manager. */
    public o e() {
        return new o(getFragmentManager());
    }
}
