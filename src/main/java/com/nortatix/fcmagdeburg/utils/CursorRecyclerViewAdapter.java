/*
 * RecyclerView adapter backed by a Cursor. It moves the cursor to each position and hands it to
 * the subclass's cursor-taking onBindViewHolder. The item count follows the current cursor, with 0
 * for null. swapCursor replaces the cursor and returns the old one open, while changeCursor also
 * closes it.
 */
package com.nortatix.fcmagdeburg.utils;

import android.content.Context;
import android.database.Cursor;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView-Adapter über einem Cursor; onBindViewHolder bekommt den Cursor an der Zeile
 */
public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor cursor;

    public CursorRecyclerViewAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // A position the cursor cannot move to leaves the holder unbound instead of binding stale
        // data.
        if (cursor.moveToPosition(position)) onBindViewHolder(holder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Cursor an der Position (auch vor der ersten Zeile, etwa für -1)
     */
    public Cursor getItem(int position) {
        cursor.moveToPosition(position);
        return cursor;
    }

    public Cursor swapCursor(Cursor newCursor) {
        // Swapping in the same cursor returns null and triggers no refresh, so changeCursor never
        // closes a cursor still in use.
        if (newCursor == cursor) return null;
        Cursor old = cursor;
        cursor = newCursor;
        // A full data-set refresh is used because the old and new cursors are not compared row by
        // row.
        notifyDataSetChanged();
        return old;
    }

    public void changeCursor(Cursor newCursor) {
        Cursor old = swapCursor(newCursor);
        if (old != null) old.close();
    }
}
