/*
 * Single-method callback, so a lambda can implement it; the id arrives as an int.
 */
package com.dorrivio.tracker.ui;

/**
 * Told the id of the record stored for a picked contact.
 */
public interface ContactPickListener {
    void onContactPicked(int id);
}
