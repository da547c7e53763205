/*
 * Serves as the home screen once a country is known, and otherwise redirects to country selection.
 * With a country stored, it shows the country name, starts the cross-promotion loader and begins a
 * permission chain. `onPermissionGranted` checks contacts, call log, phone state and outgoing
 * calls in that fixed order, requesting the first one missing, and finally the overlay permission.
 * Each grant re-enters the chain, so permissions are requested one at a time, and a denial asks
 * for the same permission again. The three button handlers open search, caller ID settings and
 * country selection.
 */
package com.dorrivio.tracker.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorrivio.tracker.services.CallerIdService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.theory.search.mobile.callerid.R;

public class HomeActivity extends TrackerBaseActivity {

    private TextView countryInfoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (TextUtils.isEmpty(ServicePreferences.getSharedPreference(this, "user_country_name"))) {
            // "extra_finish" false leaves Back on the country screen with its default behavior.
            // `onNext` there opens a new `HomeActivity` once a country is chosen.
            startActivity(new Intent(this, CountrySelectionActivity.class).putExtra("extra_finish", false));
            finish();
        } else {
            setContentView(R.layout.home_activity);
            countryInfoView = (TextView) findViewById(R.id.tvCountryInfo);
            setShowCrossAds(true);
            startLoader("http://crosspromo.example/getapps", "main");

            countryInfoView.setText(ServicePreferences.getSharedPreference(this, "user_country_name"));
            // Only READ_CONTACTS is requested here. The rest of the chain starts from its grant
            // callback.
            requestContactsPermission();
        }
    }

    private void requestContactsPermission() {
        requestPermission(100, Manifest.permission.READ_CONTACTS);
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {
        // The order is contacts, call log, phone state, outgoing calls, then overlays. Once all
        // four runtime permissions are held, only the overlay check remains.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.READ_CONTACTS);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.READ_CALL_LOG);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.READ_PHONE_STATE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(100, Manifest.permission.PROCESS_OUTGOING_CALLS);
        } else if (!CallerIdService.canDrawOverlays(this)) {
            CallerIdService.startPermissionActivity(this);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, String permission) {
        // A denial re-requests the same permission with the same request code 100.
        requestPermission(100, permission);
    }

    public void onSearch(View view) {
        startActivity(new Intent(this, TrackerHomeActivity.class));
    }

    public void onCallerId(View view) {
        startActivity(new Intent(this, CallerIdSettingsActivity.class));
    }

    public void onCountry(View view) {
        // This instance finishes, so the country screen's Back, seeing "extra_finish" true, starts
        // a fresh `HomeActivity`.
        startActivity(new Intent(this, CountrySelectionActivity.class).putExtra("extra_finish", true));
        finish();
    }


}
