/*
 * Lists the club's games in one of six views chosen by the ID argument: all games, league, first
 * half, second half, cup, or friendlies. onCreateLoader builds a CursorLoader with the matching
 * selection on the games table, and the adapter shows matchday, date, opponent, result and the
 * opponent's crest. Tapping a row opens a popup that opens the Spielplan screen either at that
 * game's matchday or filtered to the opponent. SpieltagePager creates one instance per tab and
 * passes the tab index as ID.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.ModelSpiel;
import com.nortatix.fcmagdeburg.model.Wappen;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;

public class Spieltage extends DefaultRecyclerView implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * ID carries the tab index, which selects the query and also serves as the loader id. NAME
     * carries the tab title.
     */
    final static String ID = "ID";
    final static String NAME = "NAME";
    final static String VEREIN = "VEREIN";
    private AlertDialog mDialog;
    private SpieltageAdapter mAdapter;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Logs.l(this, "onCreateLoader");
        // getArguments() must be non-null here. The instances created by SpieltagePager always
        // carry ID, and a missing ID reads as 0, which means all games.
        int tabId = getArguments().getInt(Spieltage.ID);

        // Gesamtspieltage ermitteln
        Cursor cursor = getActivity().getContentResolver().query(Uri.parse(MyContentProvider.SPIELE_URI), null,
                "cast(spieltag as int) between 1 AND 50", null, null);
        // The number of games with a numeric matchday from 1 to 50 is taken as the number of
        // league matchdays. This holds only if there is one league game per matchday.
        int count = cursor.getCount();
        cursor.close();

        // Integer division splits the season. With 34 games, league is 1–34, first half 1–17 and
        // second half 18–34. With 33 games, the first half is 1–16 and the second half 17–33.
        String ligaSelection = String.format("cast(spieltag as int) between %d and %d", 1, count);
        String hinrundeSelection = String.format("cast(spieltag as int) between %d and %d", 1, count / 2);
        String rueckrundeSelection = String.format("cast(spieltag as int) between %d and %d", count / 2 + 1, count);

        if (tabId == 0) {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    null, null, "datum ASC, _id ASC");
        } else if (tabId == 1) {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    ligaSelection, null, "datum ASC, _id ASC");
        } else if (tabId == 2) {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    hinrundeSelection, null, "datum ASC, _id ASC");
        } else if (tabId == 3) {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    rueckrundeSelection, null, "datum ASC, _id ASC");
        } else if (tabId == 4) {
            // Tab 4 takes the matchday codes "P" and "DFBP", and tab 5 takes "F". These codes are
            // matched as text, so they never fall in the numeric ranges above.
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    "spieltag IN (\"P\",\"DFBP\")", null, "datum ASC, _id ASC");
        } else if (tabId == 5) {
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.SPIELE_URI), null,
                    "spieltag IN (\"F\")", null, "datum ASC, _id ASC");
        }
        // Any tab index outside 0 to 5 yields no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getSwipeRefreshLayout().setEnabled(false);
        fabRemove(true, true);
        mAdapter = new SpieltageAdapter(getContext(), null);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(mAdapter);
        // The tab index is used as the loader id, so each tab's loader is kept apart by its own
        // id.
        getLoaderManager().initLoader(getArguments().getInt(ID), null, Spieltage.this);
    }

    public class SpieltageAdapter extends CursorRecyclerViewAdapter<SpieltageAdapter.ViewHolder> {

        public SpieltageAdapter(Context context, Cursor c) {
            super(context, c);
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            @BindView(R.id.spieltagWappen)
            ImageView spieltagwappen;
            @BindView(R.id.spieltage_text_spieltag)
            TextView spieltage_text_spieltag;
            @BindView(R.id.spieltage_text_datum)
            TextView spieltage_text_datum;
            @BindView(R.id.spieltage_text_gegner)
            TextView spieltage_text_gegner;
            @BindView(R.id.spieltage_text_ergebnis)
            TextView spieltage_text_ergebnis;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                PopupMenu menu = new PopupMenu(getContext(), view);
                menu.inflate(R.menu.popup_spieltage);

                // The cursor is moved to the tapped row, and the popup is dropped if that position
                // has no row.
                final Cursor c = getItem(getAdapterPosition());
                if (c.isBeforeFirst() || c.isAfterLast())
                    return;

                // The matchday stays -1 when the value is not numeric, as with cup or friendly
                // codes. In that case both popup entries are hidden, so the menu shows empty.
                int spieltag = -1;
                try {
                    spieltag = Integer.parseInt(c.getString(MyContentProvider.SPIELE_NUM_SPIELTAG));
                } catch (Exception e) {
                }

                // An effectively final copy is needed because the listener below is an anonymous
                // class that reads it.
                int finalSpieltag = spieltag;
                menu.getMenu().findItem(R.id.popup_spieltage_gegner).setTitle("Spielplan " + c.getString(MyContentProvider.SPIELE_NUM_GEGNER));
                if (spieltag == -1) {
                    menu.getMenu().findItem(R.id.popup_spieltage_spieltag).setVisible(false);
                    menu.getMenu().findItem(R.id.popup_spieltage_gegner).setVisible(false);
                }
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.popup_spieltage_spieltag) {
                            FragmentEditor.with((AppCompatActivity) getActivity())
                                    .setFragment(Spielplan.class)
                                    .addBundleItem(Spielplan.SPIELTAG, finalSpieltag)
                                    .add();
                        } else if (item.getItemId() == R.id.popup_spieltage_gegner) {
                            // The opponent name is read from the cursor when the item is clicked,
                            // not when the popup opened. It reflects whatever row the shared
                            // cursor points at by then.
                            FragmentEditor.with((AppCompatActivity) getActivity())
                                    .setFragment(Spielplan.class)
                                    .addBundleItem(Spielplan.VEREIN, c.getString(MyContentProvider.SPIELE_NUM_GEGNER))
                                    .add();
                        }
                        return true;
                    }
                });
                menu.show();
            }

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            final View view = layoutInflater.inflate(R.layout.spieltage_item, parent, false);
            return new ViewHolder(view);
        }

        /**
         * ModelSpiel formats the matchday and date from the current cursor row. Opponent and
         * result are read straight from their column indexes in MyContentProvider.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
            holder.spieltage_text_spieltag.setText(ModelSpiel.formatSpieltag(cursor));
            holder.spieltage_text_datum.setText(ModelSpiel.formatDatum(cursor));
            holder.spieltage_text_gegner.setText(cursor.getString(MyContentProvider.SPIELE_NUM_GEGNER));
            holder.spieltage_text_ergebnis.setText(cursor.getString(MyContentProvider.SPIELE_NUM_ERGEBNIS));

            // Wappen
            Wappen wappen = new Wappen(getContext());
            wappen.load(cursor.getString(MyContentProvider.SPIELE_NUM_GEGNER), holder.spieltagwappen);
        }
    }


    /**
     * mDialog is shown and dismissed here, but nothing in this class assigns it, so these checks
     * find it null unless it is set elsewhere.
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
