/*
 * Reacts to outgoing-call and phone-state broadcasts. An outgoing call or a ringing phone starts
 * the caller id service with the normalized number, and the idle state stops it. Whether a start
 * happens depends on a preference for each direction: incoming calls are on by default and
 * outgoing calls are off.
 */
package com.dorrivio.tracker.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorrivio.tracker.common.ContactUtils;

/**
 * Starts the caller id overlay on incoming and outgoing calls and stops it when the call ends.
 */
public class CallReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = CallReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e(LOG_TAG, "call receiver...");
        // For outgoing calls the dialed number arrives in EXTRA_PHONE_NUMBER.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            startCallerIdService(context, intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER), false);
        } else if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Only RINGING and IDLE are handled, so other states such as off-hook leave the
                // service as it is.
                String stateStr = extras.getString(TelephonyManager.EXTRA_STATE);
                if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    startCallerIdService(context, intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER), true);
                } else if (stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // IDLE marks the end of a call in either direction, so the overlay service is
                    // stopped here.
                    context.stopService(new Intent(context, CallerIdService.class));
                }
            }

        }
    }

    private void startCallerIdService(Context context, String number, final boolean incoming) {
        // With no stored value, incoming calls show the overlay and outgoing calls do not.
        if ((incoming && ServicePreferences.getBooleanSharedPreference(context, "key_incoming_call", true))
                || (!incoming && ServicePreferences.getBooleanSharedPreference(context, "key_outgoing_call", false))) {
            Intent intent = new Intent(context, CallerIdService.class);
            // The number is normalized with the user's stored country code before it is handed to
            // the service.
            number = ContactUtils.normalizeNumber(ServicePreferences.getSharedPreference(context, "user_country_phone_code"), number);
            // The extra_number and extra_type keys must match the keys that
            // CallerIdService.showOverlay reads.
            intent.putExtra("extra_number", number);
            // True for incoming calls; the service uses it to choose the label text.
            intent.putExtra("extra_type", incoming);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startService(intent);
        }
    }

}
