/*
 * A ButterKnife binder fills StartFragment's view fields from a root view, so the activity can use
 * them once binding is done. Required views throw if missing, while nav_settings is optional.
 * unbind nulls the same fields, and a second call fails. mNavAbout is not bound here.
 */
package com.nortatix.fcmagdeburg.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.nortatix.fcmagdeburg.R;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

public class StartFragment_ViewBinding implements Unbinder {
  private StartFragment target;

  /**
   * Uses the window's decor view as the root, so the content view must already be set, as onCreate
   * does.
   */
  public StartFragment_ViewBinding(StartFragment target) {
    this(target, target.getWindow().getDecorView());
  }

  public StartFragment_ViewBinding(StartFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", RelativeLayout.class);
    target.mUnderlineIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mUnderlineIndicator'", UnderlinePageIndicator.class);
    target.mTitlePageIndicator = Utils.findRequiredViewAsType(source, R.id.viewPagerIndicator, "field 'mTitlePageIndicator'", TitlePageIndicator.class);
    target.mDetails = Utils.findRequiredViewAsType(source, R.id.details, "field 'mDetails'", FrameLayout.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'mNavigationView'", NavigationView.class);
    // Left null when absent; onCreate looks it up again in the drawer header.
    target.mNavSettings = Utils.findOptionalViewAsType(source, R.id.nav_settings, "field 'mNavSettings'", ImageView.class);
  }

  @Override
  public void unbind() {
    StartFragment target = this.target;
    // The target is cleared before the fields, so any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mProgressBar = null;
    target.mDrawerLayout = null;
    target.mToolbarLayout = null;
    target.mUnderlineIndicator = null;
    target.mTitlePageIndicator = null;
    target.mDetails = null;
    target.mAdView = null;
    target.mNavigationView = null;
    target.mNavSettings = null;
  }
}
