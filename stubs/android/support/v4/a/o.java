// Stand-in for the support library's fragment manager under its short name: hands on to the
// framework's android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class o {
    final FragmentManager manager;

    public o(FragmentManager manager) {
        this.manager = manager;
    }

    /** The fragment with that tag, or null. */
    public j a(String tag) {
        return (j) manager.findFragmentByTag(tag);
    }

    /** Begins a transaction. */
    public u a() {
        return new u(manager.beginTransaction());
    }
}
