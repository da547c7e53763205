/*
 * Lets the user pick a country from an autocomplete list and stores the choice in shared
 * preferences. `loadCountries` runs an `AsyncTask` with a progress dialog. The first time, it
 * parses the asset "country.json", sorts it and caches it as JSON under "country_list". Later runs
 * decode that cached copy instead. `showCountries` fills the autocomplete field. Picking an item
 * writes four country preferences. `onNext` lets the user continue to `HomeActivity` only once a
 * calling code has been stored. The "extra_finish" flag decides whether Back also returns to
 * `HomeActivity`.
 */
package com.dorrivio.tracker.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dorrivio.tracker.model.CountryList;
import com.dorrivio.tracker.model.CountryModel;
import com.dorrivio.tracker.common.AppService;
import com.dorrivio.tracker.common.ContactUtils;
import com.google.gson.Gson;
import com.theory.search.mobile.callerid.R;

import java.util.Collections;

public class CountrySelectionActivity extends TrackerBaseActivity {

    /**
     * When true, set from "extra_finish", Back opens `HomeActivity` instead of the default back
     * behavior.
     */
    private boolean finishOnSelect = false;
    private AppCompatAutoCompleteTextView countryInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_selection);
        initBanner();
        countryInput = (AppCompatAutoCompleteTextView) findViewById(R.id.autoCountry);

        if (getIntent() != null && getIntent().hasExtra("extra_finish")) {
            finishOnSelect = getIntent().getBooleanExtra("extra_finish", false);
        }

        loadCountries();
    }

    private void loadCountries() {
        new AsyncTask<Void, Void, CountryList>(){

            @Override
            protected CountryList doInBackground(Void... voids) {
                CountryList countryList = null;
                try {
                    // Null from the one-argument lookup is taken to mean no cached list, so the
                    // asset is parsed and cached. Any other value takes the cached path.
                    if (AppService.getSharedPreference(CountrySelectionActivity.this, "country_list")==null) {
                        String data = ContactUtils.readAssetText(getAssets(), "country.json");
                        countryList = new Gson().fromJson(data, CountryList.class);
                        // Sorting uses the natural ordering of `CountryModel`. It happens before
                        // caching, so the stored JSON is already in order and later runs need not
                        // sort again.
                        Collections.sort(countryList.getCountries());
                        AppService.setSharedPreference(CountrySelectionActivity.this, "country_list", new Gson().toJson(countryList));
                    } else {
                        String data = AppService.getSharedPreference(CountrySelectionActivity.this, "country_list", null);
                        countryList = new Gson().fromJson(data, CountryList.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    countryList = null;
                }
                return countryList;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgress("Loading...");
            }

            @Override
            protected void onPostExecute(CountryList countries) {
                super.onPostExecute(countries);
                hideProgress();
                showCountries(countries);
            }
        }.execute();
    }

    private void showCountries(CountryList countries) {
        // `setThreshold(1)` below makes suggestions appear after a single typed character.
        ArrayAdapter<CountryModel> countryAdapter = new ArrayAdapter<CountryModel>(this, R.layout.simple_spinner_item, countries.getCountries());
        countryInput.setAdapter(countryAdapter);
        countryInput.setThreshold(1);

        // Pre-fills the field with the text of the earlier choice. Setting text does not fire the
        // item click listener, so no preferences are rewritten here.
        if (AppService.getSharedPreference(this, "key_country_name_code") != null) {
            countryInput.setText(AppService.getSharedPreference(this, "key_country_name_code"));
        }

        countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CountryModel model = (CountryModel) parent.getItemAtPosition(position);

                // Only the first calling code of the model is stored. For a model whose codes are
                // ["1", "xx"], "user_country_phone_code" becomes "1".
                AppService.setSharedPreference(CountrySelectionActivity.this, "key_country_name_code", model.toString());
                AppService.setSharedPreference(CountrySelectionActivity.this, "user_country_name", model.getName());
                AppService.setSharedPreference(CountrySelectionActivity.this, "user_country_phone_code", model.getCallingCodes().get(0));
                AppService.setSharedPreference(CountrySelectionActivity.this, "user_country_code", model.getAlpha2Code());
            }
        });
    }


    public void onNext(View view) {
        // The check reads the stored calling code, not the field text. Typing a name without
        // picking a suggestion leaves the preference empty, which shows the error on the field.
        if (TextUtils.isEmpty(AppService.getSharedPreference(this, "user_country_phone_code"))) {
            countryInput.setError("Kindly select/type your country name.");
        } else {
            openHome();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        // `HomeActivity` finishes itself when it opens this screen with "extra_finish" true, so
        // Back must start it again rather than fall through to nothing.
        if (finishOnSelect) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
