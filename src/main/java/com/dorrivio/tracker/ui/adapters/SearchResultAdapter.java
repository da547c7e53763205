/*
 * Keeps AddressAdapter's binding, tint and click handling, changing only the row layout through
 * getLayoutId.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;

import com.theory.search.mobile.callerid.R;

public class SearchResultAdapter extends AddressAdapter {

    public SearchResultAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.search_result_item;
    }
}
