/*
 * Shows the stored videos in a RecyclerView whose rows come from one of three layouts, and plays a
 * tapped video on a connected Cast device or in an in-app player fragment. A CursorLoader reads
 * the video content URI newest first and hands the cursor to the adapter. An empty result, or
 * binding the last row, asks DBUtils.loadMore to fetch more rows for that URI. The chosen layout
 * index lives in the layout field and is saved to preferences; it drives both doLayout's column
 * rule and which layout onCreateViewHolder inflates. A Cast state listener is attached in onResume
 * and detached in onPause.
 */
package com.nortatix.fcmagdeburg.news;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.squareup.picasso.Picasso;
import com.nortatix.fcmagdeburg.FileOperations;
import com.nortatix.fcmagdeburg.FragmentEditor;
import com.nortatix.fcmagdeburg.MyContentProvider;
import com.nortatix.fcmagdeburg.Preferences;
import com.nortatix.fcmagdeburg.R;
import com.nortatix.fcmagdeburg.database.DBUtils;
import com.nortatix.fcmagdeburg.database.Storage;
import com.nortatix.fcmagdeburg.model.ModelFcmTV;
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter;
import com.nortatix.fcmagdeburg.utils.Logs;
import com.nortatix.fcmagdeburg.views.DefaultRecyclerView;

