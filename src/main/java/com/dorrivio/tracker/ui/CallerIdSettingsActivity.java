/*
 * Two switches mirror two boolean preferences kept through `ServicePreferences`:
 * "key_incoming_call", which defaults to true, and "key_outgoing_call", which defaults to false.
 * `onCreate` restores both states and then attaches this activity as the listener. From then on,
 * each toggle is written straight back to its preference.
 */
package com.dorrivio.tracker.ui;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;

import com.dorrivio.tracker.services.ServicePreferences;
import com.phoneutils.crosspromotion.BaseActivity;
import com.theory.search.mobile.callerid.R;

public class CallerIdSettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat incomingSwitch, outgoingSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_callerid_pref);
        initBanner();

        incomingSwitch = (SwitchCompat) findViewById(R.id.switchIncomingCall);
        outgoingSwitch = (SwitchCompat) findViewById(R.id.switchOutgoingCall);

        outgoingSwitch.setChecked(ServicePreferences.getBooleanSharedPreference(this, "key_outgoing_call", false));
        incomingSwitch.setChecked(ServicePreferences.getBooleanSharedPreference(this, "key_incoming_call", true));

        // Listeners are attached only after `setChecked`, so restoring the saved states does not
        // call `onCheckedChanged` and rewrite the same values.
        incomingSwitch.setOnCheckedChangeListener(this);
        outgoingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The view id picks the preference key. Any other id falls through the switch and writes
        // nothing.
        switch (buttonView.getId()) {
            case R.id.switchIncomingCall:
                ServicePreferences.setBooleanSharedPreference(CallerIdSettingsActivity.this, "key_incoming_call", isChecked);
                break;
            case R.id.switchOutgoingCall:
                ServicePreferences.setBooleanSharedPreference(CallerIdSettingsActivity.this, "key_outgoing_call", isChecked);
                break;
        }
    }
}
