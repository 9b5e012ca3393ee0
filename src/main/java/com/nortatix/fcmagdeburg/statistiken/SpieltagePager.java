/*
 * Puts six Spieltage lists into a view pager with text tab titles, one page per title. The page
 * index is passed to each Spieltage as its ID, which selects that page's query.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;

public class SpieltagePager extends DefaultViewPager {

    private ViewPager view;
    /**
     * The order of titles must match the tab indexes handled in Spieltage.onCreateLoader: 0 all
     * games, 1 league, 2 first half, 3 second half, 4 cup, 5 friendlies.
     */
    private String[] mTitles = {"Alle Spiele", "Liga", "Hinrunde", "Rückrunde", "Pokal", "Testspiele"};
    private MyAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSwipeRefreshLayout().setEnabled(false);
        fabRemove(true, true);

        if (mAdapter == null)
            mAdapter = new MyAdapter(getChildFragmentManager());

        getViewPager().setAdapter(mAdapter);
        // Up to two pages on each side of the current one are kept alive, so nearby tabs keep
        // their loaded lists.
        getViewPager().setOffscreenPageLimit(2);
        setPageIndicatorType(INDICATOR_TEXT);
        setPageIndicatorView(getViewPager());
    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {

            // The tag copies the naming that FragmentPagerAdapter gives its pages
            // ("android:switcher:" plus view id plus position). An already added page is reused
            // instead of creating a duplicate, but only if the pager's view id is viewPagerBottom.
            Fragment page = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPagerBottom + ":" + position);
            if (page == null) {
                Bundle bundle = new Bundle();
                bundle.putInt(Spieltage.ID, position);
                bundle.putString(Spieltage.NAME, mTitles[position]);
                page = Fragment.instantiate(getActivity(), Spieltage.class.getName(), bundle);
            }

            return page;
        }

    }
}
