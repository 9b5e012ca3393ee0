/*
 * Butter Knife binding for TestFragment.TestHolder: the constructor looks up testText by id in the
 * given view and fails if it is missing or not a TextView.
 */
package com.nortatix.fcmagdeburg.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class TestFragment$TestHolder_ViewBinding implements Unbinder {
  private TestFragment.TestHolder target;

  public TestFragment$TestHolder_ViewBinding(TestFragment.TestHolder target, View source) {
    this.target = target;

    target.testText = Utils.findRequiredViewAsType(source, R.id.testText, "field 'testText'", TextView.class);
  }

  @Override
  public void unbind() {
    TestFragment.TestHolder target = this.target;
    // Unbinding twice throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.testText = null;
  }
}
