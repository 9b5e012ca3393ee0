/*
 * Fragment that shows a ViewPager from its own layout, with optional page indicators taken from
 * the hosting activity's layout. A subclass first calls setPageIndicatorType to look up an
 * indicator, then setPageIndicatorView to attach whichever indicators were found to a pager. Found
 * indicators are made visible on resume and hidden on detach. Pull-to-refresh is switched off as
 * soon as the view exists.
 */
package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class DefaultViewPager extends DefaultFragment {

    @BindView(R.id.viewPager1)
    ViewPager viewPager;
    public UnderlinePageIndicator lineIndicator;
    public TitlePageIndicator textIndicator;

    /**
     * Values accepted by setPageIndicatorType; any other number looks up nothing.
     */
    public static int INDICATOR_LINE = 1, INDICATOR_TEXT = 2;

    public DefaultViewPager() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.index_viewpager, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Runs after super.onViewCreated, so it overrides any enabled state the base class set
        // there.
        getSwipeRefreshLayout().setEnabled(false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }


    /**
     * Looks the indicator up in the activity, so the fragment must be attached. Calling it once
     * per type fills both fields.
     */
    protected void setPageIndicatorType(int type) {
        Logs.l(this, "ABF setPageIndicatorType");
        if (type == INDICATOR_LINE) {
            lineIndicator = getStartFragment().findViewById(R.id.indicator);
        }
        if (type == INDICATOR_TEXT) {
            textIndicator = getStartFragment().findViewById(R.id.viewPagerIndicator);
        }
    }

    /**
     * Indicators not yet found by setPageIndicatorType are skipped; call that method first.
     */
    protected void setPageIndicatorView(ViewPager viewPager) {
        Logs.l(this, "ABF setPageIndicatorView");
        if (lineIndicator != null) {
            lineIndicator.setViewPager(viewPager);
        }
        if (textIndicator != null) {
            textIndicator.setViewPager(viewPager);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logs.l(this, "ABF onResume");
        if (lineIndicator != null) {
            lineIndicator.setVisibility(View.VISIBLE);
        }
        if (textIndicator != null) {
            textIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logs.l(this, "ABF onDetach");
        if (lineIndicator != null) {
            lineIndicator.setVisibility(View.GONE);
        }
        if (textIndicator != null) {
            textIndicator.setVisibility(View.GONE);
        }
    }
}
