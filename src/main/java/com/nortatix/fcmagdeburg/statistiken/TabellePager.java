/*
 * Builds one pager page per league table stored behind TABELLEN_URI and shows each table's rows as
 * a list. onViewCreated scans all table rows once to find the highest table index in column 1.
 * That index plus one sizes the pager. Each page is a Tabelle fragment that receives its index in
 * its arguments, loads only that table's rows through a CursorLoader, and hands the cursor to a
 * cursor-backed adapter. The adapter binds each row to place, club, figures, background colour and
 * crest.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.model.ModelTabellenplatz;
import com.nortatix.fcmagdeburg.model.Wappen;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;
import com.nortatix.fcmagdeburg.views.DefaultViewPager;

/**
 * Pager mit einer Seite je Tabelle (Spalte tabelle 0, 1, ... wie UpdateService sie speichert)
 */
public class TabellePager extends DefaultViewPager {

    /**
     * Argument key under which MyAdapter passes a page's table index to Tabelle.
     */
    final static String TABELLE = "TABELLE";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh and the floating button are turned off for the pager. Each Tabelle page
        // repeats this for its own view.
        getSwipeRefreshLayout().setEnabled(false);
        fabRemove(true, true);

        // Anzahl der Tabellen ermitteln
        int count = 0;
        Cursor cursor = getActivity().getContentResolver().query(Uri.parse(MyContentProvider.TABELLEN_URI), null, null, null, null);
        while (cursor.moveToNext()) count = Math.max(count, cursor.getInt(1) + 1);
        cursor.close();

        // The count is fixed when the adapter is created, so tables stored later appear only after
        // the view is created again.
        getViewPager().setAdapter(new MyAdapter(getChildFragmentManager(), count));
        setPageIndicatorType(INDICATOR_TEXT);
        setPageIndicatorView(getViewPager());
    }

    public class MyAdapter extends FragmentPagerAdapter {
        private final int count;

        public MyAdapter(FragmentManager fm, int count) {
            super(fm);
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based: position 0 is shown as "Tabelle 1".
            return "Tabelle " + (position + 1);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt(TABELLE, position);
            // Fragment.instantiate sets the bundle as the page's arguments. The fragment manager
            // can then rebuild the page with its index after recreation.
            return Fragment.instantiate(getActivity(), Tabelle.class.getName(), bundle);
        }
    }

    /**
     * Eine Tabelle, nach Platz sortiert
     */
    public static class Tabelle extends DefaultRecyclerView implements LoaderManager.LoaderCallbacks<Cursor> {
        private TabelleAdapter mAdapter;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            getSwipeRefreshLayout().setEnabled(false);
            fabRemove(true, true);
            mAdapter = new TabelleAdapter(getContext(), null);
            getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
            getRecyclerView().setAdapter(mAdapter);
            // LoaderManager.getInstance(this) is scoped to this page, so loader id 0 does not
            // clash between pages. initLoader reuses an existing loader and its last cursor when
            // the view is created again.
            LoaderManager.getInstance(this).initLoader(0, null, this);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects only rows whose tabelle column equals this page's index, passed as a string
            // argument. The sort order is null, so rows come in whatever order the provider
            // returns.
            return new CursorLoader(getActivity(), Uri.parse(MyContentProvider.TABELLEN_URI), null,
                    "tabelle = ?", new String[]{String.valueOf(getArguments().getInt(TABELLE))}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            // swapCursor leaves the previous cursor open, because the CursorLoader owns the
            // cursors it delivers and closes them itself.
            mAdapter.swapCursor(data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Dropping the cursor on reset keeps the adapter from reading a cursor the loader is
            // about to close; getItemCount then returns 0.
            mAdapter.swapCursor(null);
        }

        class TabelleAdapter extends CursorRecyclerViewAdapter<TabelleAdapter.ViewHolder> {

            TabelleAdapter(Context context, Cursor c) {
                super(context, c);
            }

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tabelle_item, parent, false));
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
                // ModelTabellenplatz reads the row at the cursor's current position, which the
                // base adapter has already moved to this holder's position.
                ModelTabellenplatz platz = new ModelTabellenplatz(cursor);
                holder.platz.setText(String.valueOf(platz.getPlatz()));
                holder.verein.setText(platz.getVerein());
                holder.spiele.setText(platz.getSpiele());
                holder.tore.setText(platz.getTore());
                holder.differenz.setText(platz.getDifferenz());
                holder.punkte.setText(platz.getPunkte());
                // A colour string that parseColor cannot read makes it throw. The catch keeps
                // transparent as the fallback.
                int farbe = Color.TRANSPARENT;
                try {
                    farbe = Color.parseColor(platz.getFarbe());
                } catch (Exception e) {
                }
                // The background is set on every bind, transparent included, because a recycled
                // holder would otherwise keep the colour of an earlier row.
                holder.itemView.setBackgroundColor(farbe);
                // Clearing the crest first keeps a recycled holder from showing the previous
                // club's crest until Wappen sets the new one.
                holder.wappen.setImageDrawable(null);
                new Wappen(getContext()).load(platz.getVerein(), holder.wappen);
            }

            class ViewHolder extends RecyclerView.ViewHolder {
                final TextView platz, verein, spiele, tore, differenz, punkte;
                final ImageView wappen;

                ViewHolder(View view) {
                    super(view);
                    platz = view.findViewById(R.id.tabelle_platz);
                    wappen = view.findViewById(R.id.tabelle_wappen);
                    verein = view.findViewById(R.id.tabelle_verein);
                    spiele = view.findViewById(R.id.tabelle_spiele);
                    tore = view.findViewById(R.id.tabelle_tore);
                    differenz = view.findViewById(R.id.tabelle_differenz);
                    punkte = view.findViewById(R.id.tabelle_punkte);
                }
            }
        }
    }
}
