/*
 * Fills the four TextView fields of ViewHolderGame from a game row and clears them in unbind.
 * ButterKnife.bind in that holder's constructor reaches this class by its name. A missing id, or a
 * view of another type, makes the lookup throw with the quoted field named in the message.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class ViewHolderGame_ViewBinding implements Unbinder {
  private ViewHolderGame target;

  public ViewHolderGame_ViewBinding(ViewHolderGame target, View source) {
    this.target = target;

    target.textIndicator = Utils.findRequiredViewAsType(source, R.id.liveticker_table_games_indicator, "field 'textIndicator'", TextView.class);
    target.textDate = Utils.findRequiredViewAsType(source, R.id.liveticker_table_games_date, "field 'textDate'", TextView.class);
    target.textHome = Utils.findRequiredViewAsType(source, R.id.liveticker_table_games_home, "field 'textHome'", TextView.class);
    target.textResult = Utils.findRequiredViewAsType(source, R.id.liveticker_table_games_result, "field 'textResult'", TextView.class);
  }

  @Override
  public void unbind() {
    ViewHolderGame target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a repeated unbind throw the
    // IllegalStateException above.
    this.target = null;

    target.textIndicator = null;
    target.textDate = null;
    target.textHome = null;
    target.textResult = null;
  }
}
