// Stand-in for the support library's fragment transaction under its short name: hands on to the
// framework's android.app.FragmentTransaction, run in order as the support library runs it (so a
// detach and an attach in one transaction make the fragment's view anew).
package android.support.v4.a;

import android.app.FragmentTransaction;

public class u {
    private final FragmentTransaction transaction;

    u(FragmentTransaction transaction) {
        this.transaction = transaction;
        transaction.setReorderingAllowed(false);
    }

    /** Adds a fragment into the container with that id. */
    public u a(int containerViewId, j fragment) {
        transaction.add(containerViewId, fragment);
        return this;
    }

    /** Detaches a fragment. */
    public u b(j fragment) {
        transaction.detach(fragment);
        return this;
    }

    /** Attaches a fragment. */
    public u c(j fragment) {
        transaction.attach(fragment);
        return this;
    }

    /** Commits. */
    public int c() {
        return transaction.commit();
    }
}
