/*
 * Shows the squad as a swipe-refreshable list. onViewCreated installs the adapter and starts
 * loader 1, whose onCreateLoader turns on the spinner and fetches a JSON string. onLoadFinished
 * parses that string into KaderItem objects, hands them to KaderAdapter and stops the spinner;
 * onRefresh restarts the same loader. Each row shows a photo picked by shirt number, the number
 * and name, the position and a birth text, and a tap opens a player page in a PictureViewer. The
 * adapter is created before initLoader, so it exists when the first result arrives.
 */
package com.nortatix.fcmagdeburg.verein;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.utils.AsyncTaskLoader;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;
import com.nortatix.fcmagdeburg.views.PictureViewer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Kader unter Insight in Verein
 */

public class Kader extends DefaultRecyclerView implements LoaderManager.LoaderCallbacks<String>,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * KaderAdapter für Kaderliste
     */

    public class KaderAdapter extends RecyclerView.Adapter<KaderAdapter.ViewHolder> {

        /**
         * Starts empty, so the list shows no rows until the first load succeeds.
         */
        public List<KaderItem> data = new ArrayList<>();

        /**
         * Daten setzen
         * @param data Kaderliste
         */

        public void setData(List<KaderItem> data) {
            // The caller's list is kept as given, not copied.
            this.data = data;
            // Redraws every row, since the whole list may have changed.
            notifyDataSetChanged();
        }

        @Override
        public KaderAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.kader_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position) {
            // position comes from the RecyclerView and stays within data's size as reported by
            // getItemCount.
            KaderItem item = data.get(position);

            // Bild nachladen
            Picasso.get().load("http://1.team-server.example/bilder/spieler/current/"+item.nummer+".jpg").into(viewHolder.mImageView);

            // %02d pads the shirt number to two digits: number 7 with name "Max" shows "07 Max".
            viewHolder.mTextView1.setText(String.format("%02d %s",item.nummer,item.name));
            viewHolder.mTextView2.setText(item.position);
            // The exact value " ()" is shown as an empty field; any other text is shown unchanged.
            viewHolder.mTextView3.setText((item.geburtstag.equals(" ()"))?"" : item.geburtstag);

        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * ViewHolder als innere Klasse
         */

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            // Elemente in jedem View
            @BindView(R.id.image)
            ImageView mImageView;
            @BindView(R.id.text1)
            TextView mTextView1;
            @BindView(R.id.text2)
            TextView mTextView2;
            @BindView(R.id.text3)
            TextView mTextView3;


            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the four annotated view fields through the matching ViewBinding class.
                ButterKnife.bind(this, itemView);
                // The whole row is clickable, not just one child view.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Opens the player's fupa page by fupaId in a new PictureViewer without menu. Right
                // after setData the row has no position until the next layout; the tap is ignored.
                if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The position is read at click time, so it matches the current data list.
                final KaderItem item = data.get(getAdapterPosition());

                // Spielerbildkomponente aufrufen
                FragmentEditor.with((AppCompatActivity) getActivity())
                        .setFragment(PictureViewer.class)
                        .addBundleItem("type",PictureViewer.TYPE_URL)
                        .addBundleItem("url",String.format("https://www.fupa.net/spieler/-%s.html",item.fupaId))
                        .addBundleItem("SHOW_MENU", false)
                        .addBundleItem("new",true)
                        .add();
            }
        }
    }

    private KaderAdapter mAdapter;

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        // Runs on every create, including restarts from onRefresh, so each fetch shows the
        // spinner.
        getSwipeRefreshLayout().setRefreshing(true);
        // The loader delivers the response body as a String to onLoadFinished.
        return new AsyncTaskLoader<>(getContext(),"http://1.team-server.example/bilder/spieler/current/kader.php");
    }

    /**
     * Daten empfangen
     * @param loader Loader
     * @param data Daten
     */

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        List<KaderItem> list = new ArrayList<>();

        // A null result leaves the previous list on screen and only stops the spinner.
        if(data==null) {
            setRefreshing(false);
            return;
        }

        try {
            // JSON-Daten in Liste verpacken
            JSONArray array = new JSONArray(data);
            // Each element must be an array of at least nine values in fixed order: number, name,
            // position, nationality, size, birth text, since, previous club and fupaId.
            for(int i=0;i<array.length();i++) {
                JSONArray entry = array.getJSONArray(i);

                KaderItem item = new KaderItem();
                item.nummer = entry.getInt(0);
                item.name = entry.getString(1);
                item.position = entry.getString(2);
                item.nationalitaet = entry.getString(3);
                item.size = entry.getInt(4);
                item.geburtstag = entry.getString(5);
                item.seit = entry.getString(6);
                item.vorher = entry.getString(7);
                item.fupaId = entry.getInt(8);

                list.add(item);
            }

            // Reached only if every entry parsed; any exception skips this, so the old list stays
            // and none of the partial list is shown.
            mAdapter.setData(list);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after both success and parse failure, so the spinner always stops.
        setRefreshing(false);
    }

    /**
     * Nothing to release; the adapter keeps its own list.
     */
    @Override
    public void onLoaderReset(Loader<String> loader) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Layout manager and adapter must be set before data arrives, or the rows would not
        // display.
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new KaderAdapter();
        getRecyclerView().setAdapter(mAdapter);

        // With a loader already under ID 1, initLoader reuses it and delivers its result instead
        // of fetching again.
        getLoaderManager().initLoader(1, null, this);

        // Removes both floating action buttons from the layout for this screen.
        fabRemove(true,true);
        // Routes swipe gestures to this class's onRefresh.
        getSwipeRefreshLayout().setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // Aktualisieren
        setRefreshing(true);
        // restartLoader discards the old loader and fetches anew; onCreateLoader turns the spinner
        // on again.
        getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Einzelner Kaderitem
     */
    class KaderItem {
        /**
         * Filled from the fixed array positions in onLoadFinished; name, position, nummer,
         * geburtstag and fupaId are what the row and click use.
         */
        String name;
        String nationalitaet;
        int nummer;
        int size;
        String vorher;
        String geburtstag;
        int fupaId;
        String position;
        String seit;
    }
}
