/*
 * Stores one country's name, calling codes and two-letter code. Instances sort alphabetically by
 * name and print as the label that the suggestion list shows.
 */
package com.dorrivio.tracker.model;

import java.util.List;

/**
 * A country of country.json; countries sort by name.
 */
public class CountryModel implements Comparable<CountryModel> {
    private String name;
    private List<String> callingCodes;
    private String alpha2Code;

    public String getName() {
        return name;
    }

    public List<String> getCallingCodes() {
        return callingCodes;
    }

    public String getAlpha2Code() {
        return alpha2Code;
    }

    @Override
    public int compareTo(CountryModel other) {
        // Uses String.compareTo, so the order is case-sensitive and a null name throws.
        return name.compareTo(other.name);
    }

    /**
     * The label shown in the suggestions, e.g. "India (+91)".
     */
    @Override
    public String toString() {
        // Only the first calling code is shown, so the list must hold at least one.
        return name + " (+" + callingCodes.get(0) + ")";
    }
}
