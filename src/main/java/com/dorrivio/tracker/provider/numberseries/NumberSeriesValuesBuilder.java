/*
 * Collects the column values for one number series row in the inherited ContentValues through
 * chained setters, so the row can be inserted at the table's content URI.
 */
package com.dorrivio.tracker.provider.numberseries;

import android.net.Uri;

import com.dorrivio.tracker.provider.base.ContentValuesBuilder;

public class NumberSeriesValuesBuilder extends ContentValuesBuilder {

    @Override
    public Uri getContentUri() {
        return NumberSeriesContract.CONTENT_URI;
    }

    public NumberSeriesValuesBuilder setNumber(String value) {
        contentValues.put("number", value);
        return this;
    }

    public NumberSeriesValuesBuilder setOperator(String value) {
        contentValues.put("operator", value);
        return this;
    }

    public NumberSeriesValuesBuilder setState(String value) {
        contentValues.put("state", value);
        return this;
    }

    /**
     * Latitude and longitude are stored as strings, exactly as they are given.
     */
    public NumberSeriesValuesBuilder setLatitude(String value) {
        contentValues.put("latitude", value);
        return this;
    }

    public NumberSeriesValuesBuilder setLongitude(String value) {
        contentValues.put("longitude", value);
        return this;
    }
}
