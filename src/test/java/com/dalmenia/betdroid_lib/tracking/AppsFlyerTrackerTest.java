/*
 * Checks, under Robolectric, how the app's AppsFlyer tracking reacts to install conversion data
 * and to the tracker's static event methods. Each test drives the AppsFlyerLib singleton, either
 * by delivering conversion maps to it or by reading back its recorded events and currency code. It
 * then inspects the app's shared preferences and the next started activity. The conversion helper
 * builds those maps from flat key-value pairs, and lastEvent reads the newest recorded event.
 * State lives in the preferences file and the SDK instance, so later assertions in a test read
 * values written by its earlier steps.
 */
package com.dalmenia.betdroid_lib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.appsflyer.AppsFlyerLib;
import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.Prefs;
import com.dalmenia.betdroid_lib.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTrackerTest {
    private BetdroidApplication app;
    private AppsFlyerLib sdk;
    private SharedPreferences prefs;

    /**
     * Fetches the application singleton, the SDK singleton and the preferences file named by
     * Prefs.PREFS_NAME, opened in mode 0 (MODE_PRIVATE). Nothing is delivered or tracked here.
     */
    @Before
    public void setUp() {
        app = BetdroidApplication.instance();
        sdk = AppsFlyerLib.getInstance();
        prefs = app.getSharedPreferences(Prefs.PREFS_NAME, 0);
    }

    /**
     * Pairs the arguments as key, value, key, value. An odd count reads past the end and throws
     * ArrayIndexOutOfBoundsException. A repeated key keeps its last value, and no arguments give
     * an empty map.
     */
    private static Map<String, String> conversion(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * Returns null when nothing has been tracked yet, otherwise the last element of the SDK's
     * event list.
     */
    private AppsFlyerLib.TrackedEvent lastEvent() {
        List<AppsFlyerLib.TrackedEvent> events = sdk.getTrackedEvents();
        return events.isEmpty() ? null : events.get(events.size() - 1);
    }

    @Test
    public void appStartStartsTrackingAndConversionDataIsStored() {
        // App start alone must have set the dev key from resources and registered a conversion
        // listener, since setUp delivers nothing.
        assertEquals(app.getString(R.string.appsflyer_id), sdk.getDevKey());
        assertTrue(sdk.hasConversionListener());

        // af_sub1 takes precedence over the adset name, so the payload is wm=123. Because a
        // payload exists, the af_dp link is saved for after a deposit instead of being opened.
        sdk.deliverInstallConversionData(conversion("af_sub1", "123", "fb_adset_name", "Promo_WMID_456_DE", "af_dp", "app://deposit"));
        assertEquals("wm=123", prefs.getString(Prefs.KEY_REGISTRATION_PAYLOAD, null));
        assertEquals("app://deposit", prefs.getString(Prefs.KEY_POST_DEPOSIT_DEEPLINK, null));

        // Without af_sub1, the 456 from Promo_WMID_456_DE gives wm=456, and still no activity is
        // started.
        sdk.deliverInstallConversionData(conversion("fb_adset_name", "Promo_WMID_456_DE"));
        assertEquals("wm=456", prefs.getString(Prefs.KEY_REGISTRATION_PAYLOAD, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutPayloadTheDeepLinkOpensOnce() {
        // Unlike Promo_WMID_456_DE above, this adset name has nothing after 456, and the stored
        // payload is the empty string. With no payload, the deep link is opened at once.
        sdk.deliverInstallConversionData(conversion("fb_adset_name", "Promo_WMID_456", "af_dp", "app://promo"));
        assertEquals("", prefs.getString(Prefs.KEY_REGISTRATION_PAYLOAD, null));
        // The intent views the af_dp URI and is limited to this package. Its only flag is
        // NEW_TASK, which starting an activity from the application context requires.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("app://promo"), opened.getData());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags());
        assertTrue(prefs.getBoolean(Prefs.KEY_POST_DEPOSIT_DEEPLINK_IGNORED, false));

        // The ignored flag is already set, so a second delivery opens nothing but still stores the
        // link under the post-deposit key.
        sdk.deliverInstallConversionData(conversion("af_dp", "app://promo"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("app://promo", prefs.getString(Prefs.KEY_POST_DEPOSIT_DEEPLINK, null));
    }

    @Test
    public void emptyDeepLinkStillUsesUpTheSingleAttempt() {
        // An empty map has no af_dp, yet the single attempt is still spent: nothing opens and the
        // ignored flag is set.
        sdk.deliverInstallConversionData(conversion());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(prefs.getBoolean(Prefs.KEY_POST_DEPOSIT_DEEPLINK_IGNORED, false));
    }

    @Test
    public void eventsCarryTheirValues() {
        // commit writes synchronously, so registration tracking reads GBP as the last user
        // currency.
        prefs.edit().putString(Prefs.KEY_LAST_USER_CURRENCY, "GBP").commit();
        AppsFlyerTracker.handleSuccessfullRegistration(app);
        assertEquals("registration", lastEvent().name);
        assertEquals("GBP", sdk.getCurrencyCode());

        // The int id 42 becomes the string customer user id, and it is also sent as
        // af_customer_user_id on af_login.
        AppsFlyerTracker.handleUserLogin(app, 42);
        assertEquals("42", sdk.getCustomerUserId());
        assertEquals("af_login", lastEvent().name);
        assertEquals("42", lastEvent().values.get("af_customer_user_id"));

        // The bet amount 10 is reported as 10.0, and the bet currency replaces the SDK's currency
        // code.
        AppsFlyerTracker.handleSuccessfullBetplacement(app, 10, "EUR");
        assertEquals("turnover", lastEvent().name);
        assertEquals("10.0", lastEvent().values.get("af_revenue"));
        assertEquals("EUR", lastEvent().values.get("af_currency"));
        assertEquals("EUR", sdk.getCurrencyCode());
    }

    @Test
    public void depositsAreTrackedByTheirEvent() {
        // The event query parameter picks the tracked event, and FIRST_DEPOSIT maps to
        // first_time_deposit. The revenue is reported as 20, not 20.0 as for bets.
        AppsFlyerTracker.handleSuccessfullDeposit(app, Uri.parse("app://d?event=FIRST_DEPOSIT&currency=USD&amount=20"));
        assertEquals("first_time_deposit", lastEvent().name);
        assertEquals("20", lastEvent().values.get("af_revenue"));
        assertEquals("USD", sdk.getCurrencyCode());
        AppsFlyerTracker.handleSuccessfullDeposit(app, Uri.parse("app://d?event=deposit&currency=EUR&amount=5"));
        assertEquals("deposit", lastEvent().name);
        // Both calls below track nothing and leave the currency at EUR: one has an unknown event,
        // withdrawal, and the other has no event.
        int tracked = sdk.getTrackedEvents().size();
        AppsFlyerTracker.handleSuccessfullDeposit(app, Uri.parse("app://d?event=withdrawal&currency=CHF&amount=5"));
        AppsFlyerTracker.handleSuccessfullDeposit(app, Uri.parse("app://d?currency=CHF"));
        assertEquals(tracked, sdk.getTrackedEvents().size());
        assertEquals("EUR", sdk.getCurrencyCode());
    }

    @Test
    public void deepLinkActivitySetsTheCurrencyOnlyForViewIntents() {
        prefs.edit().putString(Prefs.KEY_LAST_USER_CURRENCY, "SEK").commit();
        // The SDK starts at EUR and the stored currency is SEK. An ACTION_MAIN launch keeps EUR,
        // and only an ACTION_VIEW intent copies SEK into the SDK.
        sdk.setCurrencyCode("EUR");
        Activity launched = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_MAIN)).get();
        AppsFlyerTracker.handleDeepLinkActivityOnCreate(launched);
        assertEquals("EUR", sdk.getCurrencyCode());
        Activity viewed = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW)).get();
        AppsFlyerTracker.handleDeepLinkActivityOnCreate(viewed);
        assertEquals("SEK", sdk.getCurrencyCode());
    }

    @Test
    public void clearingThePayloadEmptiesBothAndIgnoresIt() {
        // Clearing stores an empty registration payload, resets the campaign payload to an empty
        // JSON object and sets the payload-ignored flag.
        Prefs.setRegistrationPayload("wm=1");
        AppsFlyerTracker.clearRegistrationPayload();
        assertEquals("", prefs.getString(Prefs.KEY_REGISTRATION_PAYLOAD, null));
        assertEquals("{}", prefs.getString(Prefs.KEY_CAMPAIGN_PAYLOAD, null));
        assertTrue(prefs.getBoolean(Prefs.KEY_REGISTRATION_PAYLOAD_IGNORED, false));
    }
}
