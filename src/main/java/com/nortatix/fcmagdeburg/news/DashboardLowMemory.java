/*
 * Shows the dashboard: a 16:9 header with the newest video, a match center counting down to the
 * next game, and a list of dashboard news that does not scroll. Three cursor loaders feed these
 * parts, and onLoadFinished routes each result by loader id to the adapter, createVideo or
 * createMatchCenter. A swipe, or an empty news table when the view is created, starts a
 * BackgroundTask that runs the update off the main thread and then replaces this fragment with the
 * start fragment. DateDiffCalc is shared by onResume, onPause and createMatchCenter, and its start
 * always cancels any pending tick first.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.model.ModelNews;
import com.nortatix.fcmagdeburg.model.ModelSpiel;
import com.nortatix.fcmagdeburg.model.Wappen;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.views.Fragment;
import com.nortatix.fcmagdeburg.views.PictureViewer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DashboardLowMemory extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Loader ids; onCreateLoader and onLoadFinished both switch on them, so they must stay
     * distinct.
     */
    private static final int LOADER_TEXT = 1;
    private static final int LOADER_VIDEO = 2;
    private static final int LOADER_NEXTGAME = 3;
    private BackgroundTask backgroundTask;

    /**
     * Must match the stored game date form, since it both builds the next-game filter and parses
     * the match date in createMatchCenter.
     */
    SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy.MM.dd HH:mm");
    @BindView(R.id.swipeRefreshLayout1)
    SwipeRefreshLayout mView;
    @BindView(R.id.imageViewVideo)
    ImageView mImageVideo;
    @BindView(R.id.textFcmTVViewerTitle)
    TextView mImageTitle;
    @BindView(R.id.imageView1)
    ImageView mImageHeim;
    @BindView(R.id.imageView2)
    ImageView mImageGast;
    @BindView(R.id.textViewMatchCenter)
    TextView mTextViewMatchCenter;
    @BindView(R.id.relativeLayout1)
        RelativeLayout mRelativeLayout;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private NewsAdapter mAdapter;
    private LinearLayoutManager mRecyclerLayout;
    /**
     * Created with the fragment so onPause and onResume can stop and start it before any match has
     * loaded; until setTarget runs, its target is zero and start posts nothing.
     */
    private DateDiffCalc mDateDiffCalc = new DateDiffCalc();


    public DashboardLowMemory() {
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the per-second tick so the countdown does not keep updating the text while the
        // fragment is paused.
        mDateDiffCalc.stop();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A non-zero news or video count in preferences resets both counters and shows the start
        // fragment again.
        if(Preferences.with(getContext()).name(R.string.prefs_count_news).getInt(0)+Preferences.with(getContext()).name(R.string.prefs_count_videos).getInt(0) > 0)
        {
            Preferences.with(getContext()).name(R.string.prefs_count_news).set(0);
            Preferences.with(getContext()).name(R.string.prefs_count_videos).set(0);
            FragmentEditor.with((StartFragment) getActivity()).setFragment(StartFragment.getStartFragmentClass(getContext())).replace();
        }
        // Runs on every resume, but no tick is posted until a match target has been set.
        mDateDiffCalc.start();
        rescalePager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_low_memory, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        if(!Preferences.with(getContext()).name(R.string.prefs_auto_update_push).getBoolean(false)
            && !Preferences.with(getContext()).name(R.string.prefs_auto_update_enabled).getBoolean(false)
                )
        {
            Toast.makeText(getContext(), "Kein automatisches Update aktiviert", Toast.LENGTH_SHORT).show();
        }
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // The header gets a 16:9 box from the full screen width; for a width of 1080 that is 1080
        // / 16 * 9 = 67 * 9 = 603 pixels, because integer division drops the fraction.
        // rescalePager later adjusts it for orientation.
        mRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 16 * 9));
        // Vertical scrolling is turned off, so the list never scrolls by itself.
        mRecyclerLayout = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mRecyclerLayout);
        mAdapter = new NewsAdapter(getContext(), null);
        mRecyclerView.setAdapter(mAdapter);

        // All three loaders start here, and their results arrive in onLoadFinished.
        getLoaderManager().initLoader(LOADER_TEXT, null, this);
        getLoaderManager().initLoader(LOADER_VIDEO, null, this);
        getLoaderManager().initLoader(LOADER_NEXTGAME, null, this);
        mView.setSize(SwipeRefreshLayout.LARGE);
        mView.setProgressViewOffset(true, -50, 150);
        mView.setColorSchemeResources(android.R.color.white);
        mView.setProgressBackgroundColorSchemeResource(R.color.blau_fcm);
        mView.setOnRefreshListener(this);

        String[] from = new String[] {
                            "*",
                            "strftime('%d.%m.%Y', datum)"
                        };
        String order = "datum DESC, _id DESC";

        // No news stored yet: load them right away
        Cursor c = getActivity().getContentResolver().query(Uri.parse(MyContentProvider.NEWS_URI), from, null, null, order);
        // A null cursor also counts as empty, so a failed query starts an update too; the cursor
        // is only checked and is closed straight away.
        if(c == null || !c.moveToFirst())
            onRefresh();
        if (c != null)
            c.close();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rescalePager();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String order;

        switch (i)
        {
            case LOADER_TEXT:
                String[] from = new String[] {
                                                "*",
                                                "strftime('%d.%m.%Y', datum)"
                                            };
                // Newest date first; within the same date, the higher _id comes first.
                order = "datum DESC, _id DESC";
                return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.DASHBOARDNEWS_URI), from, null, null, order);
            case LOADER_VIDEO:
                order = "_id DESC";
                return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.VIDEOSLIDER_URI), null, null, null, order);
            case LOADER_NEXTGAME:
                Date date = new Date();

                // Keeps only games dated strictly after now. The comparison is on text, so it
                // orders correctly only while stored dates use this same year-first, zero-padded,
                // fixed-width form.
                String where = MyContentProvider.SPIELE_NAME_DATUM + " > \"" + dateFormat.format(date) + "\"";
                // Ascending order puts the next upcoming game in the first row, the only row
                // createMatchCenter reads.
                order = "datum ASC";

                return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null, where, null, order);
        }
        // Unknown ids get no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        // Only the news cursor is handed on to the adapter; the video and game cursors are read
        // once for their first row.
        if (loader.getId() == LOADER_TEXT)
            mAdapter.swapCursor(c);
        else if (loader.getId() == LOADER_VIDEO)
            createVideo(c);
        else if (loader.getId() == LOADER_NEXTGAME)
            createMatchCenter(c);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    private void createMatchCenter(Cursor c)
    {
        // When no future game exists, nothing changes and the countdown keeps whatever target it
        // had.
        if (c != null && c.moveToFirst()) {
            ModelSpiel m = new ModelSpiel(c);
            try {
                // A date that does not parse jumps to the catch, so neither the countdown nor the
                // crest is set.
                Date date = dateFormat.parse(m.getDatum());
                mDateDiffCalc.setTarget(date);
                mDateDiffCalc.start();

                // For a home game, marked "H" in the venue column, the opponent's crest goes into
                // the guest image; otherwise it goes into the home image.
                new Wappen(getContext()).load(
                                    c.getString(MyContentProvider.SPIELE_NUM_GEGNER),
                                    c.getString(MyContentProvider.SPIELE_NUM_ORT).equals("H") ? mImageGast : mImageHeim);
            }
            catch (Exception e)
            {
            }

        }
    }

    private void createVideo(Cursor c)
    {
        // Only the first row, the highest _id, is shown, and the click listener captures its
        // model.
        if (c != null && c.getCount() > 0) {
            if (c.moveToFirst()) {
                final ModelFcmTV m = new ModelFcmTV(c);
                Picasso.get().load(m.getImage()).into(mImageVideo);
                mImageTitle.setText(m.getTitel());
                mImageVideo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("map", m);

                        // The preference chooses between the older pager and VideoItem; VideoItem
                        // is swapped into R.id.container directly, with no transition and no back
                        // stack entry.
                        if(Preferences.with(getContext()).name(R.string.prefs_use_old_videoplayer).getBoolean(false)) {
                            FragmentEditor.with(getActivity()).setFragment(VideoItemOldPager.class).setBundle(bundle).replace();
                        }
                        else {
                            androidx.fragment.app.Fragment f;
                            FragmentTransaction transaction;
                            f = androidx.fragment.app.Fragment.instantiate(getActivity(), VideoItem.class.getName(), bundle);
                            transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.container, f);
                            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                            transaction.disallowAddToBackStack();
                            transaction.commit();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        // Creates a new task every time, because an AsyncTask instance can run only once.
        backgroundTask = new BackgroundTask();
        backgroundTask.execute();
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            Logs.l("UI thread", "onPreExecute");
            // Shows the spinner and disables swiping, so no second refresh can start while this
            // one runs.
            mView.setRefreshing(true);
            mView.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            Logs.l("UI thread", "doInBackground");
            // The whole update runs here, on the background thread.
            new UpdateService().update(getActivity());

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The fragment may have been detached while the update ran; in that case there is no
            // activity or view left to update.
            if(getActivity() == null)
                return;

            mView.setRefreshing(false);
            mView.setEnabled(true);

            FragmentEditor.with((StartFragment) getActivity()).setFragment(StartFragment.getStartFragmentClass(getContext())).replace();
        }
    }


    private void rescalePager()
    {
        // In landscape the header is a third of the screen height, and side padding centres a 16:9
        // area of that height. For 2340 x 1080: 1080 / 3 = 360, and 360 / 9 * 16 = 640, so each
        // side gets (2340 - 640) / 2 = 850 pixels.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        LinearLayout.LayoutParams lparam = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();

        // In portrait the header spans the full width at 16:9, with no padding.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            lparam.width = dm.widthPixels;
            mRelativeLayout.setPadding(0, 0, 0, 0);
            lparam.height = dm.widthPixels / 16 * 9;
        }
        else
        {
            lparam.width = dm.widthPixels;
            mRelativeLayout.setPadding((dm.widthPixels - (dm.heightPixels/3)/9*16) / 2, 0, (dm.widthPixels - (dm.heightPixels/3)/9*16) / 2, 0);
            lparam.height = dm.heightPixels/3;
        }

        // The header is centred horizontally inside its LinearLayout parent.
        lparam.gravity = Gravity.CENTER_HORIZONTAL;
        mRelativeLayout.setLayoutParams(lparam);
    }


    
    @OnClick(R.id.layoutMatchcenter)
    public void onClickMatchCenter(View v)
    {
        // Opens the picture viewer in URL mode, with the reload and new flags set.
        Bundle b = new Bundle();
        b.putInt("type", PictureViewer.TYPE_URL);
        b.putString("url", "http://clubapp.example/test/test");
        b.putBoolean("reload", true);
        b.putBoolean("new", true);
        FragmentEditor.with((StartFragment) getActivity()).setFragment(PictureViewer.class).setBundle(b).replace();
    }


    /**
     * Holds a target time and, once started, rewrites the match center text every second through a
     * Runnable that posts itself again on one Handler.
     */
    public class DateDiffCalc
    {
        private Date targetDate;
        /**
         * Shadows the fragment's dateFormat and is used only to display the target date.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd.MM.yyyy HH:mm");
        /**
         * Target time in epoch seconds; zero means no match has been set.
         */
        private long target = 0;
        private Handler handler = new Handler();
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mTextViewMatchCenter.setText(calc());
                // Posting itself again keeps the tick going until stop removes it.
                handler.postDelayed(this, 1000);
            }
        };

        public void setTarget(Date date)
        {
            target = date.getTime()/1000;
            targetDate = date;
        }

        public String calc()
        {
            // Without a target, the label keeps its placeholder text.
            if(target == 0)
                return "MATCHCENTER";

            Date now = new Date();
            long nowd = now.getTime() / 1000;

            long diff = target - nowd;

            // Split the remaining time into days, hours, minutes and seconds
            long seconds = diff % 60;
            // Each field is the remainder modulo the next larger unit: for diff = 93794, seconds =
            // 14, minutes = 194 / 60 = 3, hours = 7394 / 3600 = 2 and days = 1, which gives
            // "01T:02H:03M:14S".
            long minutes = (diff % 3600) / 60;
            long hours   = (diff %86400) / 3600;
            long days    = diff /86400;

            // Alternate between match date and countdown every ten seconds
            if((seconds < 10 || (seconds >= 20 && seconds < 30) || (seconds >= 40 && seconds < 50)))
                return dateFormat.format(targetDate);
            else
                return String.format("%02dT:%02dH:%02dM:%02dS", days, hours, minutes, seconds);
        }

        public void start()
        {
            // Removing first means repeated start calls never leave two ticks queued, which would
            // update the text twice a second.
            stop();
            if(target > 0)
                handler.postDelayed(runnable, 1000);
        }

        public void stop()
        {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Binds each news row from the current cursor row by column index; swapCursor in
     * onLoadFinished supplies the data.
     */
    public class NewsAdapter extends CursorRecyclerViewAdapter<NewsAdapter.ViewHolder>
    {
        /**
         * Full locale date style for the subtitle, separate from the fragment's format of the same
         * name.
         */
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        public NewsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }


        @Override
        public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dashboard_news_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
            try
            {
                // Column 6 holds a dd.MM.yyyy date, shown in full style after column 2; if it is
                // null or does not parse, the catch shows column 2 alone.
                holder.mSubtitle.setText(String.format("%s vom %s", cursor.getString(2),
                        dateFormat.format(new SimpleDateFormat("dd.MM.yyyy").parse(cursor.getString(6)))
                ));
            }
            catch (Exception e)
            {
                holder.mSubtitle.setText(cursor.getString(2));
            }
            finally
            {
                // The finally block sets the title and tags the image with the row id, whichever
                // way the subtitle went.
                holder.mTitle.setText(cursor.getString(3));
                holder.mImage.setTag(cursor.getInt(0));

            }
            // The thumbnail path comes from column 2, and the memory policy neither reads from nor
            // writes to Picasso's memory cache.
            RequestCreator requestCreator = Picasso.get().load(ModelNews.getImageThumb(cursor.getString(2)));
            requestCreator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.mImage);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.imageView1)
            ImageView mImage;
            @BindView(R.id.text1)
            TextView mTitle;
            @BindView(R.id.text2)
            TextView mSubtitle;

            public ViewHolder(View itemView) {
                super(itemView);
                // The whole row is the click target.
                itemView.setOnClickListener(this);
                ButterKnife.bind(this, itemView);
            }

            @Override
            public void onClick(View v) {

                ((StartFragment) getActivity()).setNavigationDrawerSelected(1);

                // Marks drawer item 1, then opens NewsTotal at this row's adapter position with
                // the menu hidden.
                Bundle b = new Bundle();
                b.putInt("position", getAdapterPosition());
                b.putBoolean("state_show_menu", false);
                FragmentEditor.with(DashboardLowMemory.this).setFragment(NewsTotal.class).setBundle(b).replace();
            }
        }

    }
}
