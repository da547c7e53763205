/*
 * Stand-in for the cross-promotion and ads library's BaseActivity, which the app's screens extend.
 * Its ad and promotion hooks (banner, interstitial, cross ads, promo loader) show nothing and call
 * nothing; permission requests, the progress dialog and toasts do the real work.
 */
package com.phoneutils.crosspromotion;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class BaseActivity extends AppCompatActivity {
    private ProgressDialog progressDialog;

    public void initBanner() {
    }

    public void showInterstitial() {
    }

    public void onInterstitialLoaded() {
    }

    public void setShowCrossAds(boolean show) {
    }

    public void startLoader(String url, String placement) {
    }

    /**
     * Reports a permission that is already held at once; otherwise asks Android and reports the
     * answer from onRequestPermissionsResult.
     */
    public void requestPermission(int requestCode, String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permission);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(requestCode, permissions[i]);
            } else {
                onPermissionDenied(requestCode, permissions[i]);
            }
        }
    }

    public void onPermissionGranted(int requestCode, String permission) {
    }

    public void onPermissionDenied(int requestCode, String permission) {
    }

    public void showProgress(String message) {
        progressDialog = ProgressDialog.show(this, null, message, true);
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
