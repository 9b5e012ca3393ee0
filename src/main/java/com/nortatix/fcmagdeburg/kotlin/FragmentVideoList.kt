/*
 * Shows the video list: a CursorLoader queries MyContentProvider.VIDEO_URI and each delivered
 * cursor is swapped into one VideoListAdapter, which binds each row to a card with title, date,
 * source and a Picasso thumbnail. mAdapter is built once and reused by every later view of the
 * fragment, and both loader callbacks create it if it is still null. When a delivered cursor is
 * empty, DBUtils.loadMore is asked to fetch rows into the same URI. A click on a card passes that
 * row as a ModelFcmTV under "map" to a new FragmentVideoItem.
 */
package com.nortatix.fcmagdeburg.kotlin

import android.content.Context
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.nortatix.fcmagdeburg.FragmentEditor
import com.nortatix.fcmagdeburg.MyContentProvider
import com.nortatix.fcmagdeburg.R
import com.nortatix.fcmagdeburg.database.DBUtils
import com.nortatix.fcmagdeburg.database.Storage
import com.nortatix.fcmagdeburg.model.ModelFcmTV
import com.nortatix.fcmagdeburg.utils.CursorRecyclerViewAdapter

class FragmentVideoList : Fragment(), LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * Created once in init and handed to every loadMore call this fragment makes.
     */
    private val worker: DBUtils.WorkerStatus
    override fun onCreateLoader(id: Int, extras: Bundle?): Loader<Cursor> {
        val uri = Uri.parse(MyContentProvider.VIDEO_URI)
        // No projection or selection, so all columns of all rows; "_id DESC" puts the highest _id
        // first.
        return CursorLoader(context!!, uri, null, null, null, "_id DESC")
    }

    override fun onLoadFinished(loader: Loader<Cursor>, cursor: Cursor) {
        // The adapter is normally built in onViewCreated; this only covers a null mAdapter.
        if (mAdapter == null) {
            mAdapter = VideoListAdapter(context!!, cursor, VideoListListener())
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setAdapter(mAdapter)
        }
        mAdapter?.swapCursor(cursor)
        // Every delivery of an empty cursor starts another loadMore, always with the same worker.
        if (cursor.count == 0) {
            DBUtils.loadMore(activity?.applicationContext,
                "http://android.club-app.example/json/externalvideo.php?id=-1", MyContentProvider.VIDEO_URI, Storage.FCMTV_JSON_FIELD_NAMES, worker)
        }
    }

    /**
     * A reset loader's cursor must no longer be used, so the adapter is left without one and
     * getItemCount falls back to 0.
     */
    override fun onLoaderReset(loader: Loader<Cursor>) {
        if (mAdapter == null) {
            mAdapter = VideoListAdapter(context!!, null, VideoListListener())
            val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView.setAdapter(mAdapter)
        }
        mAdapter?.swapCursor(null)
    }
    
    /**
     * The row is read when the card is clicked, at the holder's current adapterPosition, not when
     * the holder is built.
     */
    private fun VideoListListener(): (VideoListHolder) -> Unit {
        return {
            val bundle = Bundle()
            // FragmentVideoItem reads this key back with getSerializable("map").
            bundle.putSerializable("map", ModelFcmTV(mAdapter?.getItem(it.adapterPosition)))
            FragmentEditor.with(activity).setFragment(FragmentVideoItem::class.java).setBundle(bundle).add()
        }
    }
    
    /**
     * Lives as long as the fragment, so a recreated view gets the same adapter and its cursor.
     */
    var mAdapter: VideoListAdapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.index_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (mAdapter == null) {
            mAdapter = VideoListAdapter(context!!, null, VideoListListener())
        }
        // Each new view has a new RecyclerView, so the adapter and layout manager are set on every
        // call.
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        getView()!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // With id 0 already known, initLoader reuses that loader and delivers its last cursor
        // again to onLoadFinished.
        loaderManager.initLoader(0, Bundle(), this)
    }

    //============================ inneres RecyclerViewCard ===========================
    data class Item(
            val header: String,
            val source: String,
            val date: String,
            val image: Drawable)
    
    inner class VideoListAdapter(context: Context, cursor: Cursor?, val listener: (VideoListHolder) -> Unit) :
        CursorRecyclerViewAdapter<VideoListHolder>(context, cursor) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoListHolder {
            //Create new views (invoked by the layout manager)
            return VideoListHolder(
                LayoutInflater.from(parent.context)
                .inflate(R.layout.fcmtv_listitem_card, parent, false), listener)
        }

        override fun getItemCount(): Int {
            // A null cursor counts as an empty list.
            return cursor?.count ?: 0
        }

        override fun onBindViewHolder(holder: VideoListHolder, cursor: Cursor) {
            val v = holder.itemView
            v.findViewById<TextView>(R.id.listitem_header).setText(cursor.getString(MyContentProvider.VIDEO_NUM_TITEL))
            v.findViewById<TextView>(R.id.listitem_datum).setText(cursor.getString(MyContentProvider.VIDEO_NUM_DATUM))
            v.findViewById<TextView>(R.id.listitem_quelle).setText(cursor.getString(MyContentProvider.VIDEO_NUM_QUELLE))
            // The thumbnail name comes from the file_hq column, e.g. "2017_06_19_mdr_auftakt_hq"
            // gives ".../pics/2017_06_19_mdr_auftakt_hq.jpg".
            Picasso.get().load("http://video.club-app.example/pics/" + cursor.getString(MyContentProvider.VIDEO_NUM_FILEHQ) + ".jpg")
                .into(v.findViewById<View>(R.id.listitem_image) as ImageView)
        }
    }

    inner class VideoListHolder(itemView: View, val listener: (VideoListHolder) -> Unit) : RecyclerView.ViewHolder(itemView) {
        init {
            // One listener per holder, set at creation; passing the holder lets the callback look
            // up its position later.
            itemView.setOnClickListener { listener(this) }
        }
    }

    init {
        worker = DBUtils.WorkerStatus()
    }
}
