package com.dorrivio.tracker.services;

import com.phoneutils.crosspromotion.AppPreferences;

/**
 * Preferences used by the call services.
 */

public class ServicePreferences extends AppPreferences {
}
