/*
 * Shows history rows that also carry a stored address and report their record id when tapped.
 * onBindViewHolder goes through bindAddress, which runs the inherited bind and then tints the
 * initial's background by position. bindHistoryItem extends the parent's row filling with the
 * address line and record id. createHolder builds an AddressViewHolder from the inherited
 * getLayoutId, so a subclass can swap the layout and keep this binding.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrivio.tracker.common.ContactUtils;
import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.ui.ItemClickListener;
import com.theory.search.mobile.callerid.R;

public class AddressAdapter extends HistoryAdapter {
    /**
     * Read only when a row is tapped, so a listener set after rows are bound still gets clicks;
     * while null, taps do nothing.
     */
    private ItemClickListener listener;

    public AddressAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createHolder below only returns AddressViewHolder instances.
        bindAddress((HistoryViewHolder) viewHolder, position);
    }

    public void bindAddress(HistoryViewHolder historyHolder, int position) {
        // The inherited bind runs first so the row's fields are filled before the tint below is
        // applied.
        super.onBindViewHolder(historyHolder, position);

        /*Tint the initial's background by position*/
        if (historyHolder.initialView.getBackground() != null) {
            // The color follows the adapter position, not the record, so a record can change color
            // when rows shift.
            DrawableCompat.setTint(historyHolder.initialView.getBackground(), ContactUtils.getMarkerColor(context, position));
        }
    }


    @Override
    public void bindHistoryItem(HistoryViewHolder historyViewHolder, Cursor callLogItem) {
        super.bindHistoryItem(historyViewHolder, callLogItem);

        CallLogCursor callCursor = new CallLogCursor(callLogItem);

        // The cast holds because this adapter's createHolder only returns AddressViewHolder.
        AddressViewHolder holder = (AddressViewHolder) historyViewHolder;
        // A null, empty or literal "null" address hides the line. Both branches set visibility
        // because a recycled holder keeps the last row's state.
        if (!TextUtils.isEmpty(callCursor.getAddress()) && !callCursor.getAddress().equals("null")) {
            holder.addressView.setText(callCursor.getAddress());
            holder.addressView.setVisibility(View.VISIBLE);
        } else {
            holder.addressView.setVisibility(View.GONE);
        }
        // onClick reports the record id, cast to int.
        holder.recordId = (int) callCursor.getId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public HistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        // Uses getLayoutId so SearchResultAdapter can change the layout; that layout must still
        // hold tvAddress and the ids HistoryViewHolder looks up.
        return new AddressViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    public class AddressViewHolder extends HistoryViewHolder implements View.OnClickListener {
        public TextView addressView;
        public int recordId;

        public AddressViewHolder(View itemView) {
            super(itemView);
            addressView = (TextView) itemView.findViewById(R.id.tvAddress);
            // Makes the whole row clickable; onClick reports recordId, which each bind overwrites,
            // so a recycled holder reports the record it now shows.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(recordId);
            }
        }
    }

}
