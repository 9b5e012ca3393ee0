/*
 * Fills the seven TextView fields of ViewHolderTable from a table row and clears them in unbind.
 * ButterKnife.bind in the holder's constructor reaches this class by its name. Each lookup throws
 * if its id is absent or names another view type, and the message names the quoted field. A row
 * layout therefore has to contain all seven ids.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class ViewHolderTable_ViewBinding implements Unbinder {
  private ViewHolderTable target;

  public ViewHolderTable_ViewBinding(ViewHolderTable target, View source) {
    this.target = target;

    target.textIndicator = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_indicator, "field 'textIndicator'", TextView.class);
    target.textPlace = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_place, "field 'textPlace'", TextView.class);
    target.textPlaceSymbol = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_symbol, "field 'textPlaceSymbol'", TextView.class);
    // The change view is stored in textPlaceBefore.
    target.textPlaceBefore = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_change, "field 'textPlaceBefore'", TextView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_name, "field 'textName'", TextView.class);
    target.textDiff = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_diff, "field 'textDiff'", TextView.class);
    target.textPoints = Utils.findRequiredViewAsType(source, R.id.liveticker_table_table_points, "field 'textPoints'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewHolderTable target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail with the exception above. The fields are
    // then nulled so the holder no longer references the row's views.
    this.target = null;

    target.textIndicator = null;
    target.textPlace = null;
    target.textPlaceSymbol = null;
    target.textPlaceBefore = null;
    target.textName = null;
    target.textDiff = null;
    target.textPoints = null;
  }
}
