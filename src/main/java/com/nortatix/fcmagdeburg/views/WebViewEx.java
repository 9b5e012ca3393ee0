/*
 * WebView whose canGoBack reports true only when the public dontOverrideGoBack flag is set and the
 * page history has an entry to go back to; the constructors pass straight to WebView.
 */
package com.nortatix.fcmagdeburg.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewEx extends WebView {
    /**
     * False by default, so canGoBack answers false until a caller sets this to true.
     */
    public boolean dontOverrideGoBack = false;

    public WebViewEx(final Context context) {
        super(context);
    }

    public WebViewEx(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewEx(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WebViewEx(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WebViewEx(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final boolean privateBrowsing
    ) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @Override
    public boolean canGoBack() {
        // Short-circuits, so the page history is not consulted while the flag is false.
        return dontOverrideGoBack && super.canGoBack();
    }
}
