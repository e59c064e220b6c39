// Stand-in for the support library's fragment pager adapter under its short name: keeps each
// page's fragment in the framework's FragmentManager under the tag
// "android:switcher:<pager view id>:<position>". As with the pager's default offscreen limit of
// one, only the current page and its neighbours are attached: a page that leaves that range is
// detached (its view goes and it stops), and one that comes back into range is attached again
// (or added the first time), with a new view, and started.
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

    /**
     * Attaches the current page and its neighbours, adding each that is missing, detaches the
     * others, and shows the current page only.
     */
    public void showPage(ViewGroup pager, int current) {
        FragmentTransaction transaction = fragmentManager.manager.beginTransaction();
        // In order, as the support library runs it: reordered, a page without a view yet fails.
        transaction.setReorderingAllowed(false);
        for (int position = 0; position < b(); position++) {
            String tag = "android:switcher:" + pager.getId() + ":" + position;
            Fragment page = fragmentManager.manager.findFragmentByTag(tag);
            if (Math.abs(position - current) > 1) {
                if (page != null && !page.isDetached()) {
                    transaction.detach(page);
                }
                continue;
            }
            if (page == null) {
                page = a(position);
                transaction.add(pager.getId(), page, tag);
            } else if (page.isDetached()) {
                transaction.attach(page);
            }
            if (position == current) {
                transaction.show(page);
            } else {
                transaction.hide(page);
            }
        }
        // At once, as the support library's adapter does, so that the next call finds these pages.
        transaction.commitNow();
    }
}
