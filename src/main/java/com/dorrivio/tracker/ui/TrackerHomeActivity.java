/*
 * Home screen that routes to call history, search history, manual tracking and the user's own
 * location, and turns a call picked from the device call log into a stored record. onCall checks
 * READ_CALL_LOG and opens CallHistoryActivity for request 202 only when it is granted.
 * onActivityResult passes the returned "extra_call_id" to recordCall. recordCall reads that
 * call-log row, inserts a record and opens SearchResultActivity. The first back press shows an
 * interstitial and the second leaves.
 */
package com.dorrivio.tracker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.provider.callrecord.CallRecordInserter;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.common.ContactUtils;
import com.theory.search.mobile.callerid.R;

public class TrackerHomeActivity extends PermissionActivity {

	@SuppressWarnings("unused")
	private static final String TAG = TrackerHomeActivity.class.getName();
	/**
	 * Read once in onCreate. recordCall uses it to normalize numbers read from the call log.
	 */
	private String countryCode;
	private boolean showExitInterstitial = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tracker);
		
		initBanner();
		
		countryCode = ServicePreferences.getSharedPreference(this, "user_country_phone_code");

	}

	public void onCall(View v) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG)
                != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, only the request with code 100 is made. The history
            // screen is opened only from the granted branch.
            requestPermission(100,
                    Manifest.permission.READ_CALL_LOG);
        } else {
            startActivityForResult(new Intent(this,
                    CallHistoryActivity.class), 202);
        }
    }

	public void onHistory(View v) {
		startActivity(new Intent(this, SearchHistoryActivity.class));
	}

	public void onTrack(View v) {
		startActivity(new Intent(this, TrackActivity.class));
	}

    public void onMyLocation(View v){
        startActivity(new Intent(this, MyLocationActivity.class));
    }

	@SuppressWarnings("resource")
	private void recordCall(int callId) {
        // The permission is checked again before reading the call log. Without it, nothing is
        // recorded and no screen is opened.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            // Selects a single call-log row by _id through a bound argument; callId 57, for
            // example, gives the args {"57"}.
            Cursor cursor = getContentResolver().query(
                    CallLog.Calls.CONTENT_URI, null,
                    CallLog.Calls._ID + "=?",
                    new String[]{callId + ""}, null);

            // An empty result inserts nothing and opens no screen.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor
                            .getColumnIndex(CallLog.Calls.CACHED_NAME));
                    CallRecordInserter callRecordInserter = new CallRecordInserter();
                    callRecordInserter.setNumber(ContactUtils.normalizeNumber(countryCode,
                            cursor.getString(cursor
                                    .getColumnIndex(CallLog.Calls.NUMBER))));
                    // CACHED_NAME decides the path. A null or empty name stores "Unknown" with
                    // STATUS_PENDING and starts the reverse lookup after the insert. Any other
                    // name is stored with STATUS_FOUND, plus an address filled into a ContactModel
                    // by resolveAddress.
                    callRecordInserter.setName(name == null
                            || name.length() == 0 ? "Unknown" : name);
                    callRecordInserter.setDate(System.currentTimeMillis());
                    callRecordInserter
                            .setStatus(name == null || name.length() == 0 ? ContactSearchService.STATUS_PENDING
                                    : ContactSearchService.STATUS_FOUND);
                    if (name != null && name.length() > 0) {
                        ContactModel contactModel = new ContactModel();
                        contactModel.setName(name);
                        ContactUtils.resolveAddress(ContactUtils.normalizeNumber(countryCode, 
                                        cursor.getString(cursor
                                                .getColumnIndex(CallLog.Calls.NUMBER))),
                                contactModel, this);
                        callRecordInserter.setAddress(contactModel.getAddress());
                    }
                    // The new row's id is parsed from the URI's last path segment, the same way
                    // TrackActivity does it.
                    Uri uri = callRecordInserter.insert(this);
                    if (name == null || name.length() == 0) {
                        ContactUtils.startReverseLookup(this);
                    }
                    startActivity(new Intent(this, SearchResultActivity.class)
                            .putExtra("extra_id",
                            Integer.parseInt(uri.getLastPathSegment())));
                }
            }
            // Closed on every path inside the permission branch, including an empty result.
            if (cursor != null) cursor.close();
        }
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared on the first press, so only the second press reaches the default
		// back behaviour.
		if (showExitInterstitial) {
			showExitInterstitial = false;
			showInterstitial();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a RESULT_OK reply to request 202 that carries data. A missing
		// "extra_call_id" yields -1, which the callId >= 0 check rejects.
		if (requestCode == 202 && resultCode == RESULT_OK && data != null) {
			int callId = data.getIntExtra("extra_call_id", -1);
			if (callId >= 0) {
				recordCall(callId);
			}
		}
	}
}
