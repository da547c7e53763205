/*
 * Shows the device call log in a list with the highest `_ID` first, and returns the tapped call's
 * id to the activity that started it. `onCreate` wires the `RecyclerView` to a
 * `CallHistoryAdapter` and starts loader 10. The loader's cursor is swapped into the adapter in
 * `onLoadFinished`, which also switches between the empty text and the list. `onLoaderReset`
 * releases that cursor. A tap in the adapter comes back through `onItemClick`, which sets the
 * result and closes the screen.
 */
package com.dorrivio.tracker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.ui.adapters.CallHistoryAdapter;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

public class CallHistoryActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor>,
        ItemClickListener {

    private RecyclerView recyclerView;
    private CallHistoryAdapter adapter;
    private TextView emptyView;
    private boolean showInterstitialOnLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_view_layout);
        initBanner();

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        emptyView = (TextView) findViewById(R.id.tvEmpty);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new CallHistoryAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // `initLoader` reuses an existing loader with id 10 if one survives a configuration
        // change, so the call log is not queried again on rotation.
        getSupportLoaderManager().initLoader(10, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // A null projection, selection and arguments returns every column of every call log row.
        // Sorting `_ID` descending puts the most recently inserted rows first.
        return new CursorLoader(this, CallLog.Calls.CONTENT_URI,
                null, null, null,
                CallLog.Calls._ID + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
        // Visibility is decided after the swap. When the adapter reports zero items, the empty
        // text shows and the list hides, and the reverse otherwise.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Swapping in null drops the adapter's reference to the cursor the loader is about to
        // close.
        adapter.swapCursor(null);
    }

    @Override
    public void onItemClick(int callId) {
        // The caller reads the chosen id under "extra_call_id" from this `RESULT_OK` intent.
        setResult(RESULT_OK, new Intent().putExtra("extra_call_id", callId));
        finish();
    }

    @Override
    public void onInterstitialLoaded() {
        if (showInterstitialOnLoad) {
            // The flag is cleared before showing, so a later interstitial load does not show a
            // second ad.
            showInterstitialOnLoad = false;
            showInterstitial();
        }
    }
}
