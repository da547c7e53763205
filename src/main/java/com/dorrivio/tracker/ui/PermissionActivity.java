package com.dorrivio.tracker.ui;

import com.phoneutils.crosspromotion.BaseActivity;

/**
 * Base of the screens that ask for permissions; everything comes from BaseActivity.
 */
public class PermissionActivity extends BaseActivity {
}
