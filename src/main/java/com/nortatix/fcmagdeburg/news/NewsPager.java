/*
 * Shows news articles one per page in a swipeable pager, backed by the same news query and order
 * as the list, so each page index equals a list row. The loaded cursor feeds MyAdapter, which
 * builds a NewsPagerItem for each row from a ModelNews and asks DBUtils.loadMore for more news
 * when it creates the last row's page. mCurrentPage tracks the shown page: it comes from the
 * arguments or saved state, is restored after each load and drives lazy content loading through
 * loadOnDemand. The toolbar read and stop items start and stop SpeechService, and utterance
 * callbacks reset those items when reading ends.
 */
package com.nortatix.fcmagdeburg.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.DBUtils;
import com.nortatix.fcmagdeburg.database.Storage;
import com.nortatix.fcmagdeburg.model.ModelNews;
import com.nortatix.fcmagdeburg.services.SpeechService;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;

public class NewsPager extends DefaultViewPager implements LoaderManager.LoaderCallbacks<Cursor>, Toolbar.OnMenuItemClickListener, TextToSpeech.OnUtteranceCompletedListener, ViewPager.OnPageChangeListener {
    public MyAdapter mAdapter;
    /**
     * Set by this pager and by the news list on two-pane layouts; onLoadFinished jumps to it once
     * the cursor has enough rows.
     */
    int mCurrentPage = 0;
    /**
     * Ensures that only the first page created at the start position is flagged as the first item.
     */
    private boolean isFirstItem = true;
    private AlertDialog dialogSwipeSideways;
    private DBUtils.WorkerStatus worker = new DBUtils.WorkerStatus();

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.NEWS_URI), new String[]{"*", "strftime('%d.%m.%Y', datum) as datum2"}, null, null, "datum DESC, _id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
        // The jump waits until the data reaches the wanted page; with fewer rows the pager stays
        // where it is.
        if (mAdapter.getCount() > mCurrentPage)
            getViewPager().setCurrentItem(mCurrentPage, false);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // getItem returns the existing page fragment by tag or creates one, so the current page
        // reloads its content after the change.
        Fragment f = mAdapter.getItem(mCurrentPage);
        if (f instanceof NewsPagerItem)
            ((NewsPagerItem) f).loadOnDemand();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        out.putInt("position", getViewPager().getCurrentItem());
        super.onSaveInstanceState(out);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if ((getArguments() != null) && getArguments().containsKey("position"))
            mCurrentPage = getArguments().getInt("position");
        // Saved state overrides the arguments, so after recreation the last shown page is
        // restored; if no value was saved it falls back to 0.
        if (savedInstanceState != null)
            mCurrentPage = savedInstanceState.getInt("position", 0);

        mAdapter = new MyAdapter(getChildFragmentManager());
        getViewPager().setAdapter(mAdapter);
        // Keeping two pages alive on each side means neighbouring articles are ready before a
        // swipe.
        getViewPager().setOffscreenPageLimit(2);
        getViewPager().setOnPageChangeListener(this);

        LoaderManager.getInstance(this).initLoader(0, null, this);


        if (!FileOperations.getPrefsBoolean(getActivity(), getString(R.string.prefs_info_swipe_sideways), false)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setTitle("Hinweis");
            alertDialogBuilder.setMessage("Du kannst zwischen den News durch wischen nach links oder rechts wechseln. Dies funktioniert bei vielen Menupunkten.");
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("Ok", null);

            // The preference is written before the dialog is shown, so the hint does not come back
            // even if the dialog is never confirmed.
            FileOperations.setPrefsBoolean(getActivity(), getString(R.string.prefs_info_swipe_sideways), true);

            dialogSwipeSideways = alertDialogBuilder.create();
            dialogSwipeSideways.show();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // This static listener receives utterance callbacks from the first start until this pager
        // is destroyed.
        SpeechService.listener = this;
        getToolbar().setOnMenuItemClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static listener only if no newer pager has replaced it.
        if (SpeechService.listener == this)
            SpeechService.listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (dialogSwipeSideways == null)
            return;
        // Dismissed here so that the dialog does not stay attached to the paused fragment.
        dialogSwipeSideways.dismiss();
        dialogSwipeSideways = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the query only when the stored news count is above zero.
        if (Preferences.with(getContext()).name(R.string.prefs_count_news).getInt(0) > 0)
            LoaderManager.getInstance(this).initLoader(0, null, this);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Any exception, such as a null cursor for a page beyond the data, is swallowed and the
        // click is reported as unhandled.
        try {
            if (item.getItemId() == R.id.menu_read) {
                // getData moves the cursor to the current page, and the title and body are sent as
                // a single text joined by a period.
                Cursor data = mAdapter.getData(getViewPager().getCurrentItem());
                String title = data.getString(MyContentProvider.NEWS_NUM_TITEL);
                String body = data.getString(MyContentProvider.NEWS_NUM_TEXT);

                getActivity().startService(new Intent(getActivity(), SpeechService.class).putExtra("TEXT", String.format("%s. %s", title, body)));
                getMenu().findItem(R.id.menu_read).setVisible(false);
                getMenu().findItem(R.id.menu_stop).setVisible(true);
                return true;
            } else if (item.getItemId() == R.id.menu_stop) {
                getActivity().stopService(new Intent(getActivity(), SpeechService.class));
                getMenu().findItem(R.id.menu_read).setVisible(true);
                getMenu().findItem(R.id.menu_stop).setVisible(false);
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        // Only the utterance with id last marks the end of reading, and the menu change is posted
        // to the UI thread because speech callbacks arrive on another thread.
        if (utteranceId.equals("last"))
            getStartFragment().runOnUiThread(() -> {
                View right = getActivity().findViewById(R.id.frame_right);

                // With the article pane visible the read item returns; otherwise both items are
                // hidden.
                if ((right != null) && (right.getVisibility() == View.VISIBLE)) {
                    setMenuItemVisibility(R.id.menu_read, true);
                    setMenuItemVisibility(R.id.menu_stop, false);
                } else {
                    setMenuItemVisibility(R.id.menu_read, false);
                    setMenuItemVisibility(R.id.menu_stop, false);
                }
            });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // mCurrentPage follows the selection, but content loads only if the page fragment already
        // exists, because hasItem looks it up without creating it.
        mCurrentPage = position;
        // NewsPager page is created
        if (mAdapter.hasItem(position))
            ((NewsPagerItem) mAdapter.getItem(getViewPager().getCurrentItem())).loadOnDemand();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // When a swipe settles, the shown page loads its content, which covers pages created after
        // onPageSelected ran.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            final Fragment item = mAdapter.getItem(getViewPager().getCurrentItem());
            if (item instanceof NewsPagerItem)
                ((NewsPagerItem) item).loadOnDemand();
        }
    }


    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * False while no cursor is set, which makes getCount return 0 so the pager shows no pages.
         */
        private boolean mDataValid;
        private Cursor mCursor;

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        public Cursor swapCursor(Cursor cursor) {
            // Swapping in the same cursor does nothing and returns null; otherwise the old cursor
            // is returned without being closed, and the pager is refreshed.
            if (cursor == mCursor) {
                return null;
            }
            Cursor oldCursor = mCursor;
            mCursor = cursor;
            mDataValid = cursor != null;
            notifyDataSetChanged();
            return oldCursor;
        }

        Cursor getData(int position) {
            // Returns the shared cursor positioned at the row, or null when there is no cursor or
            // the position is out of range.
            if ((mCursor != null) && mCursor.moveToPosition(position)) {
                return mCursor;
            }
            return null;
        }


        @Override
        public int getCount() {
            if (mDataValid) {
                return mCursor.getCount();
            } else {
                return 0;
            }
        }

        boolean hasItem(int position) {
            // The tag follows the android:switcher:viewId:position form that FragmentPagerAdapter
            // gives its fragments when item ids equal positions.
            return getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position) != null;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position);
            if (f != null)
                return f;


            Bundle bundle = new Bundle();
            // Each page receives its row as a ModelNews built from the cursor at that position.
            bundle.putSerializable("map", new ModelNews(getData(position)));

            f = Fragment.instantiate(getActivity(), NewsPagerItem.class.getName(), bundle);

            if ((position == mCurrentPage) && isFirstItem) {
                isFirstItem = false;
                ((NewsPagerItem) f).isFirstItem = true;
            }

            // Creating the page for the last row requests more news with that row's _id, as the
            // list does when it binds its last row.
            if (getData(position).isLast()) // Letzte news (scrolling)
                DBUtils.loadMore(getActivity().getApplicationContext(), "http://android.fcmapp.de/json/externalnewsv2.php?id=" + getData(position).getInt(0), MyContentProvider.NEWS_URI, Storage.NEWS_FIELD_NAMES, worker);

            return f;
        }
    }
}
