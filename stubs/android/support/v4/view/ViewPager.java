// Stand-in for the support library's ViewPager: its adapter holds the current page and its
// neighbours, and it shows the current one; pages change through setCurrentItem (the tabs), not by
// swiping.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.a.s;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private s adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Told which page is shown. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setAdapter(s adapter) {
        this.adapter = adapter;
        adapter.showPage(this, currentItem);
    }

    public s getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        adapter.showPage(this, item);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }
}