public class VideosList extends DefaultRecyclerView
    implements LoaderManager.LoaderCallbacks<Cursor>, Toolbar.OnMenuItemClickListener {

  /**
   * Index into layouts, where 0 is list, 1 is card and 2 is full. onViewCreated replaces this
   * initial value with the stored preference, which defaults to 1.
   */
  private int layout = 2;

  /**
   * One status object is passed to every DBUtils.loadMore call on this screen, covering both the
   * empty-list fetch and the paging fetch.
   */
  private DBUtils.WorkerStatus worker = new DBUtils.WorkerStatus();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Has to be read before the adapter inflates any rows, because onCreateViewHolder indexes
    // layouts with this value.
    layout = Preferences.with(getContext()).name("fcmtv_display").getInt(1);

    menuReplace(R.menu.actionbar_fcmtv, this);

    fabRemove(true, true);

    getSwipeRefreshLayout().setEnabled(false);

    // Starts with the 250 dp minimum width. The doLayout call below may switch this to the
    // single-column setting of the list layout.
    getRecyclerView().setLayoutManager(
        new VarColumnGridLayoutManager(getContext(),
            FileOperations.convertDipToPixel(getResources(), 250)));
    // The adapter starts without a cursor; onLoadFinished supplies one.
    mAdapter = new RecyclerViewAdapter(getContext(), null);
    getRecyclerView().setAdapter(mAdapter);

    getLoaderManager().initLoader(0, null, this);

    doLayout();

    mCastStateListener = state -> {
      if (state != CastState.NO_DEVICES_AVAILABLE) {
        showIntroductoryOverlay();
      }
    };

    // Looks up R.id.media_route_menu_item in the toolbar menu, so this has to run after
    // menuReplace has installed the menu. The item is kept for the introductory overlay.
    mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(
        getActivity().getApplicationContext(),
        getToolbar().getMenu(),
        R.id.media_route_menu_item
    );

    // castContext is stored on the start fragment and must be set here, before onResume registers
    // the state listener on it.
    getStartFragment().castContext = CastContext.getSharedInstance(getStartFragment());
  }

  @Override
  public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // A null projection and selection return every column and row. Sorting by _id DESC puts the
    // highest id first, so the last row is the oldest, and onBindViewHolder pages from it.
    return new CursorLoader(
        getActivity(),
        Uri.parse(MyContentProvider.VIDEO_URI),
        null,
        null,
        null,
        "_id DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    mAdapter.swapCursor(cursor);

    // When nothing is stored yet, the first page is requested with id=-1. Later pages are keyed on
    // the last row in onBindViewHolder.
    if (cursor.getCount() == 0) {
      DBUtils.loadMore(
          getActivity().getApplicationContext(),
          "http://api.fanapp.example/json/externalvideo.php?id=-1",
          MyContentProvider.VIDEO_URI,
          Storage.FCMTV_JSON_FIELD_NAMES,
          worker);
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    // Drops the adapter's cursor so the adapter no longer reads from the one the loader is
    // releasing.
    mAdapter.swapCursor(null);
  }

  @Override
  public void onResume() {
    super.onResume();

    // initLoader with an existing id reuses that loader rather than starting a new query, so
    // calling it again here reconnects this fragment to the loader's data.
    getLoaderManager().initLoader(0, null, this);

    NotificationManager nm = (NotificationManager) getActivity()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    // Opening this screen cancels notification id 2 and resets the stored video counter to 0.
    nm.cancel(2);

    Preferences.with(getContext()).name(R.string.prefs_count_videos).set(0);

    // Paired with the removal in onPause, so the listener is attached only while this fragment is
    // resumed.
    getStartFragment().castContext.addCastStateListener(mCastStateListener);
  }

  @Override
  public void onPause() {
    super.onPause();
    getStartFragment().castContext.removeCastStateListener(mCastStateListener);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    Logs.l(this, "onMenuItemCLick FCMTV");

    // -1 marks an item that is not one of the three layout entries. Such a click changes nothing
    // but still returns true.
    int layout = -1;
    switch (item.getItemId()) {
      case R.id.menu_fcmtv_full:
        layout = 2;
        break;
      case R.id.menu_fcmtv_card:
        layout = 1;
        break;
      case R.id.menu_fcmtv_list:
        layout = 0;
        break;
    }

    if (layout != -1) {
      this.layout = layout;
      doLayout();
      // Setting the adapter again drops the existing view holders, so onCreateViewHolder
      // re-inflates every row with the new layout. doLayout itself only changes the background and
      // the columns.
      getRecyclerView().setAdapter(mAdapter);

      // Saved under the same fcmtv_display key that onViewCreated reads.
      FileOperations.setPrefsInt(
          getActivity(), "fcmtv_display", this.layout);
    }

    return true;
  }

  /**
   * Layout 0 sets minItemWidth to 1, which updateSpanCount treats as one fixed column. Layouts 1
   * and 2 use a 250 dp minimum width, so their column count follows the list width.
   */
  private void doLayout() {
    if (layout == 0) {
      getRecyclerView().setBackgroundColor(Color.parseColor("#333333"));
      ((VarColumnGridLayoutManager) getRecyclerView().getLayoutManager()).setMinItemWidth(1);
    } else if (layout == 1) {
      getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
      ((VarColumnGridLayoutManager) getRecyclerView().getLayoutManager()).setMinItemWidth(
          FileOperations.convertDipToPixel(getResources(), 250));
    } else if (layout == 2) {
      getRecyclerView().setBackgroundColor(Color.TRANSPARENT);
      ((VarColumnGridLayoutManager) getRecyclerView().getLayoutManager()).setMinItemWidth(
          FileOperations.convertDipToPixel(getResources(), 250));
    }
  }

  /**
   * A grid whose column count is recomputed from minItemWidth whenever that value is set and on
   * every layout pass, so a width change such as rotation updates the columns.
   */
  public class VarColumnGridLayoutManager extends GridLayoutManager {

    private int minItemWidth;

    public VarColumnGridLayoutManager(Context context, int minItemWidth) {
      // Starts with one column; the first updateSpanCount sets the real count.
      super(context, 1);
      this.minItemWidth = minItemWidth;
    }

    public void setMinItemWidth(int minItemWidth) {
      this.minItemWidth = minItemWidth;
      updateSpanCount();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      updateSpanCount();
      super.onLayoutChildren(recycler, state);
    }

    // values below 100 are taken as a fixed column count, larger ones as a minimum width in pixels
    private void updateSpanCount() {
      if (minItemWidth < 100) {
        setSpanCount(minItemWidth);
      } else {
        // For example, a 1600 px wide list with a 750 px minimum gives 1600 / 750 = 2 columns.
        // Before the manager has a width, getWidth() returns 0, giving 0 columns, which the clamp
        // below raises to 1.
        int newSpanCount = getWidth() / minItemWidth;
        if (newSpanCount < 1){
          newSpanCount = 1;
        }
        setSpanCount(newSpanCount);
      }
    }
  }

  RecyclerViewAdapter mAdapter;

  /**
   * Ordered so the layout value indexes it: 0 list, 1 card, 2 full. A value outside 0 to 2 would
   * throw in onCreateViewHolder.
   */
  private int[] layouts = {
      R.layout.fcmtv_listitem_list,
      R.layout.fcmtv_listitem_card,
      R.layout.fcmtv_listitem_full
  };

  class RecyclerViewAdapter extends CursorRecyclerViewAdapter<RecyclerViewAdapter.ViewHolder> {

    public RecyclerViewAdapter(Context context, Cursor c) {
      super(context, c);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The layout is chosen when a holder is created, so holders made before a layout change keep
      // the old layout until the adapter is set again.
      View v = LayoutInflater.from(parent.getContext())
          .inflate(layouts[layout], parent, false);
      return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
      holder.header.setText(cursor.getString(MyContentProvider.VIDEO_NUM_TITEL));
      holder.date.setText(cursor.getString(MyContentProvider.VIDEO_NUM_DATUM));
      holder.source.setText(cursor.getString(MyContentProvider.VIDEO_NUM_QUELLE));
      // The thumbnail URL is the FILEHQ column plus .jpg, the same value that buildMediaInfo uses
      // for the .mp4 stream.
      Picasso.get()
          .load("http://media.fanapp.example/pics/"
              + (cursor.getString(MyContentProvider.VIDEO_NUM_FILEHQ)) + ".jpg")
          .into(holder.image);

      // Binding the last row requests the next page, keyed on column 0 of that row; because rows
      // run newest first, this is the oldest entry shown. The request fires each time the last row
      // is bound.
      if (cursor.isLast()) {
        DBUtils.loadMore(
            getActivity().getApplicationContext(),
            "http://api.fanapp.example/json/externalvideo.php?id=" + cursor.getInt(0),
            MyContentProvider.VIDEO_URI,
            Storage.FCMTV_JSON_FIELD_NAMES,
            worker);
      }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

      /**
       * Both fields are refreshed from the start fragment on every click.
       */
      CastContext castContext;

      CastSession castSession;

      @BindView(R.id.listitem_header)
      TextView header;
      @BindView(R.id.listitem_image)
      ImageView image;
      @BindView(R.id.listitem_quelle)
      TextView source;
      @BindView(R.id.listitem_datum)
      TextView date;

      public ViewHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields through
        // VideosList$RecyclerViewAdapter$ViewHolder_ViewBinding.
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
        // Casting is tried first. Any exception while reaching the Cast session, such as
        // castContext not being set, falls through to playback in the app.
        try {
          castContext = getStartFragment().castContext;
          castSession = castContext.getSessionManager().getCurrentCastSession();
          if (castSession != null && castSession.isConnected()) {
            loadRemoteMedia();
            return;
          }
        } catch (Exception e) {
          /* prevent crashes */
        }

        Bundle bundle = new Bundle();
        // The row at the current adapter position is wrapped in ModelFcmTV and passed to the
        // player fragment together with that position.
        bundle.putSerializable("map", new ModelFcmTV(getItem(getAdapterPosition())));
        bundle.putInt("position", getAdapterPosition());
        // The prefs_use_old_videoplayer flag, default false, decides between adding
        // VideoItemOldPager and replacing the container with VideoItem.
        if (Preferences.with(VideosList.this.getContext()).name(R.string.prefs_use_old_videoplayer).getBoolean(false)) {
          FragmentEditor.with(getActivity())
              .setFragment(VideoItemOldPager.class)
              .setBundle(bundle)
              .add();
        } else {
          FragmentTransaction transaction = getActivity()
              .getSupportFragmentManager()
              .beginTransaction();
          transaction.replace(
              R.id.container,
              Fragment.instantiate(
                  VideosList.this.getContext(),
                  VideoItem.class.getName(),
                  bundle));
          transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
          // Because no back stack entry is recorded, Back does not return to this list through the
          // fragment manager.
          transaction.disallowAddToBackStack();
          transaction.commit();
        }
      }

      private void loadRemoteMedia() {
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        // With no remote client nothing is played, and onClick has already returned, so local
        // playback does not start either.
        if (remoteMediaClient == null) {
          return;
        }

        // Playback starts on the receiver right away, from position 0.
        MediaLoadRequestData data = new MediaLoadRequestData.Builder()
            .setMediaInfo(buildMediaInfo())
            .setAutoplay(true)
            .setCurrentTime(0)
            .build();
        remoteMediaClient.load(data);
      }

      private MediaInfo buildMediaInfo() {
        // The title and subtitle come from the clicked row. The artwork uses the model's image
        // value, not the .jpg URL built in onBindViewHolder.
        MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

        ModelFcmTV modelFcmTV = new ModelFcmTV(getItem(getAdapterPosition()));

        movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, modelFcmTV.getQuelle());
        movieMetadata.putString(MediaMetadata.KEY_TITLE, modelFcmTV.getTitel());
        movieMetadata.addImage(new WebImage(Uri.parse(modelFcmTV.getImage())));

        // The stream URL is the FILEHQ value plus .mp4. It is declared as buffered MP4 with a
        // fixed duration of 100 * 1000 = 100000 ms.
        return new MediaInfo.Builder(
            "http://media.fanapp.example/" + modelFcmTV.getFileHQ() + ".mp4")
            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
            .setContentType("video/mp4")
            .setMetadata(movieMetadata)
            .setStreamDuration(100 * 1000)
            .build();
      }
    }
  }

  private MenuItem mediaRouteMenuItem;
  private IntroductoryOverlay mIntroductoryOverlay;
  private CastStateListener mCastStateListener;

  /**
   * Removes any overlay still shown, then, if the media route item is visible, posts to a Handler
   * so the new overlay is built on a later message-loop turn. setSingleTime lets the Cast SDK show
   * it at most once, and dismissing it resets the field to null.
   */
  private void showIntroductoryOverlay() {
    if (mIntroductoryOverlay != null) {
      mIntroductoryOverlay.remove();
    }
    if (mediaRouteMenuItem != null && mediaRouteMenuItem.isVisible()) {
      new Handler().post(new Runnable() {
        @Override
        public void run() {
          mIntroductoryOverlay = new IntroductoryOverlay
              .Builder(getStartFragment(), mediaRouteMenuItem)
              .setTitleText("Einführung Chromecast")
              .setSingleTime()
              .setOnOverlayDismissedListener(
                  () -> mIntroductoryOverlay = null)
              .build();
          mIntroductoryOverlay.show();
        }
      });
    }
  }
}
