/*
 * Sends the user to the system overlay-permission screen for this package and keeps sending them
 * back until drawing over other apps is allowed, then closes. onCreate launches the settings page
 * with request code 505. onActivityResult relaunches it while Settings.canDrawOverlays is still
 * false.
 */
package com.dorrivio.tracker.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Has no layout. It only sends the user to this app's overlay settings page and closes when they
 * return with the permission granted.
 */
public class SystemAlertWindowPermissionActivity extends Activity {

	private static final String className = SystemAlertWindowPermissionActivity.class.getName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestOverlayPermission();
	}
	
	private void requestOverlayPermission(){
	     Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, 
	                       Uri.parse("package:" + this.getPackageName()));
	     // Request code 505 is how onActivityResult recognises this result. A result with any
	     // other code simply finishes the activity.
	     startActivityForResult(intent, 505);
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 505) {
			// The settings screen's resultCode is not used. The permission itself is checked
			// again, and the settings page opens again if it is still missing.
			if (!Settings.canDrawOverlays(SystemAlertWindowPermissionActivity.this)) {
				requestOverlayPermission();
				return;
			}
		}
		finish();
	}
	
	
}
