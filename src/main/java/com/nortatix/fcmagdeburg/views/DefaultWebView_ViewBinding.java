/*
 * ButterKnife binding for DefaultWebView. It looks up the required WebView by id webView1 when
 * created and nulls the field on unbind. After that, the parent binding releases its own views.
 */
package com.nortatix.fcmagdeburg.views;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.nortatix.fcmagdeburg.R;

public class DefaultWebView_ViewBinding extends DefaultFragment_ViewBinding {
  private DefaultWebView target;

  public DefaultWebView_ViewBinding(DefaultWebView target, View source) {
    super(target, source);

    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    DefaultWebView target = this.target;
    // A repeated unbind fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;

    super.unbind();
  }
}
