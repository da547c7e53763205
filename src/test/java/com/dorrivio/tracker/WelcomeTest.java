/*
 * Robolectric tests of the first-run flow. PrivacyActivity shows a welcome text and starts a
 * service with the add-series action. Its link opens WebviewData. Its start button stores the
 * acceptance flag, starts HomeActivity and finishes. A user who has already accepted, with a
 * series stored, gets no seeding service and goes straight on. WebviewData is checked for loading
 * a page that holds the policy title.
 */
package com.dorrivio.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorrivio.tracker.provider.numberseries.NumberSeriesContract;
import com.dorrivio.tracker.provider.numberseries.NumberSeriesValuesBuilder;
import com.dorrivio.tracker.services.ServicePreferences;
import com.dorrivio.tracker.ui.HomeActivity;
import com.dorrivio.tracker.ui.PrivacyActivity;
import com.dorrivio.tracker.ui.WebviewData;
import com.theory.search.mobile.callerid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Welcome and policy acceptance, privacy policy page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /**
     * Runs before every test, so each test starts with the database helper cleared.
     */
    @Before
    public void setUp() {
        TestData.app();
    }

    @Test
    public void welcomeSeedsSeriesAndStartButtonAcceptsPolicy() {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        TextView welcome = activity.findViewById(R.id.plaintext);
        assertTrue(welcome.getText().toString().startsWith("Welcome"));
        // getNextStartedService takes the intent off Robolectric's queue, so the assert sees the
        // first service started during setup.
        Intent seed = shadowOf(activity).getNextStartedService();
        assertEquals("com.dorrivio.tracker.ACTION_ADD_SERIES", seed.getAction());

        activity.findViewById(R.id.linktext).performClick();
        // Taking the WebviewData intent off the queue here means the call after the start button
        // sees only the HomeActivity start.
        assertEquals(WebviewData.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.getstart).performClick();
        // Read through ServicePreferences under the same key that the second test writes before
        // launch.
        assertTrue(ServicePreferences.getBooleanSharedPreference(activity, "key_privacy_accepted", false));
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptedUserGoesStraightOnWithoutReseeding() {
        // Both an accepted policy and a stored series are set before the activity is built, and
        // then no seeding service is expected.
        ServicePreferences.setBooleanSharedPreference(RuntimeEnvironment.getApplication(), "key_privacy_accepted", true);
        RuntimeEnvironment.getApplication().getContentResolver().insert(NumberSeriesContract.CONTENT_URI,
                new NumberSeriesValuesBuilder().setNumber("9876").getValues());
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Null means no service was started at all during setup.
        assertNull(shadowOf(activity).getNextStartedService());
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void policyPageShowsTheAsset() {
        WebviewData activity = Robolectric.buildActivity(WebviewData.class).setup().get();
        // Drains the tasks queued on the main looper during setup before the WebView is read.
        ShadowLooper.idleMainLooper();
        WebView webView = activity.findViewById(R.id.webView1);
        // getLastLoadData records only what was passed to loadData, so the page must be loaded
        // that way for this check to pass.
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("Privacy Policy"));
    }
}
