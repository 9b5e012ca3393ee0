/*
 * ButterKnife binding for DefaultViewPager. It fills viewPager from the id viewPager1 in the
 * inflated view and clears it on unbind. The indicator fields are not bound here.
 */
package com.nortatix.fcmagdeburg.views;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DefaultViewPager_ViewBinding extends DefaultFragment_ViewBinding {
  private DefaultViewPager target;

  public DefaultViewPager_ViewBinding(DefaultViewPager target, View source) {
    super(target, source);

    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager1, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DefaultViewPager target = this.target;
    // Stops a second unbind from running.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;

    super.unbind();
  }
}
