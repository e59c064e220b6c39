/*
 * Supplies a pager with three pages, creating a new fragment for each position and a title from
 * string resources through the stored context. getItem sends 0 to the calculator, 1 to the summary
 * and any other position to the average fragment.
 */
package com.pack.cjit.mileageeconomymonitor;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the positions handled in getItem and getPageTitle, which are 0 to 2.
     */
    final int pageCount = 3;
    /**
     * Held only so getPageTitle can resolve localized title strings.
     */
    Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    // page fragment for the given position
    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new CalculatorFragment();
        } else if (position == 1) {
            return new SummaryFragment();
        } else {
            return new AverageFragment();
        }
    }

    // number of pages
    @Override
    public int getCount() {
        return pageCount;
    }

    // page title for the given position
    @Override
    public CharSequence getPageTitle(int position) {
        // Stays null for a position outside 0 to 2, because the switch has no default case.
        String title = null;
        switch(position) {
            case 0:
                title = context.getString(R.string.calculator_fragment_label);
                break;
            case 1:
                title = context.getString(R.string.summary_fragment_label);
                break;
            case 2:
                title = context.getString(R.string.average_fragment_label);
                break;
        }
        return title;
    }
}
