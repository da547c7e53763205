/*
 * Lets a RecyclerView show the rows of a cursor. The item count is the cursor's row count, or zero
 * when there is no cursor. Each bind moves the cursor to the item's position before the subclass
 * reads from it. A new cursor is installed through swapCursor, which redraws the whole list.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over the rows of a cursor; each row is bound by bindViewHolder.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Cursor cursor;

    public CursorRecyclerAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // All binds share one cursor. A subclass must read everything it needs inside
        // bindViewHolder, before the next bind moves the cursor.
        cursor.moveToPosition(position);
        bindViewHolder(viewHolder, cursor);
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Replaces the cursor without closing the old one, which is returned.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        cursor = newCursor;
        notifyDataSetChanged();
        return old;
    }
}
