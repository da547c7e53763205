/*
 * Shows stored lookup records with number, name, relative date, initials and a status line.
 * bindViewHolder casts each holder and calls bindHistoryItem, which subclasses extend;
 * createHolder and getLayoutId are the hooks they override to supply their own holder type and
 * layout. Status values from ContactSearchService decide which of the message, progress bar and
 * initial are visible. Tapping a failed row's message sets that record back to pending and starts
 * the reverse lookup again.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.provider.callrecord.ContactQueryBuilder;
import com.dorrivio.tracker.services.ContactSearchService;
import com.theory.search.mobile.callerid.R;

public class HistoryAdapter extends CursorRecyclerAdapter {
    /**
     * Protected so subclasses can inflate rows and read colors with the same context.
     */
    protected Context context;

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // The cast needs createHolder, or any override of it, to return a HistoryViewHolder or a
        // subclass.
        bindHistoryItem((HistoryViewHolder) viewHolder, cursor);
    }

    public HistoryAdapter(Context context) {
        super(context, null);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Each status branch sets the message, progress bar and initial visibility. Recycled holders
     * keep whatever else the previous row left; only a failed row's message retries.
     */
    public void bindHistoryItem(HistoryViewHolder historyViewHolder, Cursor callLogItem) {
        CallLogCursor itemCursor = new CallLogCursor(callLogItem);
        historyViewHolder.numberView.setText(itemCursor.getNumber());
        historyViewHolder.nameView.setText(itemCursor.getName());
        historyViewHolder.dateView.setText(ContactUtils.formatRelativeTime(context, itemCursor.getDate()));
        // Clears any retry listener left by a failed row this holder showed before; only the
        // failed branch sets a new one.
        historyViewHolder.messageView.setOnClickListener(null);
        // Branches run in order unknown, failed, pending; found and any other status fall to the
        // final else.
        if (itemCursor.getStatus() == ContactSearchService.STATUS_UNKNOWN) {
            historyViewHolder.messageView.setVisibility(View.VISIBLE);
            historyViewHolder.messageView.setText("Not Found!");
            historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            historyViewHolder.progressBar.setVisibility(View.GONE);
            historyViewHolder.initialView.setVisibility(View.VISIBLE);
        } else if (itemCursor.getStatus() == ContactSearchService.STATUS_FAILED) {
            historyViewHolder.messageView.setVisibility(View.VISIBLE);
            historyViewHolder.messageView.setText("Search Failed! Retry");
            historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
            historyViewHolder.progressBar.setVisibility(View.GONE);
            historyViewHolder.initialView.setVisibility(View.VISIBLE);

            // The record id is captured at bind time; the next bind of this holder replaces the
            // listener.
            final long id = itemCursor.getId();
            historyViewHolder.messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mark the record as pending again and restart the lookup
                    CallRecordInserter inserter = new CallRecordInserter();
                    inserter.setStatus(ContactSearchService.STATUS_PENDING);
                    // Updates only the record whose id is in the one-element array.
                    inserter.update(context, new ContactQueryBuilder().whereIdIn(new long[]{id}));
                    // Starts after the update so the record is already pending when the lookup
                    // begins.
                    ContactUtils.startReverseLookup(context);
                }
            });

        } else if (itemCursor.getStatus() == ContactSearchService.STATUS_PENDING) {
            historyViewHolder.messageView.setVisibility(View.VISIBLE);
            historyViewHolder.messageView.setText("Searching...");
            historyViewHolder.messageView.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
            // During a search the progress bar takes the initial's place.
            historyViewHolder.progressBar.setVisibility(View.VISIBLE);
            historyViewHolder.initialView.setVisibility(View.GONE);
        } else {
            // Found and any other unmatched status show no message line.
            historyViewHolder.messageView.setVisibility(View.GONE);
            historyViewHolder.progressBar.setVisibility(View.GONE);
            historyViewHolder.initialView.setVisibility(View.VISIBLE);
        }

        // Set for every status, even when the pending branch has hidden the initial.
        historyViewHolder.initialView.setText(ContactUtils.getInitials(itemCursor.getName()));
    }


    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates whatever getLayoutId returns, so subclasses change the layout without
        // overriding this method.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    /**
     * SearchResultAdapter overrides this; any layout returned must contain the ids
     * HistoryViewHolder looks up.
     */
    public int getLayoutId() {
        return R.layout.history_item;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView numberView;
        public TextView dateView;
        public TextView messageView;
        public TextView initialView;
        public ProgressBar progressBar;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            numberView = (TextView) itemView.findViewById(R.id.tvNumber);
            dateView = (TextView) itemView.findViewById(R.id.tvDate);
            // This id comes from a different package's R class, so each row layout must define it
            // under that name.
            messageView = (TextView) itemView.findViewById(com.phoneutils.crosspromotion.R.id.tvMessage);
            initialView = (TextView) itemView.findViewById(R.id.tvInitial);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

}
