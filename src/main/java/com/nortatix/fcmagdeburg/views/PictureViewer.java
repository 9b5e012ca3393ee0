/*
 * Web screen that shows either one image wrapped in a small HTML page or a full web page, chosen
 * from the fragment arguments read in onViewCreated. The same arguments decide which toolbar menus
 * are added, whether pull-to-refresh stays on, and whether loading waits for loadOnDemand. Pause
 * takes down the menu, the auto-refresh timer, the WebView and cookie syncing, and resume restores
 * each. Back presses walk the WebView history first, and a long press offers to open the pressed
 * link in another app.
 */
package com.nortatix.fcmagdeburg.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class PictureViewer extends DefaultWebView implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseActivity.OnBackPressedListener,
        Toolbar.OnMenuItemClickListener {

    /**
     * Argument keys; besides these, the code reads the plain keys "new", "reload", "type" and
     * "url".
     */
    public static final String ARGUMENT_SHOW_MENU = "SHOW_MENU";
    public static final String ARGUMENT_SHOW_MENU_REFRESH = "SHOW_MENU_REFRESH";
    public static final String ARGUMENT_LOAD_ON_DEMAND = "LOADONDEMAND";

    private boolean showMenu = false;
    private boolean showMenuRefresh = false;

    // AutoRefresh function
    private int autoRefresh = 0;

    /**
     * Values of the "type" argument. Anything but TYPE_URL, including a missing key, is shown as
     * an image.
     */
    public static int TYPE_IMG = 0, TYPE_URL = 1;

    // the String mUrl is for storing the webview's url to load it on demand
    private String mUrl;

    /**
     * Drives auto-refresh. It is cancelled and nulled on pause and whenever setTimer replaces it,
     * then rebuilt on resume from the stored interval.
     */
    private Timer timer;
    /**
     * Link under the last long press, captured before the context menu opens.
     */
    private String longPressUrl;

    public PictureViewer() {
    }

    public void addBackPressedListener() {
        // notify activity that this fragment wants to consume back presses
        getStartFragment().addOnBackPressedListener(this);
    }

    public void removeBackPressedListener() {
        // notify activity that this fragment doesn't want to consume back presses
        getStartFragment().removeOnBackPressedListener(this);
    }

    /**
     * Acts only once. If the WebView already has a URL, or onViewCreated stored no deferred URL,
     * nothing happens. Otherwise it swaps the placeholder text for the WebView and starts the
     * spinner.
     */
    public void loadOnDemand() {
        if (getWebView().getUrl() == null && mUrl != null) {
            getWebView().setVisibility(View.VISIBLE);
            getWebView().loadUrl(
                    mUrl);
            getSwipeRefreshLayout().setRefreshing(true);
            this.getTextView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        getWebView().reload();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the whole toolbar menu, not only the items added here, because onResume inflates
        // them again.
        if (showMenu || showMenuRefresh) {
            getToolbar().getMenu().clear();
        }
        // autoRefresh keeps the interval, so onResume can restart the timer.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        getWebView().onPause();
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With both flags set, both menus are inflated and this fragment handles clicks for
        // either.
        if (showMenu) {
            getToolbar().inflateMenu(R.menu.toolbar_webview);
            getToolbar().setOnMenuItemClickListener(this);
        }

        if (showMenuRefresh) {
            getToolbar().inflateMenu(R.menu.menu_toolbar_refresh);
            getToolbar().setOnMenuItemClickListener(this);
        }

        // Restarting goes through setTimer, so a toast appears on every resume while auto-refresh
        // is on.
        if (autoRefresh > 0) {
            setTimer(autoRefresh);
        }

        getWebView().onResume();
        CookieSyncManager.getInstance().startSync();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Wichtig um CookieSyncManager.getInstance().sync() aufzurufen...
        CookieSyncManager.createInstance(getContext());

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_SHOW_MENU)) {
            showMenu = getArguments().getBoolean(ARGUMENT_SHOW_MENU);
        }

        if (getArguments() != null && getArguments().containsKey(ARGUMENT_SHOW_MENU_REFRESH)) {
            showMenuRefresh = getArguments().getBoolean(ARGUMENT_SHOW_MENU_REFRESH);
        }

        fabRemove(true, true);

        getSwipeRefreshLayout().setOnRefreshListener(this);
        // Off for now; the last line of this method decides the final state from the "reload"
        // argument.
        getSwipeRefreshLayout().setEnabled(false);

        // The custom client is installed only when "new" is true. Without it, onPageFinished below
        // never runs, so nothing here stops the spinner or swaps the stop and refresh items back.
        if (getArguments().containsKey("new") && getArguments().getBoolean("new")) {
            getWebView().setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Map links and PDF files go to another app; if none can take the intent, the
                    // URL loads here instead. Returning true means the WebView does not load it on
                    // its own either way.
                    if (url.startsWith("http://maps.google.com") || url
                            .endsWith(".pdf")) {
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        } catch (Exception exception) {
                            getWebView().loadUrl(url);
                            setRefreshing(true);
                        }
                        return true;

                    } else if (url != null && url.startsWith("http")) {
                        // Pages from this one host skip the cache. The mode stays set for every
                        // later load as well.
                        if (url.contains("fcmapp.de")) {
                            getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                        }
                        // Loading by hand keeps http(s) links inside this WebView and shows the
                        // spinner and stop item. Other schemes return false and get the default
                        // handling.
                        getWebView().loadUrl(url);
                        setRefreshing(true);
                        setMenuItemVisibility(R.id.toolbar_webview_stop, true);
                        setMenuItemVisibility(R.id.toolbar_webview_refresh, false);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    setMenuItemVisibility(R.id.toolbar_webview_stop, false);
                    setMenuItemVisibility(R.id.toolbar_webview_refresh, true);
                    setRefreshing(false);
                    // Pull-to-refresh comes back only when the "reload" key exists, whatever its
                    // value.
                    getSwipeRefreshLayout().setEnabled(getArguments().containsKey("reload"));

                    CookieSyncManager.getInstance().sync();
                }

            });

        }

        // JavaScript and DOM storage are on for full pages. Zoom works by pinch with the on-screen
        // buttons hidden, and overview mode fits the page to the width.
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setSupportZoom(true);
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setDomStorageEnabled(true);
        getWebView().getSettings().setDisplayZoomControls(false);
        getWebView().getSettings().setLoadWithOverviewMode(true);

        // Registering again on each long press makes the context menu use the link just captured.
        // Returning false lets the long press go on to open that menu.
        webView.setOnLongClickListener(v -> {
            unregisterForContextMenu(webView);

            longPressUrl = webView.getHitTestResult().getExtra();

            registerForContextMenu(webView);

            return false;
        });

        // Restores back/forward history saved in onSaveInstanceState; the page then shown stays.
        if (savedInstance != null && getWebView().restoreState(savedInstance) != null) {
            // the restored page is shown; the start URL is not loaded over it
        } else if (getArguments().containsKey("type") && getArguments().getInt("type") == TYPE_URL) {     // URL
            // The URL is kept for loadOnDemand, and a placeholder text stands in for the hidden
            // WebView until then.
            if (getArguments().containsKey(ARGUMENT_LOAD_ON_DEMAND)) {      // Webseite erst auf Klick laden
                mUrl = getArguments().getString("url");
                getWebView().setVisibility(View.GONE);
                this.getTextView().setText("Seite wird geladen...");
                this.getTextView().setVisibility(View.VISIBLE);
            } else {
                getWebView().loadUrl(
                        getArguments().getString("url"));
            }
        } else {
            //noinspection ConstantConditions
            getWebView().loadDataWithBaseURL(FileOperations.forumBaseUrl, "<style>body{margin:0;padding:0;}</style><body><img src=\"" + TextUtils.htmlEncode(String.valueOf(getArguments()
                    .getString("url"))) + "\" />", "text/html", "utf-8", "");
        }

        //noinspection ConstantConditions
        getSwipeRefreshLayout().setEnabled(getArguments().containsKey("reload"));
    }

    /**
     * Always cancels the running timer first, so at most one exists. Zero only stores 0 and shows
     * a toast. Without an activity, a timer is created but nothing is scheduled.
     */
    private void setTimer(int seconds) {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        this.autoRefresh = seconds;
        if (seconds == 0) {
            Toast.makeText(getContext(), "AutoRefresh deaktivert", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "AutoRefresh aktivert", Toast.LENGTH_SHORT).show();

            this.timer = new Timer();
            if (this.getActivity() != null) {
                // Timer tasks run on the Timer's own thread, so the reload is posted to the UI
                // thread.
                final Runnable r = () -> getActivity().runOnUiThread(() -> getWebView().reload());

                // Both the first delay and the period are seconds * 1000 ms; for 30, reloads
                // happen at 30 s, 60 s, 90 s and so on.
                this.timer.scheduleAtFixedRate(new UiTask(r), seconds * 1000, seconds * 1000);
            }

        }
    }

    /**
     * Paired with onStop, so back presses reach this fragment only while it is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        // notify activity that this fragment wants to consume back presses
        getStartFragment().addOnBackPressedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // notify activity that this fragment doesn't want to consume back presses
        getStartFragment().removeOnBackPressedListener(this);
    }

    @Override
    public boolean OnBackPressed() {
        if (getWebView().canGoBack()) {
            getWebView().goBack();
            setRefreshing(true);
            setMenuItemVisibility(R.id.toolbar_webview_stop, true);
            setMenuItemVisibility(R.id.toolbar_webview_refresh, false);
            return true;
        }
        return false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the back/forward list, so onViewCreated restores it instead of loading the start
        // URL again.
        getWebView().saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.toolbar_webview_refresh:
                getWebView().reload();
                setMenuItemVisibility(R.id.toolbar_webview_stop, true);
                setMenuItemVisibility(R.id.toolbar_webview_refresh, false);
                return true;
            case R.id.toolbar_webview_stop:
                getWebView().stopLoading();
                setMenuItemVisibility(R.id.toolbar_webview_stop, false);
                setMenuItemVisibility(R.id.toolbar_webview_refresh, true);
                return true;
            case R.id.toolbar_webview_refresh_0:
                setTimer(0);
                return true;
            case R.id.toolbar_webview_refresh_30:
                setTimer(30);
                return true;
            case R.id.toolbar_webview_refresh_60:
                setTimer(60);
                return true;
            case R.id.toolbar_webview_refresh_120:
                setTimer(120);
                return true;
            case R.id.toolbar_webview_refresh_300:
                setTimer(300);
                return true;
            case R.id.toolbar_forum_start:
                getWebView().loadUrl("http://www.fcmfanshop.de/forum/");
                return true;
            case R.id.toolbar_forum_active:
                getWebView().loadUrl("http://www.fcmfanshop.de/forum/search.php?search_id=active_topics");
                return true;
            case R.id.toolbar_forum_unanswered:
                getWebView().loadUrl("http://www.fcmfanshop.de/forum/search.php?search_id=unanswered");
                return true;
            case R.id.toolbar_forum_unread:
                getWebView().loadUrl("http://www.fcmfanshop.de/forum/search.php?search_id=unreadposts");
                return true;
            case R.id.toolbar_webview_refresh_tickerchoice:
                getWebView().loadUrl("http://fcm-live.de/liveticker.html");
                return true;
        }
        return false;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add("Extern öffnen")
                .setOnMenuItemClickListener(menuItem -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(longPressUrl));
                        startActivity(intent);
                    } catch (Exception exception) {
                        Toast.makeText(getActivity(), "keine Browser-App gefunden.", Toast.LENGTH_LONG).show();
                    }
                    return true;
                });
    }

    /**
     * Wraps a Runnable as a TimerTask, so it runs on the Timer's background thread.
     */
    static class UiTask extends TimerTask {
        final Runnable runnable;

        UiTask(final Runnable r) {
            this.runnable = r;
        }

        public void run() {
            this.runnable.run();
        }
    }
}
