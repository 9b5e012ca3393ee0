package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

/**
 * Row holder for a table line. textPlaceBefore is bound to the change view, and the fields must
 * stay non-private so the binding can assign them.
 */
class ViewHolderTable {
  final View view;
  @BindView(R.id.liveticker_table_table_indicator)
  TextView textIndicator;
  @BindView(R.id.liveticker_table_table_place)
  TextView textPlace;
  @BindView(R.id.liveticker_table_table_symbol)
  TextView textPlaceSymbol;
  @BindView(R.id.liveticker_table_table_change)
  TextView textPlaceBefore;
  @BindView(R.id.liveticker_table_table_name)
  TextView textName;
  @BindView(R.id.liveticker_table_table_diff)
  TextView textDiff;
  @BindView(R.id.liveticker_table_table_points)
  TextView textPoints;

  ViewHolderTable(View view) {
    ButterKnife.bind(this, view);
    this.view = view;
    // Stored in the tag so a recycled row view gives back this holder.
    this.view.setTag(this);
  }
}
