/*
 * Lets the user type a phone number, offers matching contacts as suggestions, and queues the
 * number for lookup. Suggestions come from two Phone.CONTENT_FILTER_URI queries, one on the raw
 * text and one with "+" and the saved country code in front, merged into one cursor. Picking a
 * suggestion opens SearchResultActivity with the picked id. onLookup inserts a STATUS_PENDING
 * record with the normalized number, starts the reverse lookup and opens the result screen for the
 * new row.
 */
package com.dorrivio.tracker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;
import android.widget.TextView;

import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.ui.adapters.ContactSuggestionAdapter;
import com.dorrivio.tracker.common.ContactUtils;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

public class TrackActivity extends BaseActivity {
	private AutoCompleteTextView numberInput;
	private TextView countryCodeView;
	/**
	 * The saved code is stored without "+". It is prefixed for display and in the second filter
	 * query, and passed unchanged to normalizeNumber.
	 */
	private String countryCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track);

		initBanner();
		
		numberInput = (AutoCompleteTextView) findViewById(R.id.etNumber);
		countryCodeView = (TextView) findViewById(R.id.tvCountryCode);
		countryCode = ServicePreferences.getSharedPreference(this,
				"user_country_phone_code");
		countryCodeView.setText("+" + countryCode);
		// Suggestions start only after two characters have been typed.
		numberInput.setThreshold(2);
		ContactSuggestionAdapter contactSuggestionAdapter = new ContactSuggestionAdapter(
				this, numberInput);
		numberInput.setAdapter(contactSuggestionAdapter);
		contactSuggestionAdapter.setListener(new ContactPickListener() {
			@Override
			public void onContactPicked(int id) {
				startActivity(new Intent(TrackActivity.this,
						SearchResultActivity.class).putExtra("extra_id",
                        id));
			}
		});
		contactSuggestionAdapter
				.setFilterQueryProvider(new FilterQueryProvider() {

					@Override
					public Cursor runQuery(CharSequence constraint) {
						MergeCursor mergeCursor = null;
						// A null constraint returns a null cursor, so no suggestions are shown.
						// runQuery runs on the filter's worker thread, which keeps both provider
						// queries off the UI thread.
						if (constraint != null) {
							String[] projections = new String[] {
									Phone.DISPLAY_NAME, Phone.NUMBER, Phone._ID };
							// Uri.encode escapes the typed text so that it becomes a single path
							// segment of the filter URI.
							Uri contactBaseUri = Uri.withAppendedPath(
									Phone.CONTENT_FILTER_URI,
									Uri.encode(constraint.toString()));
							Cursor cursor = getContentResolver().query(
									contactBaseUri, projections, null, null,
                                    null);
							// also match numbers stored with the user's country code
							Uri contactCodeUri = Uri.withAppendedPath(
									Phone.CONTENT_FILTER_URI,
									Uri.encode("+" + countryCode
											+ constraint.toString()));
							Cursor codeCursor = getContentResolver().query(
									contactCodeUri, projections, null, null,
                                    null);

							// MergeCursor lists the plain-query rows first and then the
							// code-prefixed rows, so a contact matched by both queries appears
							// twice.
							mergeCursor = new MergeCursor(new Cursor[] { cursor,
									codeCursor });
						}
						return mergeCursor;
					}
				});
	}

	public void onLookup(View v) {
		// Input that is empty or only whitespace sets an error on the field and inserts nothing.
		if (numberInput.getText().toString().trim().isEmpty()) {
			numberInput.setError("Number can not be blank!");
		} else {
			CallRecordInserter callRecordInserter = new CallRecordInserter();
			callRecordInserter.setNumber(ContactUtils.normalizeNumber(countryCode,
					numberInput.getText().toString()));
			callRecordInserter.setDate(System.currentTimeMillis());
			callRecordInserter
					.setStatus(ContactSearchService.STATUS_PENDING);
			// The returned URI's last path segment is the new row's id, which is parsed as an int
			// for "extra_id".
			Uri uri = callRecordInserter.insert(this);
			numberInput.setText("");
			// Called after the insert, so the new STATUS_PENDING row already exists when the
			// lookup starts.
			ContactUtils.startReverseLookup(this);
			startActivity(new Intent(this, SearchResultActivity.class)
                    .putExtra("extra_id",
                    Integer.parseInt(uri.getLastPathSegment())));
		}
	}
}
