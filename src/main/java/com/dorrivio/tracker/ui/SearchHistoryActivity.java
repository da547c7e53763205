/*
 * Lists every stored call record, newest first, and lets the user open one record or delete them
 * all. onCreate connects a RecyclerView to an AddressAdapter and starts loader 10, which queries
 * CallRecordProvider.CONTENT_ALL_URI. Each finished load swaps the cursor into the adapter and
 * shows either the list or the empty text. A tapped row's id goes to SearchResultActivity as
 * "extra_id". The options menu opens a confirmation dialog, and confirming it hands deletion to
 * CallRecordDeleter.
 */
package com.dorrivio.tracker.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.CallRecordDeleter;
import com.dorrivio.tracker.provider.callrecord.CallRecordProvider;
import com.dorrivio.tracker.ui.adapters.AddressAdapter;
import com.dorrivio.tracker.common.ContactUtils;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

public class SearchHistoryActivity extends BaseActivity
		implements LoaderManager.LoaderCallbacks<Cursor>, ItemClickListener {

	private RecyclerView recyclerView;
	private AddressAdapter adapter;
	private TextView emptyView;
	/**
	 * Checked in onInterstitialLoaded, which clears it before calling showInterstitial, so a
	 * repeated load callback cannot show it a second time.
	 */
	private boolean interstitialPending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycler_view_layout);

		initBanner();
		
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		emptyView = (TextView) findViewById(R.id.tvEmpty);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);

		adapter = new AddressAdapter(this);
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);

		// Loader 10 is the only loader this activity registers, so onCreateLoader ignores the id.
		// initLoader reuses an existing loader after a configuration change instead of querying
		// again.
		getSupportLoaderManager().initLoader(10, null,
				this);
		ContactUtils.startReverseLookup(this);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// A null projection, selection and selection args return all columns of every record. "_id
		// DESC" puts the row with the highest _id first.
		return new CursorLoader(this,
                CallRecordProvider.CONTENT_ALL_URI, null, null, null, "_id DESC");

	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader,
                    Cursor data) {
		// The item count read right after the swap decides which view is visible. For example,
		// zero rows shows emptyView and hides the list, and one or more rows does the reverse.
		adapter.swapCursor(data);
		emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE
				: View.GONE);
		recyclerView.setVisibility(adapter.getItemCount() == 0 ? View.GONE
				: View.VISIBLE);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// The loader is about to close its cursor, so the adapter must drop its reference before
		// any later bind tries to read it.
		adapter.swapCursor(null);
	}

	@Override
	public void onInterstitialLoaded() {
        if(interstitialPending){
            interstitialPending = false;
            showInterstitial();
        }
	}

	@Override
	public void onItemClick(int id) {
        // "extra_id" is the key SearchResultActivity reads to build its "_id=" selection.
        startActivity(new Intent(this, SearchResultActivity.class)
                .putExtra("extra_id", id));
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		// Only the clear-history item is handled here. Any other item goes to the superclass, and
		// its return value is passed through.
		case R.id.action_remove_history:
            showClearHistoryDialog();
            result = true;
            break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	public void showClearHistoryDialog() {
		// instantiate the dialog with the custom Theme
		AlertDialog.Builder builder;
		// Theme_Material_Dialog_Alert exists only from API 21 (Lollipop), so older devices get the
		// builder's default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			builder = new AlertDialog.Builder(this,
					android.R.style.Theme_Material_Dialog_Alert);
		else
			builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setMessage("Are you sure to clear Search History?");
		builder.setTitle("Clear Search History");
		builder.setPositiveButton("Clear All",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
                            DialogInterface dialog, int id) {
						// Runs on the UI thread when "Clear All" is tapped. The alert dialog
						// dismisses itself after a button click, so this listener does not call
						// dismiss.
						new CallRecordDeleter().clearHistory(SearchHistoryActivity.this);
					}
				});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.dismiss();
			}
		});
		// Because the dialog is cancelable, the back key closes it without deleting anything.
		builder.show();
	}
}
