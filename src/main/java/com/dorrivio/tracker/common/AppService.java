/*
 * Reuses ServicePreferences unchanged under another name and declares no members.
 */
package com.dorrivio.tracker.common;

import com.dorrivio.tracker.services.ServicePreferences;

public class AppService extends ServicePreferences {
}
