package com.dalmenia.betdroid_lib.login.fingerprint;

import android.app.DialogFragment;

/**
 * The fingerprint login prompt; its Listener hears how an authentication ended.
 */
public class FingerprintIdentifierDialogFragment extends DialogFragment {

    public interface Listener {
        void onAuthenticationError(int errorCode);

        void onAuthenticationSuccess();
    }
}
