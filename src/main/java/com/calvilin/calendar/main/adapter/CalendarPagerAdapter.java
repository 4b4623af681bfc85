/*
 * Pages months in a ViewPager, one page per position, with each title drawn as an image span in
 * the bold font. Whether every page gets a real calendar fragment depends on the device's total
 * memory. With 2 GB or more, every page is a full page and kept. Below that, only the position set
 * through setCurrentPosition gets a full page, and all other positions get an empty fragment.
 */
package com.calvilin.calendar.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calvilin.calendar.main.fragment.CalendarPageFragment;
import com.calvilin.calendar.main.fragment.EmptyPageFragment;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.calendar.settings.MemoryInfo;
import com.calvilin.ui.FontLoader;
import com.calvilin.ui.TextImageBuilder;

public class CalendarPagerAdapter extends FragmentStatePagerAdapter {
    private String[] monthNames;
    private int currentPosition;
    private TextImageBuilder formatter;
    private int sectionType;
    private CalendarSettings settings;
    /**
     * Read once at construction, so every method here uses the same threshold for the adapter's
     * lifetime.
     */
    private double totalMemoryGb;

    public CalendarPagerAdapter(Context context, FragmentManager fragmentManager, int sectionType) {
        super(fragmentManager);
        this.sectionType = sectionType;

        settings = new CalendarSettings(context);
        Typeface boldTypeFace = new FontLoader(context).loadBoldTypeface(settings.getFontBoldPath());
        monthNames = settings.getMonthNames();
        formatter = new TextImageBuilder(context, boldTypeFace);
        MemoryInfo info = new MemoryInfo();
        totalMemoryGb = info.getTotalMemoryGb();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager to rebuild pages on each data change, so on low-memory
        // devices the empty and full pages can swap after the current position moves.
        return totalMemoryGb >= 2.0 ? POSITION_UNCHANGED : POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        if (totalMemoryGb >= 2.0) {
            return CalendarPageFragment.newInstance(sectionType, position);
        }
        // On low-memory devices the caller must call setCurrentPosition before the pager asks for
        // a page; otherwise only position 0, the default, gets content.
        if (position == currentPosition) {
            return CalendarPageFragment.newInstance(sectionType, position);
        }
        return new EmptyPageFragment();
    }

    @Override
    public int getCount() {
        return 13201;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int month = settings.getPageMonth(position);
        int year = settings.getPageYear(position);
        // A month of 0 is taken as December of the previous year; for example, month 0 with year Y
        // gives month 12 of year Y-1.
        if (month == 0) {
            month = 12;
            year = year - 1;
        }
        String title = String.valueOf(monthNames[month - 1].toUpperCase() + " " + year);
        return formatter.buildImageSpan(title);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }
}
