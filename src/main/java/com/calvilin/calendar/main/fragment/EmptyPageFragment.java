/*
 * Supplies a page that only inflates the fragment_blank layout, with attachToRoot false because
 * the fragment manager adds the returned view to the container itself.
 */
package com.calvilin.calendar.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvilin.calendar.indonesia.lite.R;

/**
 * Blank placeholder page that CalendarPagerAdapter shows away from the current position on
 * devices with less memory.
 */
public class EmptyPageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }
}
