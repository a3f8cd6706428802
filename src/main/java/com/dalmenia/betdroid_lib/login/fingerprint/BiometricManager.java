/*
 * Shows the Android system biometric prompt and turns its outcome into calls on a
 * FingerprintIdentifierDialogFragment.Listener. setListener must be called before
 * showBiometricPrompt for results to arrive, because each callback checks for a null listener and
 * otherwise does nothing. Success maps to onAuthenticationSuccess; the negative button, platform
 * errors, unrecognized attempts and cancellation all map to onAuthenticationError with code 0, so
 * the platform's own error code and message are not passed on.
 */
package com.dalmenia.betdroid_lib.login.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.annotation.RequiresApi;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.util.LocaleHelper;
import com.dalmenia.betdroid_lib.util.UiHelper;

/**
 * BiometricPrompt and Context.getMainExecutor exist only from API 28, so callers must check the
 * SDK version before calling showBiometricPrompt.
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public class BiometricManager {

    /**
     * Receives every prompt outcome; while null, outcomes are dropped.
     */
    private FingerprintIdentifierDialogFragment.Listener mListener;

    @TargetApi(Build.VERSION_CODES.P)
    public void showBiometricPrompt(Context context) {

        // Strings are read through LocaleHelper, the title also through UiHelper.replaceAppName;
        // BiometricPrompt.Builder requires a negative button before build().
        final BiometricPrompt biometricPrompt = new BiometricPrompt.Builder(context)
                .setTitle(UiHelper.replaceAppName(context, LocaleHelper.getString(context, R.string.fingerprint_dialog_title_sports)))
                .setDescription(LocaleHelper.getString(context, R.string.fingerprint_description))
                .setNegativeButton(LocaleHelper.getString(context, R.string.login_cancel_button_text), context.getMainExecutor(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping the negative button is reported exactly like a failure,
                                // as error code 0.
                                if (mListener != null){
                                    mListener.onAuthenticationError(0);
                                }
                            }
                        }).build();

        // The negative-button click and all authentication callbacks run on the main thread, since
        // both use the context's main executor.
        biometricPrompt.authenticate(getCancellationSignal(), context.getMainExecutor(), getAuthenticationCallback());
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private BiometricPrompt.AuthenticationCallback getAuthenticationCallback() {
        return new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                if (mListener != null){
                    mListener.onAuthenticationError(0);
                }
                super.onAuthenticationError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                // Help hints are not forwarded to the listener.
                super.onAuthenticationHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationFailed() {
                // The platform calls this for each biometric it does not recognize while the
                // prompt stays open, so the listener can get several error calls before a later
                // success or final error.
                if (mListener != null){
                    mListener.onAuthenticationError(0);
                }
                super.onAuthenticationFailed();
            }

            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                if (mListener != null){
                    mListener.onAuthenticationSuccess();
                }
                super.onAuthenticationSucceeded(result);
            }
        };
    }

    private CancellationSignal getCancellationSignal() {
        //create a new instance of CancellationSignal so the task can be cancelled
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // This listener runs only if cancel() is called on the signal, which is handed to
        // authenticate and not kept in a field.
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @SuppressLint("NewApi")
            @Override
            public void onCancel() {
                if (mListener != null){
                    mListener.onAuthenticationError(0);
                }
            }
        });
        return cancellationSignal;
    }

    public void setListener(FingerprintIdentifierDialogFragment.Listener listener) {
        mListener = listener;
    }
}
