// Stand-in for the support library's fragment pager adapter under its short name: keeps each
// page's fragment in the framework's FragmentManager under the tag
// "android:switcher:<pager view id>:<position>".
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.ViewGroup;

public abstract class s {
    private final o fragmentManager;

    public s(o fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The page fragment at that position. */
    public abstract j a(int position);

    /** The page count. */
    public abstract int b();

    /** The page title at that position. */
    public abstract CharSequence c(int position);

    /** Adds each page that is missing into the pager, and shows the current page only. */
    public void showPage(ViewGroup pager, int current) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        for (int position = 0; position < b(); position++) {
            String tag = "android:switcher:" + pager.getId() + ":" + position;
            Fragment page = fragmentManager.manager.findFragmentByTag(tag);
            if (page == null) {
                page = a(position);
                transaction.add(pager.getId(), page, tag);
            }
            if (position == current) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        transaction.commit();
    }
}
