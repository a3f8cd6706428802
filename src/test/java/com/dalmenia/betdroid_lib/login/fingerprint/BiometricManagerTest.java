/*
 * Robolectric tests of BiometricManager. showBiometricPrompt() opens a system BiometricPrompt,
 * whose outcome reaches the listener given to setListener() as onAuthenticationSuccess() or as
 * onAuthenticationError(). Each test gets a fresh activity and manager, with a listener that
 * records what it hears in heard.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;

@RunWith(RobolectricTestRunner.class)
public class BiometricManagerTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private BiometricManager manager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BiometricManager();
        manager.setListener(new FingerprintIdentifierDialogFragment.Listener() {
            @Override
            public void onAuthenticationError(int errorCode) {
                heard.add("error " + errorCode);
            }

            @Override
            public void onAuthenticationSuccess() {
                heard.add("success");
            }
        });
    }

    /**
     * Prompt callbacks arrive through the main looper, so each test drains it before asserting on
     * heard.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void promptShowsItsTextsAndReportsARecognisedFinger() {
        manager.showBiometricPrompt(activity);
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals("Log in to Betdroid Sports", prompt.getTitle().toString());
        assertEquals("Touch the sensor to log in with your fingerprint", prompt.getDescription().toString());
        assertEquals("Cancel", prompt.getNegativeButtonText().toString());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        assertEquals(Arrays.asList("success"), heard);
    }

    @Test
    public void errorsRejectedFingersAndCancelReportErrorZero() {
        manager.showBiometricPrompt(activity);
        // A rejected finger is reported as error 0.
        ShadowBiometricPrompt.failCurrentSessionOnce();
        idle();
        assertEquals(Arrays.asList("error 0"), heard);
        // A lockout also reaches the listener as 0 rather than as BIOMETRIC_ERROR_LOCKOUT.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "locked");
        idle();
        assertEquals(Arrays.asList("error 0", "error 0"), heard);

        heard.clear();
        manager.showBiometricPrompt(activity);
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        // Only the first entry is checked, so a cancel must report error 0 first but may report
        // more after it.
        assertEquals("error 0", heard.get(0));
    }

    @Test
    public void withoutListenerNothingIsCalled() {
        // With no listener every outcome is dropped without an exception, and after a cancel no
        // prompt is current.
        manager.setListener(null);
        manager.showBiometricPrompt(activity);
        ShadowBiometricPrompt.failCurrentSessionOnce();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle();
        manager.showBiometricPrompt(activity);
        ShadowBiometricPrompt.cancelCurrentSession();
        idle();
        assertEquals(0, heard.size());
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }
}
