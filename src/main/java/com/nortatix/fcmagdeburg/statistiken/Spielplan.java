/*
 * Shows the match schedule as a list grouped by matchday, read through a CursorLoader from the
 * content provider's schedule table. Fragment arguments pick the content: a club name narrows the
 * list to that club's games, and a matchday number scrolls to that matchday once the data arrives.
 * Each row shows both crests, and tapping a crest opens a new instance of this screen filtered to
 * that club. A toolbar menu opens a dialog for jumping to a matchday, and the dialog is kept
 * across stop and start.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.Wappen;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;

import java.util.ArrayList;

public class Spielplan extends DefaultRecyclerView implements
        LoaderManager.LoaderCallbacks<Cursor>, Toolbar.OnMenuItemClickListener {

    /**
     * Argument key for the matchday to scroll to after loading; Spieltage sets it from its popup
     * menu.
     */
    final static String SPIELTAG = "SPIELTAG";
    /**
     * Argument key for the club name that narrows the list to games where that club plays at home
     * or away.
     */
    final static String VEREIN = "VEREIN";
    private SpielplanAdapter mAdapter;
    /**
     * Holds the open jump dialog so onStart and onStop can show and hide it; it is null when no
     * dialog is open.
     */
    private AlertDialog mDialog;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The club name is passed twice because the selection has two placeholders, one for home
        // and one for away. Both branches sort by matchday first, which the section headers in
        // onBindViewHolder depend on.
        if (getArguments() != null && getArguments().containsKey(VEREIN)) {
            String verein = String.valueOf(getArguments().getString(VEREIN));
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELPLAN_URI), null,
                    "heim = ? OR gast = ?",
                    new String[]{verein, verein}, "spieltag ASC, datum ASC");
        } else {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELPLAN_URI), null,
                    null, null, "spieltag ASC, datum ASC");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
        // Scrolling assumes ten rows per matchday: for matchday 3 it goes to position (3 - 1) * 10
        // = 20. It only lines up when the full schedule is shown with ten games on every matchday.
        if (getArguments() != null && getArguments().containsKey(SPIELTAG)) {
            ((LinearLayoutManager) getRecyclerView().getLayoutManager())
                    .scrollToPositionWithOffset((getArguments().getInt(SPIELTAG) - 1) * 10, 0);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    /**
     * The adapter starts with no cursor and receives one in onLoadFinished. The loader is started
     * only after the adapter is set, so the adapter exists when onLoadFinished swaps the cursor
     * in.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new SpielplanAdapter(getContext(), null);
        getRecyclerView().setAdapter(mAdapter);
        getSwipeRefreshLayout().setEnabled(false);
        getLoaderManager().initLoader(0, null, this);
        menuReplace(R.menu.actionbar_spielplan, this);
        fabRemove(true, true);
    }

    /**
     * Each click opens a new copy of this fragment with the club in its arguments, so
     * onCreateLoader filters to that club.
     */
    public void createOnClickListener(View v, final String verein) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentEditor.with(getStartFragment())
                        .setFragment(Spielplan.class)
                        .addBundleItem(VEREIN, verein)
                        .add();
            }
        });
    }

    public class SpielplanAdapter extends CursorRecyclerViewAdapter<SpielplanAdapter.ViewHolder> {

        public SpielplanAdapter(Context context, Cursor cursor) {
            super(context, cursor);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.textSeperator)
            TextView mSectionHeader;

            @BindView(R.id.spieltagWappenHeim)
            ImageView mWappenHeim;

            @BindView(R.id.spieltagWappenGast)
            ImageView mWappenGast;

            @BindView(R.id.spieltagText)
            TextView mText;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(R.layout.spielplan_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * The cursor passed in is already on the row for this position. Column 2 holds the home
         * club, column 3 the away club, and column 5 the result.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
            // If the result is still "-:-", the last column is shown in its place, so games not
            // yet played show that column rather than an empty score.
            holder.mText.setText(
                    String.format("%s\n%s\n%s",
                            cursor.getString(2),
                            cursor.getString(cursor.getString(5).equals("-:-") ? cursor.getColumnCount() - 1 : 5),
                            cursor.getString(3))
            );

            // Wappen anzeigen
            try {
                // If loading a crest or setting a listener throws, both crests lose their click
                // listeners. This stops a recycled holder from keeping a listener for another
                // game.
                Wappen wappen = new Wappen(Spielplan.this.getContext());
                wappen.load(cursor.getString(2), holder.mWappenHeim);
                wappen.load(cursor.getString(3), holder.mWappenGast);

                // Onclick: Spielplan des jeweiligen Vereins
                createOnClickListener(holder.mWappenHeim, cursor.getString(2));
                createOnClickListener(holder.mWappenGast, cursor.getString(3));

            } catch (Exception e) {
                holder.mWappenHeim.setOnClickListener(null);
                holder.mWappenGast.setOnClickListener(null);
                e.printStackTrace();
            }

            // Separator
            holder.mSectionHeader.setVisibility(View.GONE);
            // The matchday is read before moveToPrevious, because that call moves the cursor to
            // the previous row. The header shows for the first row, and for any row whose matchday
            // differs from the row before. For example, the first game of matchday 2 follows a
            // matchday 1 row and gets "2. Spieltag".
            int currentSpieltag = cursor.getInt(1);
            if (cursor.isFirst()
                    || (cursor.moveToPrevious() && currentSpieltag != cursor.getInt(1))) {

                holder.mSectionHeader.setVisibility(View.VISIBLE);
                holder.mSectionHeader.setText(
                        String.format("%d. Spieltag", currentSpieltag)
                );
            }
        }
    }


    /**
     * The jump list is filled only when the adapter holds 380 rows (38 matchdays of 10) or 38 rows
     * (one per matchday). For any other count the dialog opens with no entries.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int size;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Springe zu");

        ArrayList spieltage = new ArrayList<>();
        size = mAdapter.getItemCount();
        if (size == 380 || size == 38) {
            for (int i = 1; i <= 38; i++) {
                spieltage.add(FileOperations.createHashMapFromArrays(new String[]{"NAME"}, new String[]{"Spieltag " + i}));
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(),
                spieltage,
                android.R.layout.simple_list_item_1,
                new String[]{"NAME"},
                new int[]{android.R.id.text1});

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // The entry index maps to a list position. With 380 rows, "Spieltag 3" has index 2
                // and goes to position 20; with 38 rows it goes to position 2.
                if (size == 380)
                    ((LinearLayoutManager) getRecyclerView().getLayoutManager())
                            .scrollToPositionWithOffset(which * 10, 0);
                else if (size == 38)
                    ((LinearLayoutManager) getRecyclerView().getLayoutManager())
                            .scrollToPositionWithOffset(which, 0);
                mDialog.dismiss();
                mDialog = null;
            }
        });
        // The dialog cannot be cancelled by tapping outside it, so it closes only through an entry
        // or the cancel button, and both clear mDialog.
        builder.setCancelable(false);
        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
                mDialog = null;
            }
        });

        mDialog = builder.create();
        mDialog.show();

        return true;
    }

    /**
     * Shows the dialog again when the fragment returns to the foreground, because onStop dismissed
     * it but kept the reference.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null)
            mDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null)
            mDialog.dismiss();
    }

}
