/*
 * Shows a squad list in a RecyclerView, filled from a JSON array of arrays delivered by a loader.
 * In onViewCreated the fragment builds the adapter from the saved list or an empty one, starts
 * loader 0 and attaches the adapter. onLoadFinished parses each row by index into a KaderItem,
 * swaps the adapter's list and writes the raw JSON to preferences under "cache_kader". The
 * adapter's list is also saved in instance state.
 */
package com.nortatix.fcmagdeburg.kotlin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso
import com.nortatix.fcmagdeburg.Preferences
import com.nortatix.fcmagdeburg.R
import com.nortatix.fcmagdeburg.utils.AsyncTaskLoader

import java.io.Serializable
import java.util.ArrayList

import org.json.JSONArray

class KaderFragment
    : Fragment()
    , LoaderManager.LoaderCallbacks<String>
{
    inner class KaderAdapterHolder(view: View, listener: (KaderAdapterHolder) -> Unit)
        : RecyclerView.ViewHolder(view)
    {
        init {
            // The callback gets the holder itself, so it reads adapterPosition when the click
            // happens rather than when the holder is bound.
            itemView.setOnClickListener { listener(this) }
        }

        val image : ImageView
        val name : TextView
        val position : TextView
        val birthday : TextView

        /**
         * Each view is looked up once per holder. The !! throws if kader_item lacks any of these
         * ids.
         */
        init {
            image = view.findViewById<ImageView>(R.id.image)!!
            name = view.findViewById<TextView>(R.id.text1)!!
            position = view.findViewById<TextView>(R.id.text2)!!
            birthday = view.findViewById<TextView>(R.id.text3)!!
        }
    }

    // Serializable so a list of these can be put into a Bundle. The field order matches the JSON
    // column indices read in onLoadFinished.
    data class KaderItem(
        val nummer: Int,
        val name: String,
        val position: String,
        val nationalitaet: String,
        val size: Int,
        val geburtstag: String,
        val seit: String,
        val vorher: String
    ) : Serializable

    inner class KaderAdapter2(
        var data: ArrayList<KaderItem>,
        val listener: (KaderAdapterHolder) -> Unit)
        : RecyclerView.Adapter<KaderAdapterHolder>()
    {
        /**
         * Stores the given list reference and redraws every row.
         */
        fun SetData (data: ArrayList<KaderItem>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): KaderAdapterHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.kader_item, parent, false)
            return KaderAdapterHolder(v, listener)
        }

        override fun onBindViewHolder(holder: KaderAdapterHolder, i: Int) {
            val item = data[holder.adapterPosition]
            // The player image URL is built from the squad number, so each number maps to one
            // picture.
            Picasso.get().load("http://media.club-live.example/bilder/spieler/current/${item.nummer}.jpg").into(holder.image)
            // Pads the number to two digits: nummer 7 and name "Name" give "07 Name".
            holder.name.text = String.format ("%02d %s", item.nummer, item.name)
            holder.position.text = item.position
            // A birthday that is exactly " ()" is shown as empty text.
            holder.birthday.text =
                if (item.geburtstag == " ()") ""
                else item.geburtstag
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    // Null until onViewCreated, which is why the save and load callbacks use safe calls.
    var adapter: KaderAdapter2? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.index_recyclerview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Restored state shows the saved list at once; the loader is still (re)attached, so a load
        // that was running when the state was saved still delivers.
        if (savedInstanceState?.containsKey("data") == true) {
            val data = savedInstanceState?.getSerializable("data") as ArrayList<KaderItem>
            adapter = KaderAdapter2 (data, { Toast.makeText(activity, "Position: " + it.adapterPosition, Toast.LENGTH_LONG).show() })
        } else {
            val data = ArrayList<KaderItem>()
            adapter = KaderAdapter2 (data, { Toast.makeText(activity, "Position: " + it.adapterPosition, Toast.LENGTH_LONG).show() } )
        }
        // initLoader with id 0 reuses an existing loader and redelivers its result, otherwise it
        // creates one through onCreateLoader.
        loaderManager.initLoader(0, null, this)

        val layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores null if no adapter was created yet. The restore path checks only containsKey.
        outState.putSerializable("data", adapter?.data)

        super.onSaveInstanceState(outState)
    }

    override fun onLoaderReset(loader: Loader<String>) {
    }

    // The id is ignored, so every id gets a loader for the same squad URL.
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<String> {
        return AsyncTaskLoader(context, "http://media.club-live.example/bilder/spieler/current/kader.php")
    }

    override fun onLoadFinished(loader: Loader<String>, json: String?) {
        val items = ArrayList<KaderItem>()

        try {
            val data: JSONArray = JSONArray (json)
            // Each element must itself be an array with at least eight entries. Otherwise a getter
            // throws and the catch below handles it.
            for (c in (0 until data.length()).map { data.getJSONArray(it) }) {
                val item = KaderItem (
                    c.getInt(0), // Nummer
                    c.getString(1), // Name
                    c.getString(2), // Position
                    c.getString(3), // Nationalität
                    c.getInt(4), // Größe
                    c.getString(5), // Geburtstag
                    c.getString(6), // Seit
                    c.getString(7) // Vorher
                )
                items.add(item)
            }

            // The adapter is updated only after every row has parsed, so one bad row keeps the
            // previous list.
            adapter?.SetData(items)

            // update caches
            Preferences.with(activity).name("cache_kader").set(json)
        }
        catch (e: Exception) {
            // On failure the list shown and the cache stay as they were.
            e.printStackTrace()
        }

    }

}
