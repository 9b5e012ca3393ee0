/*
 * Shows a list of statistics sources fetched as JSON and opens the chosen one in a new
 * OnlinestatistikenItem. onViewCreated sets up the RecyclerView and adapter, then starts loader 1,
 * whose onCreateLoader turns the refresh spinner on. onLoadFinished parses the body into
 * AdapterItem rows, hands them to the adapter and turns the spinner off. A row click passes that
 * row's url as the "url" argument, which the item fragment's loader appends to its base address.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.utils.AsyncTaskLoader;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Onlinestatistiken extends DefaultRecyclerView implements LoaderManager.LoaderCallbacks<String>
{
    public static final String NAME = "NAME";
    public static final String URL = "URL";

    private ArrayList<HashMap<String, String>> mMenuItems;
    
    private MyAdapter mAdapter;

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>
    {
        /**
         * Starts as an empty list, so getItemCount() returns 0 before the first load; setData
         * swaps in the given list reference.
         */
        public List<AdapterItem> data = new ArrayList<>();

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
        {
            @BindView(android.R.id.text1) TextView mTextView1;

            public ViewHolder(View v)
            {
                super(v);
                ButterKnife.bind(this, v);
                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v)
            {
                // Uses the holder's current adapter position to pick the entry in data, so the url
                // sent belongs to the row as it is bound now.
                FragmentEditor.with(getStartFragment())
                              .setFragment(OnlinestatistikenItem.class)
                              .addBundleItem("url", data.get(getAdapterPosition()).url)
                              .add();
            }
        }

        public void setData(List<AdapterItem> data)
        {
            this.data = data;
            // Redraws every row, since no per-item change information is kept.
            notifyDataSetChanged();
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new ViewHolder(inflatedView);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, int position)
        {
            holder.mTextView1.setText(data.get(position).titel);
        }

        @Override
        public int getItemCount()
        {
            return data.size();
        }
    }

    class AdapterItem
    {
        String titel;
        String url;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args)
    {
        getSwipeRefreshLayout().setRefreshing(true);
        // The address comes from a string resource id, not a literal.
        return new AsyncTaskLoader<String>(getContext(), R.string.url_statistiken_json);
    }

    @Override
    public void onLoaderReset(Loader<String> loader)
    {
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data)
    {
        try
        {
            ArrayList<AdapterItem>          items = new ArrayList<>();
            // Expects a top-level array of objects, each with string fields "name" and "url", e.g.
            // [{"name":"A","url":"a.php"}] gives one row titled A.
            JSONArray                       array = new JSONArray(data);
            JSONObject                      json;

            for (int i = 0; i < array.length(); i++)
            {
                json = array.getJSONObject(i);
                AdapterItem                 item = new AdapterItem();
                item.titel = json.getString("name");
                item.url = json.getString("url");
                items.add(item);
            }
            // Reached only when every element parsed; a null or non-array body, or a missing
            // field, leaves the adapter's previous rows in place.
            mAdapter.setData(items);
        }
        catch (Exception ignored)
        {
        }
        // Runs whether or not parsing failed, so the spinner started in onCreateLoader is turned
        // off after each load.
        getSwipeRefreshLayout().setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyAdapter();
        getRecyclerView().setAdapter(mAdapter);
        // If a loader with id 1 already exists, initLoader reuses it and its last result can be
        // delivered again without a new fetch.
        getLoaderManager().initLoader(1, null, this);
        fabRemove(true, true);
    }
}
