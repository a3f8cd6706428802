package com.dalmenia.betdroid_lib.ui.navigation;

public class ListViewCallbackDispatcher {

    /**
     * Told the direction in which a list is scrolled.
     */
    public interface ScrollDirectionListener {
        void onScrollUp();

        void onScrollDown();
    }
}
