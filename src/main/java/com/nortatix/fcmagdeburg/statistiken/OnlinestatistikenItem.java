/*
 * Shows one statistics page as a table built from a JSON array. The array is fetched from a base
 * address plus the "url" fragment argument. onViewCreated wires pull-to-refresh and starts loader
 * 0 with the fragment arguments; onCreateLoader shows the spinner, and onLoadFinished passes the
 * body to convertData and hides it. onRefresh and the refresh menu item force loader 0 to fetch
 * again. convertData turns each object into a TableRow of bold header cells followed by name
 * cells, and a row can open another page of this class, an external link or a video. The scroll
 * listener keeps pull-to-refresh enabled only while the table is at the top.
 */
package com.nortatix.fcmagdeburg.statistiken;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.activities.FcmTVPlayerAct;
import com.nortatix.fcmagdeburg.news.VideoItem;
import com.nortatix.fcmagdeburg.utils.AsyncTaskLoader;
import com.nortatix.fcmagdeburg.utils.Logs;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlinestatistikenItem extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LoaderManager.LoaderCallbacks<String>
{
    /**
     * Anchor for the Snackbar shown when a link can't be opened.
     */
    @BindView(R.id.coordinatorLayout1)      CoordinatorLayout coordinatorLayout;
    @BindView(R.id.nestedScrollView1)       NestedScrollView scrollView;
    @BindView(R.id.swipeRefreshLayout1)     SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tableLayout1)            TableLayout tableLayout;
    @BindView(R.id.textView1)               TextView textView;
    @BindView(R.id.floatingActionButton1)   FloatingActionButton floatingActionButton;
    @BindView(R.id.floatingActionButton2)   FloatingActionButton floatingActionButtonTop;

    @Override
    public Loader<String> onCreateLoader(int id, Bundle args)
    {
        swipeRefreshLayout.setRefreshing(true);
        // args is the Bundle given to initLoader, i.e. the fragment arguments, so the fragment
        // must have been created with arguments. MdrPager and the list screen both set "url"; for
        // example "mdr_tabelle.php" is appended to the fixed base address.
        return new AsyncTaskLoader<String>(getContext(), "http://stats.example/json/" + args.getString("url"));
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data)
    {
        // convertData catches its own exceptions, so the spinner is turned off after every load.
        convertData(data);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoaderReset(Loader<String> loader)
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View            v = inflater.inflate(R.layout.index_table, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The listener ends up on the window's observer, so onDestroyView takes it off again.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        swipeRefreshLayout.setOnRefreshListener(this);
        // With scaling on, the spinner starts at -50 px and ends at 150 px, so it slides in from
        // above the top edge.
        swipeRefreshLayout.setProgressViewOffset(true, -50, 150);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.white);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.blau_fcm);
        tableLayout.setStretchAllColumns(true);
        // Loader id 0 is the one onRefresh looks up; the arguments carry the "url" read in
        // onCreateLoader.
        getLoaderManager().initLoader(0, getArguments(), this);
    }

    private final ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener()
    {
        @Override
        public void onScrollChanged()
        {
            // A pull gesture refreshes only at scroll position 0; anywhere else it scrolls the
            // table, e.g. at scrollY 120 the control is disabled.
            swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
        }
    };

    @Override
    public void onDestroyView()
    {
        // The view has left the window by now; the listener sits on the window's observer.
        getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDestroyView();
    }

    private void convertData(String data)
    {
        int                             i, cell;
        TextView                        tv;
        String                          text;
        TableRow                        tr;
        JSONArray                       mainArray;
        JSONObject                      childObj;

        // Old rows are cleared once the body parses (a failed load, null, keeps them). A parse
        // error stops at the failing element, and rows added before it remain.
        try
        {
            mainArray = new JSONArray(data);
            tableLayout.removeAllViews();
            for(i = 0; i < mainArray.length(); i++)
            {
                childObj = mainArray.getJSONObject(i);
                tr = new TableRow(getContext());
                // Cells are read as header1, header2, and so on, stopping at the first missing
                // index, so header1, header2 and header4 give two bold cells. Header cells come
                // before name cells in the row.
                for (cell = 1; childObj.has("header" + cell); cell++)
                {
                    text = childObj.getString("header" + cell);
                    tv = new TextView(getContext());
                    tv.setText(text);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    tr.addView(tv);
                }
                for (cell = 1; childObj.has("name" + cell); cell++)
                {
                    text = childObj.getString("name" + cell);
                    tv = new TextView(getContext());
                    tv.setText(text);
                    // The first name cell of a row that has "url" gets the link colour, and a
                    // "color1" value applied after it overrides that colour.
                    if (childObj.has("url") && cell == 1)
                        tv.setTextColor(getResources().getColor(R.color.schrift_link));
                    if (childObj.has("color" + cell))
                        tv.setTextColor(Color.parseColor(childObj.getString("color" + cell)));
                    tr.addView(tv);
                }
                // The url, link and video branches all set the same row listener, so the later one
                // wins when several keys are present: video over link over url.
                if (childObj.has("url"))
                {
                    final String    url = childObj.getString("url");
                    tr.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Opens another page of this same class with the nested url, which
                                // is fetched against the same base address.
                                FragmentEditor.with(OnlinestatistikenItem.this)
                                              .setFragment(OnlinestatistikenItem.class)
                                              .addBundleItem("url", url)
                                              .add();
                            }
                        });
                }
                if (childObj.has("link"))
                {
                    final String    url = childObj.getString("link");
                    tr.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                try
                                {
                                    // When no installed app handles the link's URI, a Snackbar
                                    // with the link text is shown instead.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    getActivity().startActivity(intent);
                                }
                                catch (ActivityNotFoundException e)
                                {
                                    Snackbar.make(coordinatorLayout, "Kann keine Anwendung f\u00fcr '" + url + "' finden.", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                }
                if (childObj.has("video"))
                {
                    final String    video = childObj.getString("video");
                    final JSONObject fjsonObj = childObj;
                    tr.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            try
                            {
                                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                Bundle bundle = new Bundle();
                                bundle.putString("stream", video);
                                // A row with "video" but no "name1" throws here, and the empty
                                // catch means the click then does nothing.
                                bundle.putString("stream_title", fjsonObj.getString("name1"));
                                bundle.putString("stream_text", "Livestreams funktionieren innerhalb der App nur mit Android 4.4 oder h\u00f6her.");
                                // By default the in-app VideoItem replaces the container. Only
                                // with the old-player preference set is the player activity
                                // started, and it gets the stream under "url", not "stream".
                                if(!Preferences.with(getContext()).name(R.string.prefs_use_old_videoplayer).getBoolean(false))
                                {
                                    ft.replace(R.id.container, Fragment.instantiate(getActivity(), VideoItem.class.getName(), bundle));
                                    ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                                    // This transaction is not added to the back stack, so Back
                                    // does not undo the replacement.
                                    ft.disallowAddToBackStack();
                                    ft.commit();
                                }
                                else
                                {
                                    Bundle b = new Bundle();
                                    b.putString("url", video);
                                    getActivity().startActivity(new Intent(getContext(), FcmTVPlayerAct.class).putExtras(b));
                                }
                            }
                            catch(Exception e){}
                        }
                    });
                }
                // Padding is in pixels, 10 on each side.
                tr.setPadding(10, 10, 10, 10);
                tableLayout.addView(tr);
                Logs.l(this, "ontableadd");
            }
        }
        catch (Exception e){}
    }

    @Override
    public void onRefresh()
    {
        // getLoader(0) returns the loader created in onViewCreated, and forceLoad fetches again
        // with the same arguments. onCreateLoader is not called again, so the spinner shows only
        // if the swipe gesture itself showed it.
        getLoaderManager().getLoader(0).forceLoad();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The refresh action replaces the menu only when the instance is retained and the stored
        // preference is true; the preference defaults to false.
        if (getRetainInstance() && FileOperations.getPrefsBoolean(getActivity(), "prefs_show_refreshbutton", Boolean.FALSE))
        {
            menu.clear();
            inflater.inflate(R.menu.actionbar_refresh, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any other item returns false, so it is left to other handlers.
        if (item.getItemId() == R.id.menu_refresh)
        {
            onRefresh();
            return true;
        }
        return false;
    }
}
