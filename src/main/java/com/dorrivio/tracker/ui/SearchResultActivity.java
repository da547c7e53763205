/*
 * Shows the single call record whose _id arrives as "extra_id", with actions to map that record or
 * to open the user's own location. onCreate stores the id in recordId before starting loader 10,
 * because onCreateLoader builds its "_id=" selection from that field. Loaded rows go through
 * onLoadFinished into a SearchResultAdapter. onMap reads the first row's status and either shows a
 * message or opens DirectionsActivity.
 */
package com.dorrivio.tracker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.CallLogCursor;
import com.dorrivio.tracker.provider.callrecord.CallRecordProvider;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.ui.adapters.SearchResultAdapter;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

public class SearchResultActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<Cursor> {
	private SearchResultAdapter adapter;
	private RecyclerView recyclerView;
	private TextView emptyView;
	/**
	 * Stays 0 when the intent carries no "extra_id". getIntExtra falls back to -1 only when the
	 * key is present but holds no int.
	 */
	private int recordId;
	/**
	 * Starts true, so the first interstitial-loaded callback shows the interstitial once and then
	 * clears the flag.
	 */
	private boolean interstitialPending = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		initBanner();
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		adapter = new SearchResultAdapter(this);
		recyclerView.setAdapter(adapter);

		if (getIntent() != null && getIntent().hasExtra("extra_id")) {
			recordId = getIntent().getIntExtra("extra_id", -1);
		}
		Log.e("SearchResultActivity", "recordId:" + recordId);
		// Must come after recordId is read, since the loader's selection string is built from that
		// field.
		getSupportLoaderManager().initLoader(10, null, this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The int is written straight into the selection; recordId 42, for example, gives
		// "_id=42". A null sort order leaves row order to the provider.
		return new CursorLoader(this, CallRecordProvider.CONTENT_ALL_URI,
				null, "_id=" + recordId,
				null, null);
	}

	public void onMap(View v) {
		// Only the first row is used. With no rows loaded, the user gets the "Can not load
		// location!" toast instead.
		if (adapter.getItemCount() > 0) {
			CallLogCursor cursor = new CallLogCursor(adapter.getCursor());
			// The shared adapter cursor may be left on whatever row was bound last, so it is moved
			// to row 0 before reading.
			cursor.moveToPosition(0);

			// A failed or unknown status means there is no location, and pending means the lookup
			// is still running. Any other status opens DirectionsActivity with the row's id cast
			// to int.
			int status = cursor.getStatus();
			if (status == ContactSearchService.STATUS_FAILED
					|| status == ContactSearchService.STATUS_UNKNOWN) {
				showToast("Location not available for tracked number");
			} else if (status == ContactSearchService.STATUS_PENDING) {
				showToast("Tracking number location...");
			} else {
				startActivity(new Intent(this, DirectionsActivity.class).putExtra("extra_id", (int) cursor.getId()));
			}
		} else {
			showToast("Can not load location!");
		}
	}

    /**
     * The single View parameter matches the signature Android requires for handlers named in a
     * layout's android:onClick.
     */
    public void onMyLocation(View v){
        startActivity(new Intent(this, MyLocationActivity.class));
    }

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		adapter.swapCursor(data);
		// Same visibility toggle as in the history screen: an empty result shows the empty text
		// and hides the list.
		emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
		recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the cursor that the loader is about to close, so onMap cannot read a closed
		// cursor.
		adapter.swapCursor(null);
	}

	@Override
	public void onInterstitialLoaded() {
        if(interstitialPending){
            interstitialPending = false;
            showInterstitial();
        }
	}
}
