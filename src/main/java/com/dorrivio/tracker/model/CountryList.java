/*
 * Holds the list of countries parsed from the country document.
 */
package com.dorrivio.tracker.model;

import java.util.List;

public class CountryList {
    private List<CountryModel> countries;

    public List<CountryModel> getCountries() {
        return countries;
    }
}
