/*
 * Shows the news table as a scrolling list, filled by a cursor loader over the news content URI
 * with the newest items first. Each row shows a title, a subtitle, a thumbnail and, where the day
 * changes, a date header. Binding the final row asks DBUtils.loadMore for more news, and so does
 * an empty result. Tapping a row opens the same position in a NewsPager, which queries with the
 * same projection and sort order so list and pager positions line up. On a two-pane layout the
 * existing pager is moved; on a phone a new pager is added.
 */
package com.nortatix.fcmagdeburg.news;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.DBUtils;
import com.nortatix.fcmagdeburg.database.Storage;
import com.nortatix.fcmagdeburg.model.ModelNews;
import com.nortatix.fcmagdeburg.services.SpeechService;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsList extends DefaultRecyclerView implements LoaderManager.LoaderCallbacks<Cursor> {
    private NewsAdapter mAdapter;
    /**
     * Passed to every loadMore call made by this list and its adapter.
     */
    private DBUtils.WorkerStatus worker = new DBUtils.WorkerStatus();

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item, so this list contributes no menu entries of its own.
        menu.clear();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Sorting by date and then by _id gives a stable order within one day; datum2 adds the
        // date as dd.mm.yyyy text, which the adapter reads for its section headers.
        return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.NEWS_URI), new String[]{"*", "strftime('%d.%m.%Y', datum) as datum2"}, null, null, "datum DESC, _id DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);

        // An empty table triggers a first download, with -1 passed where the scrolling case passes
        // the _id of the last row.
        if (cursor.getCount() == 0) {
            DBUtils.loadMore(getActivity().getApplicationContext(), "http://android.fcmapp.de/json/externalnewsv2.php?id=" + "-1", MyContentProvider.NEWS_URI, Storage.NEWS_FIELD_NAMES, worker);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.changeCursor(null);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        fabRemove(true, true);

        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new NewsAdapter(getContext(), null);
        getRecyclerView().setAdapter(mAdapter);
        getSwipeRefreshLayout().setEnabled(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On later resumes initLoader reuses the existing loader with id 0 instead of starting a
        // new query.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }


    public class NewsAdapter extends CursorRecyclerViewAdapter<NewsAdapter.ViewHolder> {
        /**
         * FULL style prints the header date with weekday and month name in the device locale.
         */
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);

        public NewsAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        @Override
        public NewsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_listview, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(NewsAdapter.ViewHolder viewHolder, Cursor cursor) {
            viewHolder.mTitle.setText(cursor.getString(3));
            viewHolder.mSubtitle.setText(cursor.getString(2));

            // Cleared first so that a recycled holder does not show the previous row's picture
            // while Picasso loads the new one.
            viewHolder.mImage.setImageDrawable(null);
            viewHolder.mImage.setTag(cursor.getInt(0));
            Picasso.get().load(ModelNews.getImageThumb(cursor.getString(2))).into(viewHolder.mImage);

            // Binding the last row requests more news, passing that row's _id, so the list grows
            // as the user scrolls down.
            if (cursor.isLast()) // Letzte news (scrolling)
                DBUtils.loadMore(getActivity().getApplicationContext(), "http://android.fcmapp.de/json/externalnewsv2.php?id=" + cursor.getInt(0), MyContentProvider.NEWS_URI, Storage.NEWS_FIELD_NAMES, worker);

            // Column 8 holds the formatted date (datum2); a header is shown only where the date changes
            String dateActual = cursor.getString(8);
            // A header appears on the first row and on any later row whose date differs from the
            // row before it; for example, rows dated A, A, B get headers on the first and third
            // rows. Checking the previous row moves the shared cursor back one position, and if
            // that move fails the header is hidden.
            if ((!cursor.isFirst()) && (!cursor.moveToPrevious() || (dateActual.equals(cursor.getString(8))))) {
                viewHolder.mSectionHeader.setVisibility(View.GONE);
            } else {
                // The dd.MM.yyyy text is parsed into a Date only so it can be reformatted, and any
                // failure hides the header instead of crashing the bind.
                try {
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd.MM.yyyy");
                    Date date = outputFormat.parse(dateActual);
                    viewHolder.mSectionHeader.setText(dateFormat.format(date));
                    viewHolder.mSectionHeader.setVisibility(View.VISIBLE);
                    viewHolder.mSectionHeader.setOnClickListener(null);
                } catch (Exception e) {
                    viewHolder.mSectionHeader.setVisibility(View.GONE);
                }
            }
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            @BindView(R.id.textSeperator)
            TextView mSectionHeader;

            @BindView(R.id.image)
            ImageView mImage;

            @BindView(R.id.text1)
            TextView mTitle;
            @BindView(R.id.text2)
            TextView mSubtitle;

            public ViewHolder(View view) {
                super(view);

                view.setOnClickListener(this);
                ButterKnife.bind(this, view);
            }

            @Override
            public void onClick(View v) {
                FrameLayout left = getActivity().findViewById(R.id.frame_left);
                FrameLayout right = getActivity().findViewById(R.id.frame_right);

                // A right frame marks the two-pane layout; there the pager already shown under the
                // tag newspager jumps to this row without animation, instead of a new screen being
                // opened.
                if (right != null) // TABLET
                {
                    NewsPager fragment = (NewsPager) getActivity().getSupportFragmentManager().findFragmentByTag("newspager");
                    // Setting mCurrentPage as well makes the pager return to the chosen row after
                    // its next load.
                    fragment.mCurrentPage = getAdapterPosition();
                    fragment.getViewPager().setCurrentItem(getAdapterPosition(), false);

                    // With tabletLayout both panes stay visible; otherwise the list pane is hidden
                    // so the article fills the screen.
                    if (getResources().getBoolean(R.bool.tabletLayout)) {
                        left.setVisibility(View.VISIBLE);
                        right.setVisibility(View.VISIBLE);
                    } else {
                        left.setVisibility(View.GONE);
                        right.setVisibility(View.VISIBLE);
                    }

                    // The read and stop items are toggled to match whether speech is already
                    // playing.
                    boolean isTTS = SpeechService.tts != null && SpeechService.tts.isSpeaking();
                    getMenu().findItem(R.id.menu_read).setVisible(!isTTS);
                    getMenu().findItem(R.id.menu_stop).setVisible(isTTS);
                } else // PHONE
                {
                    // The new pager reads this position from its arguments and opens on the tapped
                    // article.
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", getAdapterPosition());

                    FragmentEditor.with(getActivity()).setFragment(NewsPager.class).setBundle(bundle).add();
                }
            }
        }
    }

}
