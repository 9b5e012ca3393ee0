package com.nortatix.fcmagdeburg.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.R;

public class DefaultWebView extends DefaultFragment {

    @BindView(R.id.webView1)
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.index_webview, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Fires for every scroll in the view tree. Pull-to-refresh is only enabled while the page
        // sits at the very top, so pulling down mid-page scrolls instead. This overrides any
        // enabled state set earlier.
        // The listener ends up on the window's observer, so onDestroyView takes it off again.
        getWebView().getViewTreeObserver().addOnScrollChangedListener(scrollListener);

    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            getSwipeRefreshLayout().setEnabled(getWebView().getScrollY() == 0);
        }
    };

    @Override
    public void onDestroyView() {
        // The view has left the window by now; the listener sits on the window's observer.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
    }

    public WebView getWebView() {
        return webView;
    }
}
