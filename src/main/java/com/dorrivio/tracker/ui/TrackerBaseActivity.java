package com.dorrivio.tracker.ui;

import com.phoneutils.crosspromotion.BaseActivity;

/**
 * Base of the country and home screens; everything comes from BaseActivity.
 */
public class TrackerBaseActivity extends BaseActivity {
}
