/*
 * Holds the four text views of one game row, bound by id through ButterKnife, and stores itself as
 * the row view's tag so a reused row can give it back.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

class ViewHolderGame {
  final View view;
  @BindView(R.id.liveticker_table_games_date)
  TextView textDate;
  @BindView(R.id.liveticker_table_games_indicator)
  TextView textIndicator;
  @BindView(R.id.liveticker_table_games_home)
  TextView textHome;
  @BindView(R.id.liveticker_table_games_result)
  TextView textResult;

  ViewHolderGame(View view) {
    ButterKnife.bind(this, view);
    this.view = view;
    this.view.setTag(this);
  }
}
