/*
 * Single-method callback for row taps, implementable as a lambda; ids are ints.
 */
package com.dorrivio.tracker.ui;

/**
 * Told the id of the row that was tapped.
 */
public interface ItemClickListener {
    void onItemClick(int id);
}
