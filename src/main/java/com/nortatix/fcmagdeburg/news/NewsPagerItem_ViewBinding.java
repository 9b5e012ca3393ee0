/*
 * Fills the six view fields of NewsPagerItem by id from the inflated layout and clears them again
 * on unbind; ButterKnife.bind in onCreateView is what calls this constructor.
 */
package com.nortatix.fcmagdeburg.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.views.WebViewEx;

public class NewsPagerItem_ViewBinding implements Unbinder {
  private NewsPagerItem target;

  public NewsPagerItem_ViewBinding(NewsPagerItem target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.textNewsViewerTitle, "field 'title'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.textNewsViewerText, "field 'text'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.textNewsViewerSubTitle, "field 'subtitle'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebViewEx.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView1, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    NewsPagerItem target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the fragment's references so the old views can be freed.
    target.image = null;
    target.title = null;
    target.text = null;
    target.subtitle = null;
    target.webView = null;
    target.scrollView = null;
  }
}
