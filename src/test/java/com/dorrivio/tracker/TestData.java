/*
 * Resets DatabaseHelper's static instance field to null by reflection and then returns
 * Robolectric's application, so a test does not pick up a helper stored by an earlier test.
 */
package com.dorrivio.tracker;

import android.app.Application;

import com.dorrivio.tracker.provider.DatabaseHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Shared set-up: each test gets a fresh database in place of the app's singleton helper. */
public final class TestData {

    public static Application app() {
        try {
            // The field is private, so it is looked up by name and opened with setAccessible
            // before it is written.
            Field instance = DatabaseHelper.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The receiver is null because the field is static.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field is renamed or removed, the test fails here at once rather than running
            // against an old helper.
            throw new AssertionError(e);
        }
        return RuntimeEnvironment.getApplication();
    }
}
