/*
 * Hosts a three-page tab pager. Each page is an OnlinestatistikenItem that loads one entry of
 * mUrls, and the matching entry of mTitles is the tab text. The adapter reads both arrays by the
 * same position, so they must keep the same length and order. onViewCreated attaches the adapter,
 * keeps every page loaded and sets up the base class's text page indicator.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;

public class MdrPager extends DefaultViewPager {
    
    private String[] mTitles = {"Ergebnisse", "Tabelle", "Livestreams"};
    /**
     * Each path is passed as the "url" argument, and the item fragment appends it to its fixed
     * base address.
     */
    private String[] mUrls = {"mdr_liveticker.php", "mdr_tabelle.php", "mdr_livestream.php"};
    
    private MyAdapter mAdapter;

    public class MyAdapter extends FragmentPagerAdapter
    {
        public MyAdapter(FragmentManager manager)
        {
            super(manager);
        }

        @Override
        public int getCount()
        {
            return mTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position)
        {
            // FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + container
            // id + ":" + item id, and the item id defaults to the position. So when the pager's id
            // is R.id.viewpager, this finds a page that is already attached, e.g. position 1
            // matches the tag ending ":1". Otherwise a new instance is built below.
            Fragment f = MdrPager.this.getChildFragmentManager().findFragmentByTag("android:switcher:"+R.id.viewpager+":" + position);
            if (f != null)
                return f;
            Bundle b = new Bundle();
            b.putString("url", mUrls[position]);
            return Fragment.instantiate(MdrPager.this.getActivity(),
                    OnlinestatistikenItem.class.getName(), b);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Kept when the view is recreated, so a returning view reuses the same adapter on the same
        // child fragment manager.
        if (mAdapter == null)
            mAdapter = new MyAdapter(getChildFragmentManager());
        getViewPager().setAdapter(mAdapter);
        // A limit of 5 is more than the two neighbours that three pages need, so no page is torn
        // down when swiping between tabs.
        getViewPager().setOffscreenPageLimit(5);
        setPageIndicatorType(DefaultViewPager.INDICATOR_TEXT);
        setPageIndicatorView(getViewPager());
        fabRemove(true, true);
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
    }
}
