package com.dalmenia.betdroid_lib.portal;

import java.util.ArrayList;
import java.util.List;

/**
 * The casino controller: holds the current casino category and tells its listeners when the
 * casino is enabled, disabled or logged out.
 */
public class Casino {

    public interface StateListener {
        void onEnabled();

        void onDisabled();

        void onCasinoLogout();
    }

    private final List<StateListener> mListeners = new ArrayList<>();
    private boolean mEnabled = true;
    private String mCurrentCategoryID;

    public void setCurrentCategoryID(String categoryID) {
        mCurrentCategoryID = categoryID;
    }

    public String getCurrentCategoryID() {
        return mCurrentCategoryID;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * The state is changed before the listeners are told, so they read the new one.
     */
    public void setEnabled(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            for (StateListener listener : new ArrayList<>(mListeners)) {
                if (enabled) {
                    listener.onEnabled();
                } else {
                    listener.onDisabled();
                }
            }
        }
    }

    public void logout() {
        for (StateListener listener : new ArrayList<>(mListeners)) {
            listener.onCasinoLogout();
        }
    }

    public void registerListener(StateListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(StateListener listener) {
        mListeners.remove(listener);
    }
}
