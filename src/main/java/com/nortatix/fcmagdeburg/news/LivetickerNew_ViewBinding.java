/*
 * Binds the seven view fields of LivetickerNew to views found under a source view, and unbind sets
 * them all back to null.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.TableLayout;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class LivetickerNew_ViewBinding implements Unbinder {
  private LivetickerNew target;

  public LivetickerNew_ViewBinding(LivetickerNew target, View source) {
    this.target = target;

    // Each lookup is optional and leaves the field null when the inflated layout lacks that id,
    // which is why LivetickerNew null-checks these views.
    target.viewLiveticker = Utils.findOptionalViewAsType(source, R.id.liveticker_webview, "field 'viewLiveticker'", WebView.class);
    target.viewCardGames = Utils.findOptionalViewAsType(source, R.id.liveticker_cardview_games, "field 'viewCardGames'", CardView.class);
    target.viewCardTable = Utils.findOptionalViewAsType(source, R.id.liveticker_cardview_table, "field 'viewCardTable'", CardView.class);
    target.viewTableGames = Utils.findOptionalViewAsType(source, R.id.liveticker_table_games, "field 'viewTableGames'", TableLayout.class);
    target.viewTableTable = Utils.findOptionalViewAsType(source, R.id.liveticker_table_table, "field 'viewTableTable'", TableLayout.class);
    target.swipeRefresh = Utils.findOptionalViewAsType(source, R.id.swipeRefreshLayout1, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.liveticker_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    LivetickerNew target = this.target;
    // A second unbind throws. The target reference is cleared before the fields are, so a later
    // call always fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewLiveticker = null;
    target.viewCardGames = null;
    target.viewCardTable = null;
    target.viewTableGames = null;
    target.viewTableTable = null;
    target.swipeRefresh = null;
    target.viewPager = null;
  }
}
