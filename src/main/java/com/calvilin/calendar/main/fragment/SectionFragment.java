/*
 * Shows one of several calendar sections in a support-library Fragment, picked by an integer type
 * carried in its arguments: type 0 lists today's day details in a RecyclerView filled by a
 * background DayDetailTask, type 1 builds a settings list, and types 2, 4 and 10 host a month
 * ViewPager. onCreateView reads the arguments, inflates the matching layout, starts the load, and
 * then broadcasts the action bar type and title to the host activity. The selected month and year
 * are kept in CalendarSettings. The pager reads them to choose its start page and writes them back
 * on every page change, and reload() reads them again to jump back. Pull-to-refresh, reload() and
 * refreshSection() rerun the load for the current type.
 */
package com.calvilin.calendar.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.main.adapter.CalendarPagerAdapter;
import com.calvilin.calendar.main.adapter.DailyAdapter;
import com.calvilin.calendar.main.adapter.SettingAdapter;
import com.calvilin.calendar.main.detail.DayDetailTask;
import com.calvilin.calendar.main.listener.DataLoadListener;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.paging.ListItemInfo;

import java.util.ArrayList;

/**
 * Implements DataLoadListener so that the DayDetailTask started in loadEvents() can hand its items
 * back through onDayDetailsLoaded().
 */
public class SectionFragment extends Fragment implements DataLoadListener {

    /**
     * Bundle keys written in newInstance() and read back in onCreateView().
     */
    private static final String ARG_TYPE = "largeid.extra.SECTION_TYPE";
    private static final String ARG_INTER = "largeid.extra.SHOW_INTERSTITIAL";

    /**
     * 0 is the home list, 1 is settings, and 2, 4 and 10 are pager sections. It is set only from
     * the arguments in onCreateView().
     */
    private int sectionType;
    /**
     * Copy of the selected month and year held in prefs. setupPager(), the page listener and
     * reload() refresh it.
     */
    private int month, year;
    /**
     * 0 for the list sections and 1 for the pager sections. It is sent to the host in the action
     * bar broadcast.
     */
    private int actionBarType;
    /**
     * Taken from the arguments and passed on unchanged in the action bar broadcast.
     */
    private int showInterstitial;
    private Context context;
    private View rootView;

    private ViewPager pager;
    private RecyclerView recyclerView;
    /**
     * Replaced on each load, by a SettingAdapter in loadSettings() or a DailyAdapter in
     * onDayDetailsLoaded(). refreshList() notifies whichever one is current.
     */
    private RecyclerView.Adapter listAdapter;
    private CalendarPagerAdapter pagerAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private CalendarSettings prefs;
    /**
     * The host activity, set in onAttach() and cleared in onDetach(). It is handed to
     * SettingAdapter.
     */
    private ImageDataListener listener;
    /**
     * Once setupPager() runs, this refers to the same object as pagerAdapter.
     */
    private FragmentStatePagerAdapter adapter;

