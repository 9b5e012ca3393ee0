package com.nortatix.fcmagdeburg.statistiken;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

/**
 * Binds the five ViewHolder fields by view id. findRequiredViewAsType throws, naming the field, if
 * a view is missing or has another type.
 */
public class Spieltage$SpieltageAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Spieltage.SpieltageAdapter.ViewHolder target;

  public Spieltage$SpieltageAdapter$ViewHolder_ViewBinding(
      Spieltage.SpieltageAdapter.ViewHolder target, View source) {
    this.target = target;

    target.spieltagwappen = Utils.findRequiredViewAsType(source, R.id.spieltagWappen, "field 'spieltagwappen'", ImageView.class);
    target.spieltage_text_spieltag = Utils.findRequiredViewAsType(source, R.id.spieltage_text_spieltag, "field 'spieltage_text_spieltag'", TextView.class);
    target.spieltage_text_datum = Utils.findRequiredViewAsType(source, R.id.spieltage_text_datum, "field 'spieltage_text_datum'", TextView.class);
    target.spieltage_text_gegner = Utils.findRequiredViewAsType(source, R.id.spieltage_text_gegner, "field 'spieltage_text_gegner'", TextView.class);
    target.spieltage_text_ergebnis = Utils.findRequiredViewAsType(source, R.id.spieltage_text_ergebnis, "field 'spieltage_text_ergebnis'", TextView.class);
  }

  @Override
  public void unbind() {
    Spieltage.SpieltageAdapter.ViewHolder target = this.target;
    // target is cleared before the fields, and any later unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the holder no longer holds references to its views.
    target.spieltagwappen = null;
    target.spieltage_text_spieltag = null;
    target.spieltage_text_datum = null;
    target.spieltage_text_gegner = null;
    target.spieltage_text_ergebnis = null;
  }
}
