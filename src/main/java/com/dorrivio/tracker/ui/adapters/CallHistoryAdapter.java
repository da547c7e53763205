/*
 * Lists rows of the system call log in a RecyclerView. bindViewHolder hands each cursor row to
 * bindCallRow, which fills name, number, relative date, duration and a type icon, and attaches one
 * click listener that reports the row's _ID to the ItemClickListener. createHolder inflates
 * call_history_item and the holder finds its views once. The cursor must carry every CallLog.Calls
 * column read in bindCallRow.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.ui.ItemClickListener;
import com.theory.search.mobile.callerid.R;

public class CallHistoryAdapter extends CursorRecyclerAdapter {
    private Context context;
    /**
     * The click handler calls this without a check, so setListener must run before any row can be
     * tapped.
     */
    private ItemClickListener listener;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        bindCallRow((CallHistoryViewHolder) viewHolder, cursor);
    }

    public CallHistoryAdapter(Context context) {
        super(context, null);
        this.context = context;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindCallRow(CallHistoryViewHolder holder, Cursor cursor) {
        // getColumnIndex returns -1 for a column missing from the projection, and reading index -1
        // fails, so each column read here must be in the cursor.
        final String number = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
        holder.numberView.setText(number);
        holder.nameView.setText(cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME)));
        long dateVal = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));

        int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
        int duration = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.DURATION));
        holder.dateView.setText(ContactUtils.formatRelativeTime(getContext(), dateVal));

        // Checked after setText because a null cached name shows as empty text, so null and empty
        // names both fall back to "Unknown".
        if (holder.nameView.getText().toString().isEmpty()) {
            holder.nameView.setText("Unknown");
        }

        // The value comes from CallLog.Calls.DURATION, which counts seconds.
        holder.durationView.setText("Duration: " + ContactUtils.formatDuration(duration));
        // Only missed and incoming calls have their own icons; outgoing and any other type value
        // share the outgoing icon.
        switch (type) {
            case CallLog.Calls.MISSED_TYPE:
                holder.typeIcon.setImageResource(android.R.drawable.sym_call_missed);
                break;
            case CallLog.Calls.INCOMING_TYPE:
                holder.typeIcon.setImageResource(android.R.drawable.sym_call_incoming);
                break;
            default:
                holder.typeIcon.setImageResource(android.R.drawable.sym_call_outgoing);
                break;
        }

        // Captured as final for the listener below; each bind makes a new listener, so a recycled
        // holder reports the id of the row it now shows.
        final int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(id);
            }
        };

        // The same listener on each child and on the card means a tap anywhere in the row reports
        // the same id.
        holder.durationView.setOnClickListener(clickListener);
        holder.nameView.setOnClickListener(clickListener);
        holder.typeIcon.setOnClickListener(clickListener);
        holder.dateView.setOnClickListener(clickListener);
        holder.numberView.setOnClickListener(clickListener);
        holder.card.setOnClickListener(clickListener);
    }

    public CallHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row layout params from the RecyclerView without
        // attaching it; RecyclerView attaches the view itself.
        return new CallHistoryViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.call_history_item, parent, false));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public class CallHistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView dateView;
        private ImageView typeIcon;
        private TextView numberView;
        private TextView durationView;
        private CardView card;

        public CallHistoryViewHolder(View itemView) {
            super(itemView);
            typeIcon = (ImageView) itemView.findViewById(R.id.imageView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            numberView = (TextView) itemView.findViewById(R.id.tvNumber);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            durationView = (TextView) itemView.findViewById(R.id.tvDuration);
            card = (CardView) itemView.findViewById(R.id.cardLayout);
        }
    }
}
