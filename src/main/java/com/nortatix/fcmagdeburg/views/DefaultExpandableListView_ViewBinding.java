/*
 * Binds DefaultExpandableListView's list field to the expandableListView1 view, after the parent
 * binding has filled the inherited DefaultFragment fields. unbind works in reverse: it clears the
 * list field, then lets DefaultFragment_ViewBinding clear the inherited ones. A second unbind
 * throws.
 */
package com.nortatix.fcmagdeburg.views;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DefaultExpandableListView_ViewBinding extends DefaultFragment_ViewBinding {
  private DefaultExpandableListView target;

  public DefaultExpandableListView_ViewBinding(DefaultExpandableListView target, View source) {
    // The parent constructor runs first, so the base layout fields are bound before the list
    // field.
    super(target, source);

    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.expandableListView1, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    DefaultExpandableListView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only this class's own field is cleared here; the inherited fields are left to the parent.
    target.expandableListView = null;

    // Clears the inherited fields and the parent's own target reference.
    super.unbind();
  }
}