    /**
     * The values travel in the arguments Bundle rather than in constructor parameters because the
     * framework recreates fragments with the no-argument constructor and restores their arguments.
     */
    public static SectionFragment newInstance(int sectionType, int showInterstitial) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, sectionType);
        args.putInt(ARG_INTER, showInterstitial);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The start page comes from computePageIndex() on the stored month and year. Any exception is
     * only logged, so the steps after the failing line stay undone.
     */
    private void setupPager(int sectionType) {
        try {
            month = prefs.getSelectedMonth();
            year = prefs.getSelectedYear();
            int i = prefs.computePageIndex(month, year);
            pager = (ViewPager) rootView.findViewById(R.id.viewPager);
            PagerTabStrip tab = (PagerTabStrip) rootView.findViewById(R.id.pagerTabStrip);
            // The tab strip is hidden when the layout contains one.
            if (tab != null) {
                tab.setVisibility(View.GONE);
            }
            pagerAdapter = new CalendarPagerAdapter(context, this.getChildFragmentManager(), sectionType);
            // The adapter is given the start position as well as the pager, and the page listener
            // keeps both in step.
            pagerAdapter.setCurrentPosition(i);
            adapter = pagerAdapter;
            // Keeps one page alive on each side of the current page.
            pager.setOffscreenPageLimit(1);
            pager.setAdapter(adapter);
            pager.setCurrentItem(i);
            // The transformer is used only when the animation setting is 1 and the API level is 11
            // or higher, where the View alpha, scale and translation setters exist.
            if (prefs.getAnimateFx() == 1) {
                if (Build.VERSION.SDK_INT >= 11) {
                    pager.setPageTransformer(true, pageTransformer);
                }
            }
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    int mn = prefs.getPageMonth(position);
                    int yr = prefs.getPageYear(position);
                    // month 0 wraps to December of the previous year
                    if (mn == 0) {
                        mn = 12;
                        yr--;
                    }
                    month = mn;
                    year = yr;
                    // The wrapped values are the ones stored.
                    prefs.setSelectedMonth(month);
                    prefs.setSelectedYear(year);
                    pagerAdapter.setCurrentPosition(position);
                    adapter = pagerAdapter;
                    pagerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a fixed list of rows whose extra text shows each setting's current value. The rows
     * appear in insertion order, not in id order (100001, 100004, 100005, 100003, 100010, 100009).
     * The spinner is turned on at the start and off at the end.
     */
    private void loadSettings() {
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            ArrayList<ListItem> listItems = new ArrayList<>();
            ListItem listTheme = new ListItem();
            listTheme.setId(100001);
            listTheme.setIcon(R.mipmap.ic_theme_black);
            listTheme.setTitle(prefs.getString("caption_theme_color"));
            listTheme.setSubtitle(prefs.getString("caption_desc_theme_color"));
            listTheme.setExtra(prefs.getCurrentThemeCaption());
            listItems.add(listTheme);

            ListItem listHeader = new ListItem();
            listHeader.setId(100004);
            listHeader.setIcon(R.mipmap.ic_image_black);
            listHeader.setTitle(prefs.getString("caption_header"));
            listHeader.setSubtitle(prefs.getString("caption_desc_head"));
            listHeader.setExtra(prefs.getHeaderBanner() == 1 ? prefs.getString("caption_enable") : prefs.getString("caption_disable"));
            listItems.add(listHeader);

            ListItem listLanguage = new ListItem();
            listLanguage.setId(100005);
            listLanguage.setIcon(R.mipmap.ic_language_black);
            listLanguage.setTitle(prefs.getString("caption_language"));
            listLanguage.setSubtitle(prefs.getString("caption_desc_language"));
            // Any language code other than "en" is shown as Indonesia, because the caption starts
            // as that value.
            String lang = prefs.getLanguageId();
            String langCaption = "Indonesia";
            if (lang.equals("id")) {
                langCaption = "Indonesia";
            } else if (lang.equals("en")) {
                langCaption = "English";
            }

            listLanguage.setExtra(langCaption);
            listItems.add(listLanguage);

            ListItem listFonts = new ListItem();
            listFonts.setId(100003);
            listFonts.setIcon(R.mipmap.ic_font_black);
            listFonts.setTitle(prefs.getString("caption_font"));
            listFonts.setSubtitle(prefs.getString("caption_desc_font"));
            String fontName = prefs.getFontNormalName();
            String fontBoldName = prefs.getFontBoldName();
            // An empty font name is shown as the default caption. The extra then reads like
            // "Regular, Bold", or the default caption twice.
            fontName = fontName.equals("") ? prefs.getString("caption_default") : fontName;
            fontBoldName = fontBoldName.equals("") ? prefs.getString("caption_default") : fontBoldName;
            listFonts.setExtra(fontName + ", " + fontBoldName);
            listItems.add(listFonts);

            // The animation row is offered only on API 11 or higher, the same guard setupPager()
            // uses for the transformer.
            if (Build.VERSION.SDK_INT >= 11) {
                ListItem listAnimate = new ListItem();
                listAnimate.setId(100010);
                listAnimate.setIcon(R.mipmap.ic_anim_black);
                listAnimate.setTitle(prefs.getString("caption_anim_effect"));
                listAnimate.setSubtitle(prefs.getString("caption_anim_effect_desc"));
                int sw = prefs.getAnimateFx();
                String animStat = prefs.getString("caption_disable");
                if (sw == 1) {
                    animStat = prefs.getString("caption_enable");
                }
                listAnimate.setExtra(animStat);
                listItems.add(listAnimate);
            }

            ListItem listWidgetColors = new ListItem();
            listWidgetColors.setId(100009);
            listWidgetColors.setIcon(R.mipmap.ic_widgets_black);
            listWidgetColors.setTitle(prefs.getString("caption_widget_color"));
            listWidgetColors.setSubtitle(prefs.getString("caption_widget_color_desc"));
            int colormode = prefs.getWidgetColor();
            // A widget color mode of 1 shows the gradient caption, and any other value shows the
            // solid caption.
            String colorCaption = prefs.getString("caption_solid");
            if (colormode == 1)
                colorCaption = prefs.getString("caption_gradient");
            listWidgetColors.setExtra(colorCaption);
            listItems.add(listWidgetColors);


            LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(llm);
            // The host listener is passed to the adapter together with the rows.
            listAdapter = new SettingAdapter(context, listItems, listener);
            recyclerView.setAdapter(listAdapter);
            recyclerView.invalidate();
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            // Sends the same broadcast as onDayDetailsLoaded(), so the host handles both sections'
            // completion alike.
            Intent intent = new Intent("largeid.action.HIDE_PROGRESS");
            intent.putExtra("largeid.action.CLOSE_DRAWER", 1);
            getActivity().sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The refresh spinner started here is stopped in onDayDetailsLoaded(), which the task calls back
     * once it finishes, or which a failure here calls with no items.
     */
    private void loadEvents() {
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(true);
            }
            // Today's formatted date is the key for the database lookup, and its row id is what
            // the task loads.
            String tm = prefs.getFormattedToday();
            // The database is opened only for the date lookup and closed before the background
            // task runs, also when the lookup fails.
            CalendarDatabase database = new CalendarDatabase(context);
            database.open();
            long id;
            try {
                id = database.findDateByMasehi(tm).getId();
            } finally {
                database.close();
            }
            LinearLayoutManager llm = new LinearLayoutManager(context);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(llm);
            // The stored date id is reset to 0 before the task starts.
            prefs.setDateId(0L);
            DayDetailTask task = new DayDetailTask(context);
            // Registering this fragment routes the task's result to onDayDetailsLoaded().
            task.setListener(this);
            task.execute(id);
        } catch (Exception ex) {
            ex.printStackTrace();
            // Passing null leaves the current list in place but still stops the spinner and sends
            // the hide-progress broadcast.
            onDayDetailsLoaded(null);
        }
    }

    /**
     * Re-notifies the current adapter without rebuilding its items. It does nothing until both the
     * list and an adapter exist.
     */
    private void refreshList() {
        try {
            if (recyclerView != null && listAdapter != null) {
                listAdapter.notifyDataSetChanged();
                recyclerView.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void reload() {
        try {
            // Java matches case labels regardless of where default sits, so 10 still reaches its
            // own branch. Default covers 2, 4 and any other type.
            switch (sectionType) {
                case 0:
                    loadEvents();
                    break;
                case 1:
                    loadSettings();
                    break;
                default:
                    // Pager sections have nothing to load, so a pull-to-refresh spinner is stopped
                    // at once and the pager jumps back to the stored month.
                    if (swipeRefresh != null) {
                        swipeRefresh.setRefreshing(false);
                    }
                    if (pager != null) {
                        month = prefs.getSelectedMonth();
                        year = prefs.getSelectedYear();
                        int i = prefs.computePageIndex(month, year);
                        pager.setCurrentItem(i);
                    }
                    break;
                case 10:
                    getActivity().sendBroadcast(new Intent("largeid.action.REFRESH_FRAGMENT"));
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDayDetailsLoaded(ArrayList<ListItemInfo> items) {
        if (recyclerView != null) {
            if (items != null) {
                listAdapter = new DailyAdapter(context, items);
                recyclerView.setAdapter(listAdapter);
                recyclerView.invalidate();
            }
        }
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
            }
            Intent intent = new Intent("largeid.action.HIDE_PROGRESS");
            intent.putExtra("largeid.action.CLOSE_DRAWER", 1);
            getActivity().sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Position is the page's offset from the centre: 0 is the current page, and -1 and 1 are one
     * full width to the left and to the right. Pages shrink linearly to a floor of 0.75, so any
     * page with |position| of 0.25 or more is clamped.
     */
    private ViewPager.PageTransformer pageTransformer = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            int pageWidth = page.getWidth();
            int pageHeight = page.getHeight();
            if (position < -1) { // [-Infinity,-1)
                if (Build.VERSION.SDK_INT >= 11) {
                    page.setAlpha(0);
                }
            } else if (position <= 1) { // [-1,1]
                // Example: position 0.1 gives scale 0.9. With a 500x1000 page, horzMargin =
                // 500*0.1/2 = 25 and vertMargin = 1000*0.1/2 = 50, so the right-side page gets
                // translationY -50 + 12.5 = -37.5.
                float scaleFactor = Math.max(0.75f, 1 - Math.abs(position));
                float vertMargin = pageHeight * (1 - scaleFactor) / 2;
                float horzMargin = pageWidth * (1 - scaleFactor) / 2;
                // The vertical shift has opposite signs on the two sides of the current page.
                if (position < 0) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        page.setTranslationY(vertMargin - horzMargin / 2);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= 11) {
                        page.setTranslationY(-vertMargin + horzMargin / 2);
                    }
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    page.setScaleX(scaleFactor);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    page.setScaleY(scaleFactor);
                }
                if (Build.VERSION.SDK_INT >= 11) {
                    // The formula reduces to alpha = scaleFactor, so position 0.1 gives alpha 0.9
                    // and a clamped page gives 0.75.
                    page.setAlpha(0.75f + (scaleFactor - 0.75f) / 0.25f * 0.25f);
                }
            } else { // (1,+Infinity]
                if (Build.VERSION.SDK_INT >= 11) {
                    page.setAlpha(0);
                }
            }
        }
    };

    /**
     * Type 1 only re-notifies the existing list, type 4 goes through reload() to jump the pager,
     * and type 0 reloads events. Types 2 and 10 do nothing here.
     */
    public void refreshSection() {
        try {
            switch (sectionType) {
                case 1:
                    refreshList();
                    break;
                case 4:
                    reload();
                    break;
                case 0:

                    loadEvents();
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fails at attach time when the host does not implement ImageDataListener, instead of failing
     * later when the settings adapter needs it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageDataListener) {
            listener = (ImageDataListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ImageDataListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context and a new CalendarSettings are taken on each view creation, before any
        // loader uses them.
        this.context = getContext();
        prefs = new CalendarSettings(context);
        String caption = "";
        Bundle args = getArguments();
        if (args != null) {
            try {
                sectionType = args.getInt(ARG_TYPE);
                showInterstitial = args.getInt(ARG_INTER);
                // For the list types, recyclerView must be found before the load call, since both
                // loaders write into it.
                switch (sectionType) {
                    case 1:
                        actionBarType = 0;
                        rootView = inflater.inflate(R.layout.fragment_list, container, false);
                        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvList);
                        caption = prefs.getString("caption_settings");
                        loadSettings();
                        break;
                    case 0:
                        actionBarType = 0;
                        rootView = inflater.inflate(R.layout.fragment_list, container, false);
                        recyclerView = (RecyclerView) rootView.findViewById(R.id.rvList);
                        caption = prefs.getString("caption_home");
                        loadEvents();
                        break;
                    case 2:
                    case 4:
                        actionBarType = 1;
                        rootView = inflater.inflate(R.layout.fragment_pager, container, false);
                        setupPager(sectionType);
                        break;
                    case 10:
                        actionBarType = 1;
                        rootView = inflater.inflate(R.layout.fragment_pager, container, false);
                        setupPager(sectionType);
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Looked up after inflation in whichever layout was chosen. It may be absent, which is why
        // every use checks for null.
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefresh);
        if (swipeRefresh != null) {
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh reruns the load for this section type.
                    reload();
                }
            });
        }
        try {
            // tell the hosting activity how to set up its action bar for this section
            Intent intent = new Intent("largeid.action.FRAGMENT_CALENDAR");
            intent.putExtra("largeid.extra.ACTIONBAR_TYPE", actionBarType);
            // The caption stays empty for the pager sections.
            intent.putExtra("largeid.extra.ACTIONBAR_TITLE", caption);
            intent.putExtra("largeid.action.SHOW_INTERSTITIAL", showInterstitial);
            getActivity().sendBroadcast(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener keeps the fragment from holding the activity after detach.
        listener = null;
    }

}
