/*
 * Hosts a four-page tab pager whose first page is the news dashboard and whose other three pages
 * are PictureViewer fragments that each load a fixed web address. MyAdapter builds or reuses the
 * child fragments by the tag the pager gives them. The page-change callbacks forward scrolling to
 * the title indicator and move back-press handling to whichever viewer page is showing. An
 * optional toolbar refresh item starts an update through UpdateHandler: message 0 starts
 * UpdateThread off the main thread, which runs the update service and then posts message 1 back so
 * the start fragment is replaced.
 */
package com.nortatix.fcmagdeburg.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;
import com.nortatix.fcmagdeburg.views.PictureViewer;
import com.viewpagerindicator.TitlePageIndicator;

public class DashboardPager extends DefaultViewPager implements Toolbar.OnMenuItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Fragment class names indexed by page position; its length sets the page count, and
     * getPageTitle reads mFragmentTitles at the same positions, so both arrays must stay the same
     * length.
     */
    private String[] mFragmentClasses;
    private String[] mFragmentTitles;
    private TitlePageIndicator indicator;
    private MyAdapter mAdapter;
    /**
     * Created in onViewCreated before the menu listener is registered, so a refresh started from
     * the toolbar item finds it set.
     */
    private UpdateHandler mUpdateHandler;

    public DashboardPager() {
        super();
        mFragmentClasses = new String[] {
                DashboardPagerNews.class.getName(),
                PictureViewer.class.getName(),
                PictureViewer.class.getName(),
                PictureViewer.class.getName()
        };

        mFragmentTitles = new String[] {
                "Startseite",
                "Matchcenter",
                "Facebook",
                "Twitter"
        };
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fabRemove(true, true);

        mAdapter = new MyAdapter(getChildFragmentManager());
        getViewPager().setAdapter(mAdapter);
        // Pull-to-refresh stays off on this pager; refreshing is only offered through the toolbar
        // item when the preference below is on.
        getSwipeRefreshLayout().setEnabled(false);

        // The indicator is part of the hosting activity's layout, not this fragment's view, so it
        // is looked up through getStartFragment().
        indicator = getStartFragment().findViewById(R.id.viewPagerIndicator);
        setPageIndicatorType(INDICATOR_TEXT);
        setPageIndicatorView(getViewPager());

        // With four pages at most three are off-screen, so a limit of 4 keeps every page alive
        // instead of destroying and recreating viewers while swiping.
        getViewPager().setOffscreenPageLimit(4);
        // Page events arrive here, and each callback forwards them to the indicator so the titles
        // follow the pager.
        getViewPager().setOnPageChangeListener(this);

        mUpdateHandler = new UpdateHandler();

        // The preference defaults to false, so without it no refresh item is shown.
        if (FileOperations.getPrefsBoolean(getActivity(), "prefs_show_refreshbutton", false)) {
            menuReplace(R.menu.actionbar_refresh, this);
            getSwipeRefreshLayout().setEnabled(false);
            getToolbar().setOnMenuItemClickListener(this);
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }

    @Override public void onPageScrollStateChanged(int state) {
        // Only once a page has settled are the viewer back-press listeners cleared and re-added on
        // the current page, which also starts its deferred load.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // getItem returns the fragment already attached under the pager's tag, or builds a new
            // one if none exists for that position.
            for (int i = 0; i < getViewPager().getChildCount(); i++) {
                Fragment f = ((MyAdapter)getViewPager().getAdapter()).getItem(i);
                if (f instanceof PictureViewer) {
                    ((PictureViewer)f).removeBackPressedListener();
                }
            }
            Fragment f = ((MyAdapter)getViewPager().getAdapter()).getItem(getViewPager().getCurrentItem());
            if (f instanceof PictureViewer) {
                PictureViewer p = (PictureViewer)f;
                p.loadOnDemand();
                p.addBackPressedListener();
            }
        }

        indicator.onPageScrollStateChanged(state);
    }

    /**
     * The spinner is turned on first; message 0 then shows the toast and starts the worker thread
     * on the handler's thread.
     */
    public void onRefresh() {
        setRefreshing(true);
        mUpdateHandler.sendEmptyMessage(0);
    }

    @Override public boolean onMenuItemClick(MenuItem item) {
        onRefresh();
        return true;
    }

    /**
     * Created on the main thread in onViewCreated, so the handler uses the main looper and message
     * 1 can touch views even though UpdateThread sends it from a background thread.
     */
    private class UpdateHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                case 0: {
                    Toast.makeText(getContext(), "Update gestartet", Toast.LENGTH_SHORT).show();
                    new UpdateThread().start();
                    break;
                }

                case 1: {
                    // If the fragment has lost its host while the update ran, the result is
                    // dropped and the spinner is left as it is.
                    if (getStartFragment() == null) {
                        return;
                    }
                    setRefreshing(false);
                    // Replacing the start fragment rebuilds the dashboard so the updated data is
                    // shown.
                    FragmentEditor.with(DashboardPager.this)
                            .setFragment(StartFragment.getStartFragmentClass(getContext()))
                            .replace();
                    break;
                }
            }
        }
    }

    /**
     * The update blocks, so it runs here; the result of updateEx is ignored and message 1 is sent
     * after it returns.
     */
    public class UpdateThread extends Thread {
        @Override public void run() {
            new UpdateService().updateEx(getContext());
            mUpdateHandler.sendEmptyMessage(1);
        }
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * Stored, but getItem looks fragments up through getChildFragmentManager() directly.
         */
        FragmentManager mManager;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            mManager = fm;
        }

        @Override public CharSequence getPageTitle(int position) {

            return mFragmentTitles[position];
        }

        @Override public int getCount() {

            return mFragmentClasses.length;
        }

        @Override public Fragment getItem(int position) {

            // Wir haben den Fragmentmanager von unserem eigenen Fragment d.h. unser Fragmentmanager muss übergeben werden
            Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position);
            // The tag has the form FragmentPagerAdapter uses, "android:switcher:" + view id + ":"
            // + position, so a page already added is returned instead of being instantiated a
            // second time.
            if (f != null) {
                return f;
            }

            // Position 0 gets an empty bundle; positions 1 to 3 get the URL type, their address,
            // the reload and new flags and LOADONDEMAND, so each viewer waits for loadOnDemand()
            // when its page settles.
            Bundle bundle = new Bundle();

            if (position == 1) {
                bundle.putInt("type", PictureViewer.TYPE_URL);
                bundle.putString("url", "http://appserver.example/test/test");
                bundle.putBoolean("reload", true);
                bundle.putBoolean("new", true);
                bundle.putBoolean("LOADONDEMAND", true);
            }

            if (position == 2) {
                bundle.putInt("type", PictureViewer.TYPE_URL);
                bundle.putString("url", "https://www.facebook.com/1.fcmagdeburg");
                bundle.putBoolean("reload", true);
                bundle.putBoolean("new", true);
                bundle.putBoolean("LOADONDEMAND", true);
            }

            if (position == 3) {
                bundle.putInt("type", PictureViewer.TYPE_URL);
                bundle.putString("url", "https://twitter.com/1_FCM");
                bundle.putBoolean("reload", true);
                bundle.putBoolean("new", true);
                bundle.putBoolean("LOADONDEMAND", true);
            }

            // The class comes from mFragmentClasses at the same position, so page 0 becomes the
            // news dashboard and the rest become viewers.
            return Fragment.instantiate(getStartFragment(), mFragmentClasses[position], bundle);
        }
    }

}
