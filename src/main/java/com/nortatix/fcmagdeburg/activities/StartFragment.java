/*
 * Hosts the app's main screen: a navigation drawer, a toolbar and a details container into which
 * FragmentEditor swaps the chosen screen. Drawer picks and the two header icons choose the
 * fragment, and the checked drawer item and toolbar title are kept in step with it and restored
 * from saved state after recreation. Back presses go first to an open drawer, then to registered
 * back listeners, newest first, then to a pop of the fragment back stack, a return to the
 * dashboard, or a double-press exit. A banner ad is rebuilt on creation and on configuration
 * change unless a donation or a video reward removes it.
 */
package com.nortatix.fcmagdeburg.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.material.navigation.NavigationView;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.news.DashboardLowMemory;
import com.nortatix.fcmagdeburg.news.DashboardPager;
import com.nortatix.fcmagdeburg.news.DashboardPagerNews;
import com.nortatix.fcmagdeburg.news.LivetickerNew;
import com.nortatix.fcmagdeburg.news.NewsTotal;
import com.nortatix.fcmagdeburg.news.VideosList;
import com.nortatix.fcmagdeburg.other.About;
import com.nortatix.fcmagdeburg.other.Einstellungen;
import com.nortatix.fcmagdeburg.other.Spende;
import com.nortatix.fcmagdeburg.statistiken.MdrPager;
import com.nortatix.fcmagdeburg.statistiken.Onlinestatistiken;
import com.nortatix.fcmagdeburg.statistiken.Spielplan;
import com.nortatix.fcmagdeburg.statistiken.SpieltagePager;
import com.nortatix.fcmagdeburg.statistiken.TabellePager;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.verein.Kader;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class StartFragment extends BaseActivity implements AdapterView.OnItemClickListener, NavigationView.OnNavigationItemSelectedListener {

    /**
     * True only within 5 seconds of a first back press on the dashboard; a second press in that
     * window finishes the activity. It is volatile because a Timer thread resets it.
     */
    public volatile boolean backPressed = false;
    public CastContext castContext= null;
    public CastSession castSession;

    @BindView(R.id.progressBar)
    public ProgressBar mProgressBar;
    @BindView(R.id.nav_settings)
    ImageView mNavSettings;
    /**
     * Not bound by ButterKnife; onCreate looks it up in the drawer header by hand.
     */
    private ImageView mNavAbout;
    @BindView(R.id.toolbarLayout)
    RelativeLayout mToolbarLayout;
    @BindView(R.id.indicator)
    UnderlinePageIndicator mUnderlineIndicator;
    @BindView(R.id.viewPagerIndicator)
    TitlePageIndicator mTitlePageIndicator;
    @BindView(R.id.details)
    FrameLayout mDetails;
    @BindView(R.id.adView)
    AdView mAdView;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigation)
    NavigationView mNavigationView;
    public static boolean mIsForeground = true;

    /**
     * Returns the dashboard class whatever the context. Every path home (new intent, cold start,
     * back press, drawer selection) uses it, and onNavigationItemSelected compares against it to
     * re-check item 0.
     */
    public static Class getStartFragmentClass(Context context) {
        return DashboardPagerNews.class;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extra "id" equal to 1 resets to the start screen and checks the first drawer
        // item; other ids or no extras keep the current screen.
        if (intent.getExtras() != null && intent.getExtras().containsKey("id")) {
            if (intent.getExtras().getInt("id") == 1) {
                FragmentEditor.with(this).setFragment(StartFragment.getStartFragmentClass(this)).replace();
                setNavigationDrawerSelected(0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before any field use below; a failure here is only logged and
        // execution continues.
        try {
            setContentView(R.layout.drawernavigation);
            ButterKnife.bind(this);
        } catch (Throwable t) {
            Logs.l("TAGX", "ERROR BINDING VIEWS");
        }

        // Restores the title and checked index written by onSaveInstanceState. A missing index
        // reads as 0, and for a valid index setNavigationDrawerSelected replaces this title with
        // that item's title.
        if (savedInstanceState != null && savedInstanceState.getString("toolbar.title") != null) {
            getToolbar().setTitle(savedInstanceState.getString("toolbar.title"));
            setNavigationDrawerSelected(savedInstanceState.getInt("menu.currentitem"));
        } else {
            setNavigationDrawerSelected(0);
        }
        // The start screen is added only when the fragment manager holds none, so a fragment
        // restored after recreation stays. On a cold start with an "id" other than 1, no fragment
        // is added.
        if ( getSupportFragmentManager().getFragments()==null || getSupportFragmentManager().getFragments().isEmpty()) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("id")) {
                if (getIntent().getExtras().getInt("id") == 1) {
                    FragmentEditor.with(this).setFragment(StartFragment.getStartFragmentClass(this)).replace();
                    setNavigationDrawerSelected(0);
                }
            } else {
                FragmentEditor.with(this).setFragment(StartFragment.getStartFragmentClass(this)).replace();
            }
        }
        // The toggle ties the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open or closed state. The same string serves as both the open
        // and close description.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar, R.string.forum_title, R.string.forum_title);
        mDrawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        mNavigationView.setNavigationItemSelectedListener(this);
        // The settings icon lives in the first header view, so it is looked up there, replacing
        // any value ButterKnife bound from the main layout.
        mNavSettings = mNavigationView.getHeaderView(0).findViewById(R.id.nav_settings);
        if (mNavSettings != null) {
            mNavSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentEditor.with(StartFragment.this).setFragment(Einstellungen.class).replace();
                    // as with a drawer pick, the outgoing screen's back listeners go
                    getOnBackPressedListener().clear();
                    mDrawerLayout.closeDrawers();
                    // Settings is not a menu item, so -1 unchecks every item, and the title is set
                    // by hand afterwards.
                    setNavigationDrawerSelected(-1);
                    getToolbar().setTitle("Einstellungen");
                }
            });
        }
        mNavAbout = mNavigationView.getHeaderView(0).findViewById(R.id.nav_about);
        if (mNavAbout != null) {
            mNavAbout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentEditor.with(StartFragment.this).setFragment(About.class).replace();
                    getOnBackPressedListener().clear();
                    mDrawerLayout.closeDrawers();
                    setNavigationDrawerSelected(-1);
                    getToolbar().setTitle("About");
                }
            });
        }
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                StartFragment.this.mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                StartFragment.this.mAdView.setVisibility(View.GONE);
            }

        });
        loadAdView();
    }

    /**
     * Rebuilds the banner so its SMART_BANNER size is worked out again for the new screen width.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadAdView();
    }

    /**
     * Has three outcomes: if a donation is active or a stored video reward is valid, the ad view
     * is removed; otherwise it is replaced by a fresh AdView at the same place and an ad is
     * requested.
     */
    public void loadAdView() {
        RelativeLayout adViewParent = findViewById(R.id.adViewParent);
        // Spende.isActive decides from the stored account token; in that case no ad is ever
        // requested.
        if (Spende.isActive(Preferences.with(this).name("PREFS_FORUM_TOKEN_ACCOUNT").getString(""))) {
            if (!(adViewParent == null || mAdView == null)) {
                adViewParent.removeView(mAdView);
            }
            return;
        }
        // Any exception while reading or hashing is swallowed, and the code falls through to
        // showing the ad.
        try {
            // A null default means no reward was stored, and the date check is skipped.
            String p_date = Preferences.with(this).name("videoreward").getString(null);
            if (p_date != null) {
                // A video reward token is valid if it matches the hash of any of the next 7 days
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
                Calendar date = Calendar.getInstance();
                // Starting one day back is needed because the loop advances before hashing, so the
                // first date tried is today. For example, on 10.03. the dates 10.03. to 16.03. are
                // tried.
                date.add(Calendar.DAY_OF_MONTH, -1);
                boolean found = false;
                int i = 0;
                while (true) {
                    // i runs from 0 to 6, so exactly seven dates are tried.
                    if (i >= 7) {
                        break;
                    }
                    date.add(Calendar.DAY_OF_MONTH, 1);
                    // The stored value must equal FileOperations.md5 of a constant prefix joined
                    // to the date formatted as dd.MM.yyyy.
                    if (FileOperations.md5("mysecret" + simpleDateFormat.format(date.getTime())).equals(p_date)) {
                        found = true;
                        break;
                    }
                    i++;
                }
                if (found) {
                    adViewParent.removeView(mAdView);
                    return;
                }
            }
        } catch ( Exception e ) {

        }
        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        // The layout params are taken before removal, so the replacement keeps the old view's
        // placement. mAdView must not be null here.
        ViewGroup.LayoutParams layoutParams = mAdView.getLayoutParams();
        if (!(adViewParent == null || mAdView == null)) {
            adViewParent.removeView(mAdView);
        }
        // A fresh AdView is created because the ad size and unit of an existing AdView can't be
        // changed once set.
        mAdView = new AdView(this);
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                StartFragment.this.mAdView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int i) {
                StartFragment.this.mAdView.setVisibility(View.GONE);
            }

        });
        mAdView.setLayoutParams(layoutParams);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // Reusing R.id.adView lets later lookups by that id find the replacement.
        mAdView.setId(R.id.adView);
        // Inserted at child index 1; the parent must still hold at least one child, or addView
        // throws.
        adViewParent.addView(mAdView, 1);
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the press alone, and the exit prompt is disarmed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
            backPressed = false;
            return;
        }
        if ( getOnBackPressedListener().size()>0) {
            // Listeners are asked from the last added back to the first, and the first to return
            // true consumes the press.
            for ( int i=getOnBackPressedListener().size()-1; i>=0; i-- ) {
                if ( getOnBackPressedListener().get(i).OnBackPressed())
                    return;
            }
        }
        // Clears per-screen toolbar actions before any screen change, including a plain back stack
        // pop.
        getToolbar().getMenu().clear();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.details);
            // Only the dashboard pager or its low-memory variant counts as home. Any other screen,
            // or none at all, is sent back to the start screen instead of exiting.
            if (fragment == null || (!fragment.getClass().getName().contains(DashboardPager.class.getName()) && !fragment.getClass().getName().contains(DashboardLowMemory.class.getName()))) {
                FragmentEditor.with(this).setFragment(StartFragment.getStartFragmentClass(this)).replace();
                setNavigationDrawerSelected(0);
                getToolbar().getMenu().clear();
                getToolbar().setSubtitle("");
                backPressed = false;
            } else if(!this.backPressed) {
                // The first press on home arms the flag. The Timer disarms it after 5000 ms and
                // cancels itself so that its thread ends.
                Toast.makeText(getApplication(), "Drücke doppelt auf 'Zurück' zum Beenden", Toast.LENGTH_LONG).show();
                backPressed = true;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        backPressed = false;
                        timer.cancel();
                    }
                }, 5000);
            } else {
                finish();
                return;
            }
            return;
        }
        // A back stack entry exists, so the flag is reset and the framework pops the entry.
        backPressed = false;
        super.onBackPressed();
    }

    /**
     * A chain of ifs maps the item id to a fragment class; unmatched ids keep the start class.
     * Only the live ticker fills the bundle. External-link items return early, before the title,
     * back listeners, fragment or drawer are touched.
     */
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Class startFragment = StartFragment.getStartFragmentClass(this);
        Bundle bundle = new Bundle();
        if (R.id.nav_presse == menuItem.getItemId()) {
            startFragment = NewsTotal.class;
        }
        if (R.id.nav_videos == menuItem.getItemId()) {
            startFragment = VideosList.class;
        }
        if (R.id.nav_spielplan_fcm == menuItem.getItemId()) {
            startFragment = SpieltagePager.class;
        }
        if (R.id.nav_spielplan_liga == menuItem.getItemId()) {
            startFragment = Spielplan.class;
        }
        if (R.id.nav_tabelle == menuItem.getItemId()) {
            startFragment = TabellePager.class;
        }
        if (R.id.nav_onlinestatistiken == menuItem.getItemId()) {
            startFragment = Onlinestatistiken.class;
        }
        if (R.id.nav_mdr == menuItem.getItemId()) {
            startFragment = MdrPager.class;
        }
        if (R.id.nav_liveticker == menuItem.getItemId()) {
            startFragment = LivetickerNew.class;
            // its default layout (2) is the live table alone; the entry shows ticker, table and games
            bundle.putInt("layout", R.layout.fragment_liveticker_5);
        }
        if (R.id.nav_kader == menuItem.getItemId()) {
            startFragment = Kader.class;
        }
        if (R.id.nav_forum == menuItem.getItemId()) {
            openExternal("https://community.example/forum");
            return true;
        }
        if (R.id.nav_tickets_day == menuItem.getItemId()) {
            openExternal("https://www.eventimsports.de/ols/fcm/de/einzelkarten/channel/shop/index");
            return true;
        }
        if (R.id.nav_tickets_fan == menuItem.getItemId()) {
            openExternal("https://www.eventimsports.de/ols/fcm/de/zweitmarkt/channel/shop/index");
            return true;
        }
        if (R.id.nav_fanshop == menuItem.getItemId()) {
            openExternal("https://merch.example");
            return true;
        }
        // Choosing the dashboard re-checks item 0; the title is then set from the picked item
        // anyway.
        if (startFragment == StartFragment.getStartFragmentClass(this)) {
            setNavigationDrawerSelected(0);
        }
        getToolbar().getMenu().clear();
        getToolbar().setTitle(menuItem.getTitle());
        getToolbar().setSubtitle("");
        // Every back listener is removed, walking from the end so the remaining indices stay
        // valid.
        for ( int i=getOnBackPressedListener().size()-1; i>=0; i-- ) {
            removeOnBackPressedListener(getOnBackPressedListener().get(i));
        }
        FragmentEditor.with(this).setFragment(startFragment).setBundle(bundle).replace();
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * If no app handles ACTION_VIEW, startActivity throws, and the user gets a toast instead of a
     * crash.
     */
    public void openExternal(String link) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch ( Exception e ) {
            Toast.makeText(this, "keine Browser-App gefunden.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saves the title and the index of the checked drawer item. If several are checked the last
     * one wins; if none is checked no index is stored, and onCreate then reads 0.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("toolbar.title", getToolbar().getTitle().toString());
        Menu menu = mNavigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                outState.putInt("menu.currentitem", i);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Unchecks every item, then checks the given position and copies its title to the toolbar if
     * it is in range. -1 or any out-of-range value leaves everything unchecked and the title
     * unchanged. Exceptions from the menu are ignored.
     */
    public void setNavigationDrawerSelected(int position) {
        Menu menu = mNavigationView.getMenu();
        for ( int i=0; i<menu.size(); i++ )
            menu.getItem(i).setChecked(false);
        if ( position > -1 && position<menu.size() )
            try {
                menu.getItem(position).setChecked(true);
                getToolbar().setTitle(menu.getItem(position).getTitle());
            } catch ( Exception e ) {

            }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * Has no body, so calling it changes no title.
     */
    public static void setTitle(String title) {
    }
}
