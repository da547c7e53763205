/*
 * Shows the first-run privacy screen: an underlined "privacy policy." link that opens
 * `WebviewData`, and an HTML welcome message in Roboto Light. On every creation it checks whether
 * any number series is stored, with a single-row query. If none is, it starts
 * `ContactSearchService` with the add-series action. If "key_privacy_accepted" is already true, it
 * goes straight to `HomeActivity`. Otherwise the start button records acceptance and then opens
 * `HomeActivity`.
 */
package com.dorrivio.tracker.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivio.tracker.provider.numberseries.NumberSeriesQuery;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.ServicePreferences;
import com.theory.search.mobile.callerid.R;

public class PrivacyActivity extends AppCompatActivity {

    private TextView linkText;
    private TextView plainText;
    private Button getStartButton;
    private TextView privacyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        privacyText = (TextView) findViewById(R.id.myprivacytext);
        linkText = (TextView) findViewById(R.id.linktext);
        plainText = (TextView) findViewById(R.id.plaintext);
        getStartButton = (Button) findViewById(R.id.getstart);

        SpannableString content = new SpannableString("privacy policy.");
        // The span runs from 0 to the full length of "privacy policy.", which is 15 characters, so
        // the whole link text is underlined.
        content.setSpan(new UnderlineSpan(), 0, "privacy policy.".length(), 0);
        linkText.setText(content);

        // The font is read from the asset "Roboto-Light.ttf". A missing asset would fail here,
        // before the rest of `onCreate` runs.
        Typeface tf = Typeface.createFromAsset(PrivacyActivity.this.getAssets(), "Roboto-Light.ttf");
        plainText.setTypeface(tf);

        plainText.setText(Html.fromHtml(PrivacyActivity.this.getResources().getString(R.string.welcome_message)));

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrivacyActivity.this, WebviewData.class));
            }
        });

        // `limit(1)` is enough because only whether any row exists matters.
        Cursor seriesCursor = new NumberSeriesQuery().limit(1).queryAll(this);

        // Load the number series once if none are stored yet
        if (seriesCursor.getCount() <= 0) {
            Intent intent = new Intent(this, ContactSearchService.class);
            intent.setAction("com.dorrivio.tracker.ACTION_ADD_SERIES");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startService(intent);
        }
        // The cursor is closed on both paths, once its count has been read.
        seriesCursor.close();

        // This check runs after the series check, so returning users also trigger the series load
        // when none is stored.
        if (ServicePreferences.getBooleanSharedPreference(this, "key_privacy_accepted", false)) {
            startActivity(new Intent(PrivacyActivity.this, HomeActivity.class));
            finish();
        }


        getStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before leaving, so the next launch skips this screen through
                // the check above.
                ServicePreferences.setBooleanSharedPreference(PrivacyActivity.this, "key_privacy_accepted", true);
                startActivity(new Intent(PrivacyActivity.this, HomeActivity.class));
                finish();
            }
        });

    }


}
