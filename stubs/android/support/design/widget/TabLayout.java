// Stand-in for the design library's TabLayout: one tab a page, titled by the pager's adapter;
// tapping a tab shows its page at once, without scrolling to it, and the current page's tab is
// marked.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {
    private static final int SELECTED_COLOR = Color.rgb(0x1A, 0x3C, 0x8C);
    private static final int UNSELECTED_COLOR = Color.rgb(0x90, 0xA8, 0xD8);

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        for (int position = 0; position < viewPager.getAdapter().getCount(); position++) {
            final int page = position;
            TextView tab = new TextView(getContext());
            tab.setText(viewPager.getAdapter().getPageTitle(position));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page, false);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(this);
        onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * Does nothing here. The design library's TabLayout moves its selection indicator as the pager
     * scrolls.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        for (int index = 0; index < getChildCount(); index++) {
            TextView tab = (TextView) getChildAt(index);
            tab.setSelected(index == position);
            tab.setBackgroundColor(index == position ? SELECTED_COLOR : UNSELECTED_COLOR);
            tab.setTextColor(index == position ? Color.WHITE : Color.BLACK);
        }
    }
}
