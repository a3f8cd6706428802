/*
 * Builds a fragment from a carousel item by storing the item's type name and display name as
 * arguments, which the platform keeps across recreation. The view is a centered TextView that
 * shows that name. getType turns the stored name back into a CarouselType.
 */
package com.dalmenia.betdroid_lib.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalmenia.betdroid_lib.carousel.CarouselType;
import com.dalmenia.betdroid_lib.carousel.item.CarouselItem;

/**
 * A screen that the navigation opens for a carousel item; its view names the item.
 */
public class NavigableFragment extends Fragment {
    private static final String ARG_TYPE = "type";
    private static final String ARG_NAME = "name";

    public static NavigableFragment newInstance(CarouselItem carouselItem) {
        Bundle arguments = new Bundle();
        // The enum's name is stored instead of the item itself, so the arguments stay plain
        // strings that a Bundle can hold.
        arguments.putString(ARG_TYPE, carouselItem.getType().name());
        arguments.putString(ARG_NAME, carouselItem.getContentDescription().getItemName());
        NavigableFragment fragment = new NavigableFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public CarouselType getType() {
        // This works only on fragments made by newInstance; any other fragment has no type in its
        // arguments.
        return CarouselType.valueOf(getArguments().getString(ARG_TYPE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setGravity(Gravity.CENTER);
        view.setText(getArguments().getString(ARG_NAME));
        return view;
    }
}
