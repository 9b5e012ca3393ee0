/*
 * Builds the news dashboard page: a video slider fed by a cursor loader, a countdown to the next
 * match, and a list of up to 11 recent news items read from the content provider when the view is
 * created. The slider auto-advances every 15 seconds through one Runnable on the fragment's
 * handler; it is posted in onResume and removed in onPause. DateDiffCalc ticks the match-center
 * text every second under the same lifecycle. Pull-to-refresh, an empty news table or the
 * should-update preference run BackgroundTask, which updates off the main thread and replaces the
 * start fragment when something changed. Resuming with unread news or video counts clears them and
 * also replaces the start fragment.
 */
package com.nortatix.fcmagdeburg.news;

import android.app.AlertDialog;
import android.app.NotificationManager;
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

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.UpdateService;
import com.nortatix.fcmagdeburg.activities.BaseActivity;
import com.nortatix.fcmagdeburg.activities.StartFragment;
import com.nortatix.fcmagdeburg.dialogs.DefaultDialog;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.model.ModelNews;
import com.nortatix.fcmagdeburg.model.ModelSpiel;
import com.nortatix.fcmagdeburg.model.Wappen;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.views.Fragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DashboardPagerNews extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Created with the fragment on the main thread, so the slider runnable runs there and may move
     * the pager.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    private AlertDialog dialogSwipeDown;
    @BindView(R.id.viewPager1) ViewPager mPager;
    @BindView(R.id.relativeLayout1) RelativeLayout mRelativeLayout;
    @BindView(R.id.relativeLayout2) RelativeLayout mLayoutMatchcenter;
    @BindView(R.id.swipeRefreshLayout1) SwipeRefreshLayout mView;
    @BindView(R.id.linearLayout1) LinearLayout mLinearLayout;
    @BindView(R.id.textViewMatchCenter) TextView mTextViewMatchCenter;
    private MyAdapter mAdapter;
    private BackgroundTask backgroundTask;
    private DateDiffCalc mDateDiffCalc;

    public DashboardPagerNews() {
        super();
        mDateDiffCalc = new DateDiffCalc();
        // Advances one slide; setPagerItem wraps from the last slide back to the first.
        runnable = new Runnable() {
            @Override public void run() {
                int pos = mPager.getCurrentItem();
                setPagerItem(pos + 1);
                handler.postDelayed(this, 15000);
            }
        };
    }

    /**
     * Counts down to a match time held in whole seconds and, while started, rewrites
     * mTextViewMatchCenter once a second with the result of calc().
     */
    public class DateDiffCalc {
        private long target = 0;
        private Date targetDate;
        SimpleDateFormat dateFormat = new SimpleDateFormat("E dd.MM.yyyy HH:mm");
        private Handler handler = new Handler();
        private Runnable runnable = new Runnable() {
            @Override public void run() {
                mTextViewMatchCenter.setText(calc());
                handler.postDelayed(this, 1000);
            }
        };

        public void setTarget(Date date) {
            // Kept in epoch seconds so calc can subtract the current second directly.
            target = date.getTime() / 1000;
            targetDate = date;
        }

        public String calc() {
            // A target of 0 means setTarget was never called because no upcoming match was found,
            // so the plain label is shown.
            if (target == 0) {
                return "MATCHCENTER";
            }
            Date currentDate = new Date();
            // Example: ts = 200015 gives seconds 15, minutes 2015/60 = 33, hours 27215/3600 = 7
            // and days 2, so the text reads 02T:07H:33M:15S.
            long ts = target - (currentDate.getTime() / 1000); // Sekunden
            long timeSecond = ts % 60;
            long timeMinute = ts % 3600 / 60;
            long timeHour = ts % 86400 / 3600;
            long timeDays = ts / 86400;

            /* Vom Erscheinungsdatum im 10, 20, 30, 40 und 50 Sekundentakt das Datum anzeigen */
            if (timeSecond >= 10 && (timeSecond < 20 || timeSecond >= 30) && (timeSecond < 40 || timeSecond >= 50)) {
                return String.format("%02dT:%02dH:%02dM:%02dS", timeDays, timeHour, timeMinute, timeSecond); // 02T:07H:49M:17S
            } else {
                return dateFormat.format(targetDate);
            }
        }

        public void start() {
            // Stopping first means repeated start calls never leave two ticking runnables queued.
            stop();

            // Without a target nothing ticks; the first update comes one second after start.
            if (target > 0) {
                handler.postDelayed(runnable, 1000);
            }
        }

        public void stop() {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Modal shown by BackgroundTask while the update runs and dismissed in its onPostExecute.
     */
    public static class WaitForUpdateDialog extends DefaultDialog {
        public static WaitForUpdateDialog newInstance() {
            Bundle args = new Bundle();
            WaitForUpdateDialog f = new WaitForUpdateDialog();
            f.setText("Update wird ausgeführt", "", "");
            f.setArguments(args);

            return f;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.dialog_change_cardname;
        }

        @Override public void onStart() {
            super.onStart();

            setRefreshing(true);
        }
    }

    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        private boolean reload;
        private WaitForUpdateDialog dialog;

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // Starts as true; doInBackground sets the final value from the update result.
            reload = true;

            // Disabling the layout stops another pull gesture from starting a second task while
            // this one runs.
            mView.setRefreshing(true);
            mView.setEnabled(false);

            dialog = WaitForUpdateDialog.newInstance();
            dialog.show(getFragmentManager(), "waitdialog");
        }

        @Override protected Void doInBackground(Void ... v) {
            Logs.l("UI thread", "doInBackground");

            // Only the first two entries of the returned array are checked; if either is non-zero,
            // the start fragment is rebuilt afterwards.
            int[] ret = new UpdateService().updateEx(getActivity());
            if (ret[0] != 0 || ret[1] != 0) {
                reload = true;
            } else {
                reload = false;
            }

            return null;
        }

        @Override protected void onPostExecute(Void result) {
            // If the fragment lost its activity during the update, nothing is touched, so the
            // dialog and spinner are left as they are.
            if (getActivity() == null)
                return;

            mView.setRefreshing(false);
            mView.setEnabled(true);
            // The state-loss variant does not throw if the activity has already saved its state
            // while the update ran.
            dialog.dismissAllowingStateLoss();
            if (reload) {
                // Skipped when the update reported nothing, so an empty refresh keeps the current
                // screen.
                FragmentEditor.with((StartFragment)getActivity())
                        .setFragment(StartFragment.getStartFragmentClass(getContext()))
                        .replace();
            }
        }

        BaseActivity.OnBackPressedListener listener = new BaseActivity.OnBackPressedListener() {
            @Override public boolean OnBackPressed() {
                return true;
            }
        };
    }

    @OnClick(R.id.imageView)
    public void onClickPagerImage () {
        // With no cursor, or a current item outside it, the tap is ignored.
        if (mAdapter.getData(mPager.getCurrentItem()) == null) {
            return;
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // getData moves the shared cursor to the row, so ModelFcmTV is built right away, before
        // anything moves the cursor again.
        bundle.putParcelable("map", new ModelFcmTV(mAdapter.getData(mPager.getCurrentItem())));
        bundle.putInt("position", mPager.getCurrentItem());

        // The preference picks between the old video pager, opened through FragmentEditor, and
        // VideoItem placed directly into R.id.container without a back-stack entry.
        boolean useOld = Preferences.with(getContext()).name(R.string.prefs_use_old_videoplayer).getBoolean(false);

        if (useOld) {
            FragmentEditor.with(getActivity())
                    .setFragment(VideoItemOldPager.class)
                    .setBundle(bundle)
                    .replace();
        } else {
            ft.replace(R.id.container, Fragment.instantiate(getActivity(), VideoItem.class.getName(), bundle));
            ft.setTransition(FragmentTransaction.TRANSIT_NONE);
            ft.disallowAddToBackStack();
            ft.commit();
        }
    }

    @OnClick(R.id.imageViewLeftArrow)
    public void onClickLeftArrow () {
        int pos = mPager.getCurrentItem();
        setPagerItem(pos - 1);
    }

    @OnClick(R.id.imageViewRightArrow)
    public void onClickRightArrow () {
        int pos = mPager.getCurrentItem();
        setPagerItem(pos + 1);
    }

    /**
     * Wraps within the slides shown, so stepping past either end jumps to the other. Re-posting
     * gives manual navigation a full 15 seconds before the next auto-advance.
     */
    public void setPagerItem(int pos) {
        // Example with 5 slides: pos -1 becomes 4 and pos 5 becomes 0.
        if (pos < 0) {
            pos = mAdapter.getCount() - 1;
        } else if (pos >= mAdapter.getCount()) {
            pos = 0;
        }
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 15000);
        mPager.setCurrentItem(pos, true);
    }

    /**
     * Loader 1 returns every video-slider row with the newest _id first; the adapter pages are
     * rebuilt each time a cursor is delivered.
     */
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(
                getActivity(),
                Uri.parse(MyContentProvider.VIDEOSLIDER_URI),
                null,
                null,
                null,
                "_id DESC");
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        // Clearing the adapter's cursor here means it holds no reference once the loader closes
        // the old one.
        mAdapter.swapCursor(null);
    }

    /**
     * Everything started in onResume is stopped here: the countdown, the dialog if present, and
     * the slider runnable.
     */
    @Override public void onPause() {
        super.onPause();
        mDateDiffCalc.stop();
        if (dialogSwipeDown != null) {
            dialogSwipeDown.dismiss();
        }
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    @Override public void onResume() {
        super.onResume();
        if (getContext() == null) return;

        try {
            NotificationManager nm = (NotificationManager)getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 1 is cancelled each time the dashboard is resumed.
            nm.cancel(1);
            int cnt = Preferences.with(getContext()).name(R.string.prefs_count_news).getInt(0) + Preferences.with(getContext()).name(R.string.prefs_count_videos).getInt(0);
            // If either unread count is above zero, both are reset and the start fragment is
            // replaced; returning here skips starting timers on this instance. Any exception in
            // this block is swallowed, and resume carries on below.
            if (cnt > 0) {
                Preferences.with(getContext()).name(R.string.prefs_count_news).set(0);
                Preferences.with(getContext()).name(R.string.prefs_count_videos).set(0);

                FragmentEditor.with((StartFragment)getActivity())
                        .setFragment(StartFragment.getStartFragmentClass(getContext()))
                        .replace();
                return;
            }
        } catch (Exception e) {
            // Notmanager not initialized
        }

        // Does nothing unless onViewCreated found an upcoming match and set a target.
        mDateDiffCalc.start();

        if (dialogSwipeDown != null) {
            dialogSwipeDown.show();
        }

        if (handler != null && runnable != null) {
            // onPause removed the runnable, so resuming posts it again with a full 15-second
            // delay.
            handler.postDelayed(runnable, 15000);
        }

        rescalePager();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        rescalePager();
    }

    private void rescalePager() {
        // System metrics describe the whole screen, not this fragment's container.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRelativeLayout.getLayoutParams();
        layoutParams.width = dm.widthPixels;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mRelativeLayout.setPadding(0, 0, 0, 0);
            // Integer division truncates: a width of 1080 gives 1080/16 = 67, times 9 = 603 pixels
            // high.
            layoutParams.height = dm.widthPixels / 16 * 9;
        } else {
            // In landscape the slider is a third of the screen height, and the side padding
            // centres a 16:9 area: height 1080 and width 1920 give a height of 360, an area 640
            // wide, and 640 pixels of padding on each side.
            mRelativeLayout.setPadding((dm.widthPixels - (dm.heightPixels / 3 / 9 * 16)) / 2, 0, (dm.widthPixels - (dm.heightPixels / 3 / 9 * 16)) / 2, 0);
            layoutParams.height = dm.heightPixels / 3;
        }
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        mRelativeLayout.setLayoutParams(layoutParams);
        // After rescaling, the slider returns to its first slide when it has pages.
        if (mPager.getChildCount() > 0) {
            mPager.setCurrentItem(0);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dashboard_news, container, false);

        // Binding must happen here, because onViewCreated and the click handlers use the bound
        // views.
        ButterKnife.bind(this, v);

        return v;
    }

    @Override public void onViewCreated(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setRefreshLayout(mView);
        mView.setOnRefreshListener(this);
        mView.setEnabled(true);

        // A limit of 10 keeps up to ten slides on either side alive, so slides are not rebuilt
        // while the slider advances.
        mPager.setOffscreenPageLimit(10);

        mAdapter = new MyAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);

        // Runtime re-Scale RelativeLayout
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Initial portrait 16:9 size; rescalePager in onResume replaces it with orientation-aware
        // parameters.
        mRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(dm.widthPixels, dm.widthPixels / 16 * 9));

        getLoaderManager().initLoader(1, null, this);

        // The extra projection column formats datum as dd.mm.yyyy; below it is read by index 8 as
        // the date after the source name.
        Cursor cursorNews = getActivity().getContentResolver().query(Uri.parse(MyContentProvider.NEWS_URI),
                new String[] { "*", "strftime('%d.%m.%Y', datum)"},
                null,
                null,
                "datum DESC, _id DESC");

        // The null check comes first; the position test stops after rows 0 to 10, so at most 11
        // items are added.
        while (cursorNews != null && cursorNews.moveToNext() && cursorNews.getPosition() < 11) {
            RelativeLayout newsLayout = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.dashboard_news_item, mView, false);

            TextView tv = newsLayout.findViewById(R.id.textViewNewstitle);
            tv.setText(cursorNews.getString(MyContentProvider.NEWS_NUM_TITEL));

            tv = newsLayout.findViewById(R.id.text2);
            String text = String.format("%1$s vom %2$s", cursorNews.getString(MyContentProvider.NEWS_NUM_QUELLE), cursorNews.getString(8));
            tv.setText(text);

            ImageView iv = newsLayout.findViewById(R.id.imageView1);
            Picasso.get().load(ModelNews.getImageThumb(cursorNews.getString(MyContentProvider.NEWS_NUM_QUELLE))).into(iv);

            // Each listener keeps the row index of its item in this date-descending order.
            newsLayout.setOnClickListener(new NewsOnClickListener(cursorNews.getPosition()));

            mLinearLayout.addView(newsLayout);
        }

        // After the loop the position is 0 only when the table was empty, since one or more rows
        // leave it at 1 or higher, so an empty table triggers an update.
        if ((cursorNews != null && cursorNews.getPosition() == 0) ||
                Preferences.with(getContext()).name(R.string.prefs_should_update).getBoolean(false) ) {
            onRefresh();
        }
        if (cursorNews != null) {
            cursorNews.close();
        }

        // This format sorts as text in time order, so the "> now" filter keeps future matches and
        // the ascending order puts the next match first.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Cursor cursorMatchs = getActivity().getContentResolver().query(Uri.parse(MyContentProvider.SPIELE_URI),
                null,
                MyContentProvider.SPIELE_NAME_DATUM + " > " + "\"" + format.format(new Date()) + "\"",
                null,
                "datum ASC");

        if (cursorMatchs != null && cursorMatchs.moveToFirst()) {
            ModelSpiel game = new ModelSpiel(cursorMatchs);
            try {
                Date date = format.parse(game.getDatum());
                // If parsing fails, the exception is caught below before setTarget, so the target
                // stays 0 and no countdown starts.
                mDateDiffCalc.setTarget(date);
                mDateDiffCalc.start();

                // A place value of "H" puts the opponent's crest in imageView2; any other value
                // uses imageView1.
                ImageView iv = (cursorMatchs.getString(MyContentProvider.SPIELE_NUM_ORT).equals("H")) ? (ImageView)mView.findViewById(R.id.imageView2) : (ImageView)mView.findViewById(R.id.imageView1);
                Wappen wappen = new Wappen(getContext());
                wappen.load(cursorMatchs.getString(MyContentProvider.SPIELE_NUM_GEGNER), iv);
            } catch (Exception e) {
                // NumberFormatException oder ParseException
            }
        }
        if (cursorMatchs != null) {
            cursorMatchs.close();
        }
    }

    private class NewsOnClickListener implements View.OnClickListener {
        private int mPosition;

        public NewsOnClickListener(int position) {
            mPosition = position;
        }

        @Override public void onClick(View v) {
            ((StartFragment)getActivity()).setNavigationDrawerSelected(1);
            Bundle extra = new Bundle();
            extra.putInt("position", mPosition);
            extra.putBoolean("state_show_menu", false);
            FragmentEditor.with(DashboardPagerNews.this)
                    .setFragment(NewsTotal.class)
                    .setBundle(extra)
                    .replace();
        }
    }

    @Override public void onRefresh() {
        // Cleared at once; BackgroundTask.onPreExecute turns the spinner back on for the run.
        setRefreshing(false);

        backgroundTask = new BackgroundTask();
        backgroundTask.execute();
    }

    public class MyAdapter extends FragmentPagerAdapter {
        /**
         * The cursor belongs to the loader; the adapter only keeps a reference to it and never
         * closes it.
         */
        private Cursor c;

        public MyAdapter(FragmentManager fm) {
            super(fm);
            c = null;
        }

        public void swapCursor(Cursor cursorVideos) {
            c = cursorVideos;
            // Notifying makes the pager read getCount again, so the number of slides follows the
            // new cursor.
            notifyDataSetChanged();
        }

        public Cursor getData(int i) {
            // Returns the shared cursor itself, moved to row i; a caller must read it before
            // another call moves it.
            if (c == null || !c.moveToPosition(i)) {
                return null;
            }

            return c;
        }

        @Override public int getCount() {
            if (c != null) {
                return c.getCount();
            }
            return 0;
        }

        @Override public androidx.fragment.app.Fragment getItem(int position) {
            // Same tag lookup as the outer pager, so slides already added are reused instead of
            // instantiated again.
            androidx.fragment.app.Fragment f = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager1 + ":" + position);
            if (f != null) {
                return f;
            }

            Bundle bundle = new Bundle();
            // The ModelFcmTV is built from the cursor row as soon as getData has moved to it.
            bundle.putParcelable("map", new ModelFcmTV(getData(position)));
            bundle.putInt("position", position);

            return androidx.fragment.app.Fragment.instantiate(getContext(), DashboardPagerVideosItem.class.getName(), bundle);
        }
    }
}
