/*
 * Shows a live ticker: a WebView that loads a ticker page, plus two TableLayouts (a standings
 * table and a game list) filled from a JSON download. The layout comes from the "layout" argument;
 * when that layout holds a ViewPager, the three layouts in layouts become pager pages, and the
 * WebView and tables are looked up inside them. Toolbar items either set an auto-refresh period,
 * whose Timer reloads the WebView and repeats the download, or replace this fragment with a new
 * instance using another layout. The timer and the WebView pause in onPause and resume in
 * onResume, and back presses walk the WebView history first.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.Download;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.views.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * The back listener is registered only between onStart and onStop, the refresh listener only when
 * a SwipeRefreshLayout is bound, and the toolbar menu listener again on each onResume.
 */
public class LivetickerNew extends Fragment implements BaseActivity.OnBackPressedListener,
        SwipeRefreshLayout.OnRefreshListener,
        Toolbar.OnMenuItemClickListener {

    /**
     * The bindings are optional, so any of these fields is null when the chosen layout lacks that
     * id; in pager layouts the WebView and both tables are reassigned in onViewCreated.
     */
    @BindView(R.id.liveticker_webview) WebView viewLiveticker;
    @BindView(R.id.liveticker_cardview_games) CardView viewCardGames;
    @BindView(R.id.liveticker_cardview_table) CardView viewCardTable;
    @BindView(R.id.liveticker_table_games) TableLayout viewTableGames;
    @BindView(R.id.liveticker_table_table) TableLayout viewTableTable;
    @BindView(R.id.swipeRefreshLayout1) SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.liveticker_pager) ViewPager viewPager;

    ViewGroup root;

    /**
     * These are the pages the pager adapter inflates, in this order, so pager position 1 is the
     * second entry.
     */
    int[] layouts = new int[] {
            R.layout.fragment_liveticker_1,
            R.layout.fragment_liveticker_2,
            R.layout.fragment_liveticker_3,
    };

    /**
     * This start value is always overwritten in onCreateView by the "layout" argument.
     */
    int currentLayout = layouts[1];

    /**
     * Set from the WebView hit test on each long press and read by the context menu's
     * open-externally item.
     */
    private String longPressUrl;
    private Timer timer;
    /**
     * The auto-refresh period in seconds, where 0 means off. It outlives the Timer, which onPause
     * cancels, so onResume can schedule it again.
     */
    private int autoRefresh = 0;

    /**
     * Holder i is reused for entry i on every later download. Rows are only appended, never
     * removed, so the views are inflated once and then updated in place.
     */
    List<ViewHolderTable> listTable = new ArrayList<>();
    List<ViewHolderGame> listGame = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = container;
        // Requires a non-null arguments Bundle, which loadFragment always supplies; a Bundle
        // without the "layout" key falls back to the second layout.
        currentLayout = getArguments().getInt("layout", R.layout.fragment_liveticker_2);
        View v = inflater.inflate(currentLayout, container, false);
        ButterKnife.bind(this, v);



        if (viewPager != null) {
            // With three pages and a limit of 2, every page stays within reach of any selected
            // page, so none is destroyed while swiping.
            viewPager.setOffscreenPageLimit(2);

            viewPager.setAdapter(new ViewPagerAdapter());

            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    // Only page index 1 pauses the WebView; selecting either other page resumes
                    // it.
                    if (position == 1) {
                        getWebView().onPause();
                    } else {
                        getWebView().onResume();
                    }
                }
            });
        }



        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop, so back presses reach this fragment only while it is
        // started.
        getStartFragment().addOnBackPressedListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        getStartFragment().removeOnBackPressedListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The menu is inflated on every resume; onPause clears it, so the items are not added
        // twice.
        getToolbar().inflateMenu(R.menu.menu_toolbar_refresh);
        getToolbar().setOnMenuItemClickListener(this);
        // Restarts the timer that onPause cancelled, with the stored period; setTimer also shows
        // its toast again.
        if (autoRefresh > 0) {
            setTimer(autoRefresh);
        }

        if (getWebView() != null) {
            getWebView().onResume();
        }
        // Needs the instance created in onViewCreated, which runs before onResume; onPause stops
        // the sync.
        CookieSyncManager.getInstance().startSync();
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter constructor has already added all pages as children of the pager, so these
        // lookups find the views inside the pages and replace whatever ButterKnife bound.
        if (viewPager != null) {
            viewLiveticker = viewPager.findViewById(R.id.liveticker_webview);
            viewTableGames = viewPager.findViewById(R.id.liveticker_table_games);
            viewTableTable = viewPager.findViewById(R.id.liveticker_table_table);
        }


        // Runs before the WebView check below, so the tables are filled even in layouts without a
        // WebView.
        DownloadStats();

        CookieSyncManager.createInstance(getContext());

        if (swipeRefresh != null) {
            setRefreshLayout(swipeRefresh);
            getSwipeRefreshLayout().setOnRefreshListener(this);
            // If the layout has no WebView, the early return below skips the re-enable at the end,
            // so swipe-to-refresh stays off.
            getSwipeRefreshLayout().setEnabled(false);
        }

        if (getWebView() == null) {
            return;
        }

        getWebView().setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://maps.google.com") || url.endsWith(".pdf")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e) {
                        getWebView().loadUrl(url);
                        setRefreshing(true);
                    }

                } else if (url.startsWith("http")) {
                    if (url.contains("clubapp.example")) {
                        // The cache mode is never reset, so once such a URL is seen, every later
                        // load in this WebView also skips the cache.
                        getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    }
                    getWebView().loadUrl(url);
                    setRefreshing(true);
                } else {
                    return false;
                }
                return true;
            }

            // Ends every load: it stops the spinner started by the loads above, enables
            // swipe-to-refresh and flushes cookies.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setRefreshing(false);
                if (getSwipeRefreshLayout() != null) {
                    getSwipeRefreshLayout().setEnabled(true);
                }
                CookieSyncManager.getInstance().sync();
            }
        });

        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setSupportZoom(true);
        getWebView().getSettings().setJavaScriptEnabled(true);
        getWebView().getSettings().setBuiltInZoomControls(true);
        getWebView().getSettings().setDomStorageEnabled(true);
        // Hides the on-screen zoom buttons while pinch zoom stays enabled by the built-in zoom
        // controls.
        getWebView().getSettings().setDisplayZoomControls(false);
        getWebView().getSettings().setLoadWithOverviewMode(true);

        getWebView().setOnLongClickListener(v -> {
            // Unregistering and registering around the hit-test read makes the context menu built
            // for this press see the new longPressUrl. Returning false leaves the long click
            // unconsumed, so the view goes on to show that context menu.
            unregisterForContextMenu(getWebView());
            longPressUrl = getWebView().getHitTestResult().getExtra();
            registerForContextMenu(getWebView());

            return false;
        });

        if (savedInstanceState != null) {
            // The loadUrl below still runs after a restore, so the start page replaces the
            // restored page.
            getWebView().restoreState(savedInstanceState);
        }
        getWebView().loadUrl("http://1.matchfeed.example/liveticker.html");


        if (getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setEnabled(true);
        }

    }


    @Override
    public void onRefresh() {
        if (getWebView() != null) {
            // The spinner shown by the swipe gesture is stopped in onPageFinished once the reload
            // completes.
            getWebView().reload();
        }
    }

    private WebView getWebView() {
        return viewLiveticker;
    }

    @Override
    public boolean OnBackPressed() {
        // Returns true to consume the back press only while the WebView has history; false lets
        // the next listener handle it.
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            setRefreshing(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each refresh item passes its period in seconds to setTimer; 0 cancels auto-refresh.
        switch (item.getItemId()) {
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
            case R.id.toolbar_webview_refresh_tickerchoice:
                if (getWebView() != null) {
                    // Loads a different ticker page in the same WebView without touching the
                    // timer.
                    getWebView().loadUrl("http://matchfeed.example/liveticker.html");
                }
                return true;

            case R.id.toolbar_layout_1:
                // Each layout item replaces this fragment with a fresh instance, so autoRefresh
                // starts at 0 again. Only a layout containing the pager uses the three pages from
                // layouts.
                return loadFragment(R.layout.fragment_liveticker_1);
            case R.id.toolbar_layout_2:
                return loadFragment(R.layout.fragment_liveticker_2);
            case R.id.toolbar_layout_3:
                return loadFragment(R.layout.fragment_liveticker_3);
            case R.id.toolbar_layout_4:
                return loadFragment(R.layout.fragment_liveticker_4);
            case R.id.toolbar_layout_5:
                return loadFragment(R.layout.fragment_liveticker_5);
            case R.id.toolbar_layout_6:
                return loadFragment(R.layout.fragment_liveticker_6);
        }

        return false;
    }

    private boolean loadFragment(int layout) {
        // Of these keys, onCreateView reads only "layout"; the other two are not read in this
        // class.
        Bundle b = new Bundle();
        b.putInt("layout", layout);
        b.putString("liveticker", "asd");
        b.putInt("refresh", 1);
        FragmentEditor.with(this)
                .setFragment(LivetickerNew.class)
                .setBundle(b)
                .replace();
        // Returns true so the menu click counts as handled.
        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Opens longPressUrl in another app; any exception from the parse or from startActivity,
        // such as no app to handle it, ends in the toast instead of a crash.
        menu.add("Extern öffnen").setOnMenuItemClickListener(item -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(longPressUrl));
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "keine Browser-App gefunden.", Toast.LENGTH_LONG).show();
            }
            return true;
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the Timer is dropped; autoRefresh keeps its period for onResume.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        getToolbar().getMenu().clear();

        if (getWebView() != null) {
            getWebView().onPause();
        }
        CookieSyncManager.getInstance().stopSync();
    }



    private void setTimer(int autoRefresh) {
        // Cancelling first means a new choice replaces the old schedule instead of running beside
        // it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.autoRefresh = autoRefresh;


        if (autoRefresh == 0) {
            Toast.makeText(getContext(), "AutoRefresh deaktivert", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "AutoRefresh aktivert", Toast.LENGTH_SHORT).show();
            // Example: a period of 30 schedules the first run after 30000 ms and then one every
            // 30000 ms. The task runs on the Timer's own thread, so the reload and download are
            // posted to the UI thread. If there is no activity at this moment, a Timer is created
            // but nothing is scheduled.
            timer = new Timer();
            if (getActivity() != null) {
                timer.scheduleAtFixedRate(new UiTask(() -> getActivity().runOnUiThread(() -> {
                    if (getWebView() != null) {
                        getWebView().reload();
                    }
                    DownloadStats();
                })), autoRefresh * 1000, autoRefresh * 1000);
            }
        }
    }


    /**
     * Fetches a JSON array on a new thread; element 0 holds the standings rows and element 1 the
     * game rows. All view and holder-list work happens inside runOnUiThread, so overlapping
     * downloads (for example the first call and a timer tick) apply their updates one after
     * another. Failures are only logged.
     */
    public void DownloadStats() {
        if (listTable == null || listGame == null) {
            return;
        }

        new Thread(() -> {
            try {
                JSONArray array = new JSONArray(Download.fetchString("http://android.clubapp.example/mdr_tabelle_live.php"));

                JSONArray tabelleJ = array.getJSONArray(0);
                JSONArray spieleJ = array.getJSONArray(1);

                getActivity().runOnUiThread(() -> {
                    try {
                        LayoutInflater inflater = LayoutInflater.from(getContext());

                        // Columns read per standings row: 0 place, 1 previous place, 2 name, 8
                        // goal difference, 9 points, 10 status bits.
                        for (int i = 0; i < tabelleJ.length(); i++) {
                            JSONArray tabelle = tabelleJ.getJSONArray(i);

                            ViewHolderTable holder;

                            if (listTable.size() <= i) {
                                holder = new ViewHolderTable(inflater.inflate(R.layout.table_item_row, viewTableTable, false));
                                listTable.add(holder);
                                viewTableTable.addView(holder.view);
                            } else {
                                holder = listTable.get(i);
                            }

                            // Only even rows get the tint; odd rows keep the layout's background.
                            // Since a reused holder keeps its index, its parity never changes.
                            if (i % 2 == 0) {
                                holder.view.setBackgroundColor(0x110069b4);
                            }

                            holder.textPlace.setText(tabelle.getString(0));
                            holder.textPlaceBefore.setText(tabelle.getString(1));
                            holder.textName.setText(tabelle.getString(2));
                            holder.textDiff.setText(tabelle.getString(8));
                            holder.textPoints.setText(tabelle.getString(9));

                            // The indicator, place symbol, typeface and colour are reset before
                            // the status bits are applied, so a reused row does not keep last
                            // refresh's highlighting.
                            holder.textIndicator.setBackgroundColor(0x00000000);
                            holder.textPlaceSymbol.setText("");
                            holder.textName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                            holder.textName.setTextColor(0xff000000);

                            // Bits are tested in order, so later ones win where they set the same
                            // view. Example: status 3 (1+2) leaves the indicator in bit 2's
                            // colour. Status 48 (16+32) shows "•". Status 4 gives a bold, coloured
                            // name with no indicator.
                            int status = tabelle.getInt(10);

                            if (status > 0) {

                                if ((status & 1) == 1) {
                                    holder.textIndicator.setBackgroundColor(0xff00ff00);
                                }
                                if ((status & 2) == 2) {
                                    holder.textIndicator.setBackgroundColor(0xffff0000);
                                }
                                if ((status & 4) == 4) {
                                    holder.textName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                    holder.textName.setTextColor(0xff0069b4);
                                }
                                if ((status & 16) == 16) {
                                    holder.textPlaceSymbol.setText("▲");
                                    holder.textPlaceSymbol.setTextColor(0xff00ff00);
                                }
                                if ((status & 32) == 32) {
                                    holder.textPlaceSymbol.setText("•");
                                    holder.textPlaceSymbol.setTextColor(0xff000000);
                                }
                                if ((status & 64) == 64) {
                                    holder.textPlaceSymbol.setText("▼");
                                    holder.textPlaceSymbol.setTextColor(0xffff0000);
                                }
                            }

                        }

                        // Columns read per game row: 0 and 1 form the date cell, 2 and 3 the home
                        // cell, 5 above 4 the result cell, and 6 the status bits, of which only
                        // bit 4 is used.
                        for (int i = 0; i < spieleJ.length(); i++) {
                            JSONArray spiele = spieleJ.getJSONArray(i);

                            ViewHolderGame holder;

                            if (listGame.size() <= i) {
                                holder = new ViewHolderGame(inflater.inflate(R.layout.games_item_row, viewTableGames, false));
                                listGame.add(holder);
                                viewTableGames.addView(holder.view);
                            } else {
                                holder = listGame.get(i);
                            }


                            if (i % 2 == 0) {
                                holder.view.setBackgroundColor(0x110069b4);
                            }

                            holder.textDate.setText(spiele.getString(0) + "\n" + spiele.getString(1));
                            holder.textHome.setText(spiele.getString(2) + "\n" + spiele.getString(3));
                            holder.textResult.setText(spiele.getString(5) + "\n" + spiele.getString(4));
                            holder.textResult.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                            holder.textResult.setTextColor(0xff000000);
                            holder.textIndicator.setBackgroundColor(0x00000000);


                            int status = spiele.getInt(6);
                            if (status > 0) {
                                if ((status & 4) == 4) {
                                    holder.textResult.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                                    holder.textResult.setTextColor(0xff0069b4);
                                    holder.textIndicator.setBackgroundColor(0xff0069b4);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // An exception here stops the remaining rows of this download; rows
                        // already updated keep their new values.
                        Log.d("TAG", ex.toString());
                    }
                });
            } catch (Exception e) {
                Log.d("TAG", e.toString());
            }
        }).start();
    }


    /**
     * Seiten des Pagers aus "layouts". Sie werden gleich angelegt, damit onViewCreated ihre Views
     * unter dem Pager findet.
     */
    class ViewPagerAdapter extends PagerAdapter {
        private final View[] pages = new View[layouts.length];

        ViewPagerAdapter() {
            for (int i = 0; i < layouts.length; i++) {
                pages[i] = LayoutInflater.from(getContext()).inflate(layouts[i], viewPager, false);
                viewPager.addView(pages[i]);
            }
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Checks for a parent because the constructor already added each page, so adding it
            // again would fail. The page itself is the key, which matches the identity test in
            // isViewFromObject.
            if (pages[position].getParent() == null) container.addView(pages[position]);
            return pages[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The array still holds the removed view, so a later instantiateItem re-adds the same
            // instance with its state intact.
            container.removeView((View) object);
        }
    }


    /**
     * Wraps a Runnable as a TimerTask. run executes on the Timer thread, so the Runnable passed by
     * setTimer posts its work to the UI thread itself.
     */
    static class UiTask extends TimerTask {
        final Runnable r;

        UiTask(Runnable r) {
            super();
            this.r = r;
        }

        @Override
        public void run() {
            this.r.run();
        }
    }
}
