/*
 * Supplies dropdown suggestions for an AutoCompleteTextView from a phone-contacts cursor that is
 * provided after construction. newView inflates a row and keeps a ContactViewHolder in the view's
 * tag; bindView fills name and number and wires a click. A click stores the contact as a call
 * record marked found with the current time, passes the new record's id to the
 * ContactPickListener, and closes the dropdown. The cursor must contain Phone.DISPLAY_NAME and
 * Phone.NUMBER.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.ui.ContactPickListener;
import com.theory.search.mobile.callerid.R;

public class ContactSuggestionAdapter extends CursorAdapter {
    private ContactPickListener listener;
    private Context context;
    private final AutoCompleteTextView inputView;

    public ContactSuggestionAdapter(Context context, AutoCompleteTextView suggestionsView) {
        // The true flag is CursorAdapter's auto-requery setting.
        super(context, null, true);
        this.context = context;
        this.inputView = suggestionsView;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // With a null root, the row's own layout params from XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_contact_list, null);
        view.setTag(new ContactViewHolder(view));
        return view;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // newView sets this tag on every view it creates, so each view bound here carries a
        // ContactViewHolder.
        ContactViewHolder holder = (ContactViewHolder) view.getTag();
        final String name = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME));
        final String number = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        holder.nameView.setText(name);
        holder.numberView.setText(number);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallRecordInserter inserter = new CallRecordInserter();
                inserter.setNumber(number);
                inserter.setName(name);
                inserter.setDate(System.currentTimeMillis());
                inserter.setStatus(ContactSearchService.STATUS_FOUND);
                // insert returns the new row's Uri, and its last path segment is parsed as the id;
                // a Uri ending in "/42" gives 42.
                Uri uri = inserter.insert(context);
                if (listener != null)
                    listener.onContactPicked(Integer.parseInt(uri.getLastPathSegment()));

                // Runs whether or not a listener is set, so every pick closes the dropdown.
                inputView.dismissDropDown();
            }
        };
        holder.nameView.setOnClickListener(clickListener);
        holder.card.setOnClickListener(clickListener);
        holder.numberView.setOnClickListener(clickListener);
    }

    public void setListener(ContactPickListener listener) {
        this.listener = listener;
    }

    private static class ContactViewHolder {
        TextView nameView;
        CardView card;
        TextView numberView;

        ContactViewHolder(View view) {
            card = (CardView) view.findViewById(R.id.cardLayout);
            nameView = (TextView) view.findViewById(R.id.tvName);
            numberView = (TextView) view.findViewById(R.id.tvNumber);
        }
    }
}
