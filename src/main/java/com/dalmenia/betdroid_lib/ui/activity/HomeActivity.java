/*
 * Hosts the home screen. On creation it sets the layout, hands itself to AppsFlyer, builds its
 * HomeFManager and BNBController, and registers the controller with CarouselProvider; onDestroy
 * removes that registration. Only a start without saved state requests the first bottom item,
 * because after recreation the fragment manager restores the fragments. mActive is true only
 * between onResume and onPause.
 */
package com.dalmenia.betdroid_lib.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.BetdroidApplication;
import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.carousel.CarouselProvider;
import com.dalmenia.betdroid_lib.tracking.AppsFlyerTracker;
import com.dalmenia.betdroid_lib.ui.fragment.NavigableFragment;
import com.dalmenia.betdroid_lib.ui.navigation.BNBController;
import com.dalmenia.betdroid_lib.ui.view.BottomNavigationLayout;

/**
 * The start of the app: the content, an application screen over it and the bottom navigation,
 * driven by its BNBController. A fresh start opens the first bottom item.
 */
public class HomeActivity extends Activity {
    private HomeFManager mHomeFManager;
    private BNBController mBNBController;
    private boolean mActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        AppsFlyerTracker.handleMainActivityOnCreate(this);
        mHomeFManager = new HomeFManager(this);
        mBNBController = new BNBController(this);
        // Registering before the request below means the controller hears the active item change
        // that the request makes for a content item.
        CarouselProvider.instance().registerListener(mBNBController);
        if (savedInstanceState == null) {
            // get(0) throws IndexOutOfBoundsException when the resource array is empty. When the
            // first slot is a casino item and the casino is disabled, this opens the EMPTY item.
            mHomeFManager.onRequestEntity(CarouselProvider.instance().getBottomNavigationItems().get(0));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        mBNBController.onResume();
    }

    @Override
    protected void onPause() {
        // The flag and the controller are updated before super.onPause, the reverse of the order
        // used in onResume.
        mActive = false;
        mBNBController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The provider is a static singleton that outlives the activity, so without this it would
        // keep notifying this activity's controller.
        CarouselProvider.instance().unregisterListener(mBNBController);
        super.onDestroy();
    }

    public BottomNavigationLayout getBottomNavLayout() {
        return findViewById(R.id.home_bottom_navigation);
    }

    public BetdroidApplication getBetdroidApplication() {
        return (BetdroidApplication) getApplication();
    }

    public HomeFManager getHomeFManager() {
        return mHomeFManager;
    }

    public BNBController getBNBController() {
        return mBNBController;
    }

    public NavigableFragment getCurrentApplicationFragment() {
        return mHomeFManager.getCurrentApplicationFragment();
    }

    public ViewGroup getRootViewGroup() {
        return findViewById(R.id.home_root);
    }

    public boolean isActive() {
        return mActive;
    }
}
