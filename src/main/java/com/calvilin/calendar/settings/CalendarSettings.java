/*
 * Stores the app's settings in a preference store and reads text from a localized string loader;
 * both come from AppConfig in the constructor. Nearly every method is a getter or setter over a
 * fixed key, and each getter supplies a default when its key is absent. A stored theme id selects
 * colors, drawables, styles and captions through parallel switch tables, and the default theme
 * follows the stored package name. Other methods convert a month and year to a flat page index and
 * back, format dates and zodiac names, and create folders under external storage. Defaults that
 * need today's date read the one Calendar made at construction.
 */
package com.calvilin.calendar.settings;

import android.content.ClipData;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

import com.calvilin.ui.LocalizedStrings;
import com.calvilin.ui.ScaledTypefaceSpan;
import com.calvilin.calendar.indonesia.lite.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * No setting is cached in a field. Each getter reads the preference store on every call, so a
 * setter's write is visible to the next getter call on this object.
 */
public class CalendarSettings {

    /**
     * Of the shown methods, only copyToClipboard reads this field, to reach the clipboard system
     * service.
     */
    private Context context;
    /**
     * All reads and writes go through this store. Most keys start with "largeid.extra." or
     * "largeid.action.", and the dialog keys "MonthDialog", "YearDialog" and "SelectedDateDialog"
     * have no prefix. Two methods that use the same key string share one stored value.
     */
    private PreferenceStore preferences;
    /**
     * Resolves string and string-array resources by name. Only getString and getStringArray call
     * it, and the caption, month-name, day-name and zodiac lookups all route through those two
     * methods.
     */
    private LocalizedStrings textLoader;

    /**
     * minYear and maxYear are used only by computePageIndex. getPageMonth and getPageYear
     * hard-code 13201 and 2100, which are derived from these two fields, so all of them must
     * change together.
     */
    private final int minYear = 1000;
    /**
     * With these values, 12 * (2100 - 1000) + 1 = 13201, which is the page index that
     * computePageIndex gives to month 11 of year 2100.
     */
    private final int maxYear = 2100;

    /**
     * Calendar.getInstance runs once, in the constructor, so "today" in every default below is the
     * moment this object was built. The object is later handed out by reference, never replaced.
     */
    private Calendar calendar;

    /**
     * AppConfig must supply the store and the string loader before any getter can work. The
     * constructor reads no setting itself, so building an instance leaves the store untouched.
     */
    public CalendarSettings(Context context) {

        this.context = context;
        AppConfig config = new AppConfig(context);
        preferences = config.getPreferences();
        textLoader = config.getStrings();
        calendar = Calendar.getInstance();

    }

    public void setAppReady(int appReady) {
        preferences.putInt("largeid.extra.APP_READY", appReady);
    }

    /**
     * Every DAILY_* getter defaults to 1 when nothing has been stored, so a fresh install shows
     * every daily item. APP_READY, CALENDAR_TYPE and the template keys default to 0 instead.
     */
    public int getDailyHoliday() {
        return preferences.getInt("largeid.extra.DAILY_HOLIDAY", 1);
    }

    /**
     * An unset type gives 0, which makes getMonthNames choose month_greg_name_long and makes the
     * day-name methods choose the masehi arrays.
     */
    public int getCalendarType() {
        return preferences.getInt("largeid.extra.CALENDAR_TYPE", 0);
    }

    public void setAppIslamic(int appIslamic) {
        preferences.putInt("largeid.extra.APP_ISLAMIC", appIslamic);
    }

    /**
     * CALENDAR_TEMPLATE and CALENDAR_TEMPLATE_TEMP are separate keys that both default to 0.
     * Writing one never changes the other, so any copy between them has to be done explicitly by
     * the caller.
     */
    public int getCalendarTemplate() {
        return preferences.getInt("largeid.extra.CALENDAR_TEMPLATE", 0);
    }

    public void setCalendarTemplate(int calendarTemplate) {
        preferences.putInt("largeid.extra.CALENDAR_TEMPLATE", calendarTemplate);
    }

    public void setDailyPraytime(int dailyPraytime) {
        preferences.putInt("largeid.extra.DAILY_PRAYTIME", dailyPraytime);
    }

    public int getCalendarTemplateTemp() {
        return preferences.getInt("largeid.extra.CALENDAR_TEMPLATE_TEMP", 0);
    }

    public void setDailyAgenda(int dailyAgenda) {
        preferences.putInt("largeid.extra.DAILY_AGENDA", dailyAgenda);
    }

    /**
     * A stored value always wins. Only when the key is absent is the month taken from the Calendar
     * created at construction.
     */
    public int getSelectedMonth() {
        // The default is 1-based, so January is 1. That differs from the (11 - month) term in
        // computePageIndex, which treats 11 as the last month.
        return preferences.getInt("largeid.extra.SELECTED_MONTH", getCalendar().get(Calendar.MONTH) + 1);
    }

    public void setDailyMasehi(int dailyMasehi) {
        preferences.putInt("largeid.extra.DAILY_MASEHI", dailyMasehi);
    }

    /**
     * When no year is stored, the year comes from the shared Calendar. For example, an object
     * built during 2024 returns 2024 until setSelectedYear writes another value.
     */
    public int getSelectedYear() {
        return preferences.getInt("largeid.extra.SELECTED_YEAR", getCalendar().get(Calendar.YEAR));
    }

    public void setDailyHijri(int dailyHijri) {
        preferences.putInt("largeid.extra.DAILY_HIJRI", dailyHijri);
    }

    /**
     * Returns the field itself, not a copy. A caller that calls set or add on it moves the date
     * that getFormattedToday and the selected and temp month/year defaults use from then on.
     */
    public Calendar getCalendar() { return calendar; }


    public void setDailyJawa(int dailyJawa) {
        preferences.putInt("largeid.extra.DAILY_JAWA", dailyJawa);
    }

    /**
     * APP_READY defaults to 0 when unset, and setAppReady stores whatever int it is given, without
     * any check.
     */
    public int getAppReady() { return preferences.getInt("largeid.extra.APP_READY", 0);
    }

    public void setDailySunda(int dailySunda) {
        preferences.putInt("largeid.extra.DAILY_SUNDA", dailySunda);
    }

    /**
     * FIRST_RUN defaults to 0. setPreference can write it when given this exact key string.
     */
    public int getFirstRun() { return preferences.getInt("largeid.extra.FIRST_RUN", 0); }

    public void setDailyHpa(int dailyHpa) {
        preferences.putInt("largeid.extra.DAILY_HPA", dailyHpa);
    }

    public int getAppIslamic() { return preferences.getInt("largeid.extra.APP_ISLAMIC", 0); }

    public void setDailyHpaBackup(int dailyHpaBackup) {
        preferences.putInt("largeid.extra.DAILY_HPA_BACKUP", dailyHpaBackup);
    }

    /**
     * The name starts as app_name_indonesia, so any package name outside the three cases gets that
     * string. Because getPackageName falls back to the third package string, an unset store yields
     * app_name_indonesia_lite.
     */
    public String getAppName() {
        String appName = getString("app_name_indonesia");
        switch (getPackageName()) {
            case "com.calvilin.calendar.indonesia":
                appName = getString("app_name_indonesia");
                break;
            case "com.inochi.kalenesia.pro":
                appName = getString("app_name_indonesia_pro");
                break;
            case "com.calvilin.calendar.indonesia.lite.lite":
                appName = getString("app_name_indonesia_lite");
                break;
        }
        return appName;
    }

    public void setImportantCommemoration(int importantCommemoration) {
        preferences.putInt("largeid.extra.IMPORTANT_COMMEMORATION", importantCommemoration);
    }

    /**
     * The assignment stores the same reference back into the field, so the date is the
     * construction-time Calendar. Its 0-based MONTH is shifted to 1-based before formatting; for
     * example, Calendar month 2, day 7 of 2024 becomes "2024-03-07".
     */
    public String getFormattedToday() {
        calendar = getCalendar();
        int month = calendar.get(Calendar.MONTH) + 1;
        return formatDate(calendar.get(Calendar.YEAR), month, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public void setWidgetColor(int widgetColor) {
        preferences.putInt("largeid.extra.WIDGET_COLOR", widgetColor);
    }

    public int getDailyImportant() {
        return preferences.getInt("largeid.extra.DAILY_IMPORTANT", 1);
    }

    /**
     * The key is built by appending the layer number, so layer 2 reads
     * "largeid.extra.HEADER_IMAGE2". An unset layer returns the empty string rather than null.
     */
    public String getHeaderImage(int layer) {
        return preferences.getString("largeid.extra.HEADER_IMAGE" + layer, "");
    }

    /**
     * Uses the same concatenated key as getHeaderImage, so each layer number addresses its own
     * independent stored path.
     */
    public void setHeaderImage(int layer, String imagePath) {
        preferences.putString("largeid.extra.HEADER_IMAGE" + layer, imagePath);
    }

    public int getDailyPraytime() {
        return preferences.getInt("largeid.extra.DAILY_PRAYTIME", 1);
    }

    public void setNoAutoShowFragment(int noAutoShowFragment) {
        preferences.putInt("largeid.extra.NO_AUTO_SHOW_FRAGMENT", noAutoShowFragment);
    }

    public int getDailyAgenda() {
        return preferences.getInt("largeid.extra.DAILY_AGENDA", 1);
    }

    public void setResetMainActivity(int resetMainActivity) {
        preferences.putInt("largeid.extra.RESET_MAIN_ACTIVITY", resetMainActivity);
    }

    public int getDailyMasehi() {
        return preferences.getInt("largeid.extra.DAILY_MASEHI", 1);
    }

    public void setCalendarTypeTemp(int calendarTypeTemp) {
        preferences.putInt("largeid.extra.CALENDAR_TYPE_TEMP", calendarTypeTemp);
    }

    public int getDailyHijri() {
        return preferences.getInt("largeid.extra.DAILY_HIJRI", 1);
    }

    public void setSelectedMonthTemp(int selectedMonthTemp) {
        preferences.putInt("largeid.extra.SELECTED_MONTH_TEMP", selectedMonthTemp);
    }

    public int getDailyJawa() {
        return preferences.getInt("largeid.extra.DAILY_JAWA", 1);
    }

    public void setSelectedYearTemp(int selectedYearTemp) {
        preferences.putInt("largeid.extra.SELECTED_YEAR_TEMP", selectedYearTemp);
    }

    public int getDailySunda() {
        return preferences.getInt("largeid.extra.DAILY_SUNDA", 1);
    }

    /**
     * This key and the one in setChangeCalendarTemplate use the "largeid.action." prefix, unlike
     * the other int keys. The matching getters both default to 0.
     */
    public void setChangeCalendarType(int changeCalendarType) {
        preferences.putInt("largeid.action.CHANGE_CALENDAR_TYPE", changeCalendarType);
    }

    public int getDailyHpa() {
        return preferences.getInt("largeid.extra.DAILY_HPA", 1);
    }

    public void setChangeCalendarTemplate(int calendarTemplateChange) {
        preferences.putInt("largeid.action.CHANGE_CALENDAR_TEMPLATE", calendarTemplateChange);
    }

    public int getImportantHijri() {
        return preferences.getInt("largeid.extra.IMPORTANT_HIJRI", 1);
    }

    public void setImportantHijri(int importantHijri) {
        preferences.putInt("largeid.extra.IMPORTANT_HIJRI", importantHijri);
    }

    /**
     * Stores the interval read back by getMensInterval, which returns 28 when this setter has
     * never been called.
     */
    public void setMensInterval(int mensInterval) {
        preferences.putInt("largeid.extra.MENS_INTERVAL", mensInterval);
    }

    public int getImportantCommemoration() {
        return preferences.getInt("largeid.extra.IMPORTANT_COMMEMORATION", 1);
    }

    /**
     * Stores the day count read back by getMensDayCount, which returns 6 when this setter has
     * never been called.
     */
    public void setMensDayCount(int mensDayCount) {
        preferences.putInt("largeid.extra.MENS_DAY_COUNT", mensDayCount);
    }

    public int getNotifVibrate() {
        return preferences.getInt("largeid.extra.NOTIF_VIBRATE", 0);
    }

    /**
     * "MonthDialog" and "YearDialog" are bare keys without the usual prefix. They are separate
     * from SELECTED_MONTH and SELECTED_YEAR, so writing here leaves those unchanged.
     */
    public void setMonthDialog(int selectedMonth) {
        preferences.putInt("MonthDialog", selectedMonth);
    }

    public int getWidgetColor() {
        return preferences.getInt("largeid.extra.WIDGET_COLOR", 1);
    }

    public void setYearDialog(int yearDialog) {
        preferences.putInt("YearDialog", yearDialog);
    }

    public int getNotifStyle() {
        return preferences.getInt("largeid.extra.NOTIF_STYLE", 0);
    }

    /**
     * Java evaluates the default argument before the lookup, so getAppDirectory runs on every
     * call. That means the .largeid folder is created even when a path for this index is already
     * stored. The key is built by appending the index, for example "largeid.extra.LAST_PATH3".
     */
    public String getLastPath(int index) {
        return preferences.getString("largeid.extra.LAST_PATH" + index, getAppDirectory());
    }

    /**
     * Ids 0 to 15 each map to one caption. Every other id, including 16, which the selector and
     * primary-color methods accept, falls back to caption_black from the initial assignment.
     */
    public String getThemeCaption(int themeId) {
        String caption = getString("caption_black");
        switch (themeId) {
            case 0:
                caption = getString("caption_black");
                break;
            case 1:
                caption = getString("caption_red");
                break;
            case 2:
                caption = getString("caption_pink");
                break;
            case 3:
                caption = getString("caption_orange");
                break;
            case 4:
                caption = getString("caption_deep_orange");
                break;
            case 5:
                caption = getString("caption_yellow");
                break;
            case 6:
                caption = getString("caption_green");
                break;
            case 7:
                caption = getString("caption_light_green");
                break;
            case 8:
                caption = getString("caption_blue");
                break;
            case 9:
                caption = getString("caption_indigo");
                break;
            case 10:
                caption = getString("caption_purple");
                break;
            case 11:
                caption = getString("caption_deep_purple");
                break;
            case 12:
                caption = getString("caption_grey");
                break;
            case 13:
                caption = getString("caption_teal");
                break;
            case 14:
                caption = getString("caption_blue_grey");
                break;
            case 15:
                caption = getString("caption_brown");
                break;
        }
        return caption;
    }

    /**
     * Uses the same id-to-caption table as getThemeCaption, applied to the stored theme id. It
     * therefore returns the same text as getThemeCaption(getThemeId()).
     */
    public String getCurrentThemeCaption() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        String currentTheme = getString("caption_black");
        switch (themeId) {
            case 0:
                currentTheme = getString("caption_black");
                break;
            case 1:
                currentTheme = getString("caption_red");
                break;
            case 2:
                currentTheme = getString("caption_pink");
                break;
            case 3:
                currentTheme = getString("caption_orange");
                break;
            case 4:
                currentTheme = getString("caption_deep_orange");
                break;
            case 5:
                currentTheme = getString("caption_yellow");
                break;
            case 6:
                currentTheme = getString("caption_green");
                break;
            case 7:
                currentTheme = getString("caption_light_green");
                break;
            case 8:
                currentTheme = getString("caption_blue");
                break;
            case 9:
                currentTheme = getString("caption_indigo");
                break;
            case 10:
                currentTheme = getString("caption_purple");
                break;
            case 11:
                currentTheme = getString("caption_deep_purple");
                break;
            case 12:
                currentTheme = getString("caption_grey");
                break;
            case 13:
                currentTheme = getString("caption_teal");
                break;
            case 14:
                currentTheme = getString("caption_blue_grey");
                break;
            case 15:
                currentTheme = getString("caption_brown");
                break;
        }
        return currentTheme;
    }

    /**
     * The year is not padded and the month is expected to be 1-based. Locale.US keeps the digits
     * ASCII whatever the device locale. For example, (2024, 3, 7) gives "2024-03-07", and (999,
     * 12, 1) gives "999-12-01".
     */
    public String formatDate(int year, int month, int day) {
        return year + "-"
                    + String.format(Locale.US, "%02d", month) + "-"
                    + String.format(Locale.US, "%02d", day);
    }


    /**
     * Returns a color resource id, not a resolved color value. With an empty store, the default
     * package name gives theme 9, which yields R.color.indigo_primary. Ids outside 0 to 15 give
     * black.
     */
    public int getCurrentPrimaryColor() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int currentPrimary = R.color.black_primary;
        switch (themeId) {
            case 0:
                currentPrimary = R.color.black_primary;
                break;
            case 1:
                currentPrimary = R.color.red_primary;
                break;
            case 2:
                currentPrimary = R.color.pink_primary;
                break;
            case 3:
                currentPrimary = R.color.orange_primary;
                break;
            case 4:
                currentPrimary = R.color.deep_orange_primary;
                break;
            case 5:
                currentPrimary = R.color.yellow_primary;
                break;
            case 6:
                currentPrimary = R.color.green_primary;
                break;
            case 7:
                currentPrimary = R.color.light_green_primary;
                break;
            case 8:
                currentPrimary = R.color.blue_primary;
                break;
            case 9:
                currentPrimary = R.color.indigo_primary;
                break;
            case 10:
                currentPrimary = R.color.purple_primary;
                break;
            case 11:
                currentPrimary = R.color.deep_purple_primary;
                break;
            case 12:
                currentPrimary = R.color.grey_primary;
                break;
            case 13:
                currentPrimary = R.color.teal_primary;
                break;
            case 14:
                currentPrimary = R.color.blue_grey_primary;
                break;
            case 15:
                currentPrimary = R.color.brown_primary;
                break;
        }
        return currentPrimary;
    }

    /**
     * Follows the same id order as getCurrentPrimaryColor but returns the _dark variants. A stored
     * 16 has no case here and gives black_primary_dark.
     */
    public int getCurrentPrimaryDarkColor() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int currentPrimary = R.color.black_primary_dark;
        switch (themeId) {
            case 0:
                currentPrimary = R.color.black_primary_dark;
                break;
            case 1:
                currentPrimary = R.color.red_primary_dark;
                break;
            case 2:
                currentPrimary = R.color.pink_primary_dark;
                break;
            case 3:
                currentPrimary = R.color.orange_primary_dark;
                break;
            case 4:
                currentPrimary = R.color.deep_orange_primary_dark;
                break;
            case 5:
                currentPrimary = R.color.yellow_primary_dark;
                break;
            case 6:
                currentPrimary = R.color.green_primary_dark;
                break;
            case 7:
                currentPrimary = R.color.light_green_primary_dark;
                break;
            case 8:
                currentPrimary = R.color.blue_primary_dark;
                break;
            case 9:
                currentPrimary = R.color.indigo_primary_dark;
                break;
            case 10:
                currentPrimary = R.color.purple_primary_dark;
                break;
            case 11:
                currentPrimary = R.color.deep_purple_primary_dark;
                break;
            case 12:
                currentPrimary = R.color.grey_primary_dark;
                break;
            case 13:
                currentPrimary = R.color.teal_primary_dark;
                break;
            case 14:
                currentPrimary = R.color.blue_grey_primary_dark;
                break;
            case 15:
                currentPrimary = R.color.brown_primary_dark;
                break;
        }
        return currentPrimary;
    }

    /**
     * Follows the same id order again, returning the _light variants of the stored theme. Unknown
     * ids fall back to black_primary_light.
     */
    public int getCurrentPrimaryLightColor() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int currentPrimary = R.color.black_primary_light;
        switch (themeId) {
            case 0:
                currentPrimary = R.color.black_primary_light;
                break;
            case 1:
                currentPrimary = R.color.red_primary_light;
                break;
            case 2:
                currentPrimary = R.color.pink_primary_light;
                break;
            case 3:
                currentPrimary = R.color.orange_primary_light;
                break;
            case 4:
                currentPrimary = R.color.deep_orange_primary_light;
                break;
            case 5:
                currentPrimary = R.color.yellow_primary_light;
                break;
            case 6:
                currentPrimary = R.color.green_primary_light;
                break;
            case 7:
                currentPrimary = R.color.light_green_primary_light;
                break;
            case 8:
                currentPrimary = R.color.blue_primary_light;
                break;
            case 9:
                currentPrimary = R.color.indigo_primary_light;
                break;
            case 10:
                currentPrimary = R.color.purple_primary_light;
                break;
            case 11:
                currentPrimary = R.color.deep_purple_primary_light;
                break;
            case 12:
                currentPrimary = R.color.grey_primary_light;
                break;
            case 13:
                currentPrimary = R.color.teal_primary_light;
                break;
            case 14:
                currentPrimary = R.color.blue_grey_primary_light;
                break;
            case 15:
                currentPrimary = R.color.brown_primary_light;
                break;
        }
        return currentPrimary;
    }

    /**
     * Takes the id as an argument instead of reading it from the store. It accepts 16, which maps
     * to selector_white. Any id outside 0 to 16 returns selector_black.
     */
    public int getSelectorDrawable(int themeId) {
        int selector = R.drawable.selector_black;
        switch (themeId) {
            case 0:
                selector = R.drawable.selector_black;
                break;
            case 1:
                selector = R.drawable.selector_red;
                break;
            case 2:
                selector = R.drawable.selector_pink;
                break;
            case 3:
                selector = R.drawable.selector_orange;
                break;
            case 4:
                selector = R.drawable.selector_deep_orange;
                break;
            case 5:
                selector = R.drawable.selector_yellow;
                break;
            case 6:
                selector = R.drawable.selector_green;
                break;
            case 7:
                selector = R.drawable.selector_light_green;
                break;
            case 8:
                selector = R.drawable.selector_blue;
                break;
            case 9:
                selector = R.drawable.selector_indigo;
                break;
            case 10:
                selector = R.drawable.selector_purple;
                break;
            case 11:
                selector = R.drawable.selector_deep_purple;
                break;
            case 12:
                selector = R.drawable.selector_grey;
                break;
            case 13:
                selector = R.drawable.selector_teal;
                break;
            case 14:
                selector = R.drawable.selector_blue_grey;
                break;
            case 15:
                selector = R.drawable.selector_brown;
                break;
            case 16:
                selector = R.drawable.selector_white;
                break;
        }
        return selector;
    }

    /**
     * Uses the same 0 to 16 numbering as getSelectorDrawable, including 16 for white, but returns
     * the corner_transparent selector variants.
     */
    public int getCornerSelectorDrawable(int themeId) {
        int selector = R.drawable.selector_black_corner_transparent;
        switch (themeId) {
            case 0:
                selector = R.drawable.selector_black_corner_transparent;
                break;
            case 1:
                selector = R.drawable.selector_red_corner_transparent;
                break;
            case 2:
                selector = R.drawable.selector_pink_corner_transparent;
                break;
            case 3:
                selector = R.drawable.selector_orange_corner_transparent;
                break;
            case 4:
                selector = R.drawable.selector_deep_orange_corner_transparent;
                break;
            case 5:
                selector = R.drawable.selector_yellow_corner_transparent;
                break;
            case 6:
                selector = R.drawable.selector_green_corner_transparent;
                break;
            case 7:
                selector = R.drawable.selector_light_green_corner_transparent;
                break;
            case 8:
                selector = R.drawable.selector_blue_corner_transparent;
                break;
            case 9:
                selector = R.drawable.selector_indigo_corner_transparent;
                break;
            case 10:
                selector = R.drawable.selector_purple_corner_transparent;
                break;
            case 11:
                selector = R.drawable.selector_deep_purple_corner_transparent;
                break;
            case 12:
                selector = R.drawable.selector_grey_corner_transparent;
                break;
            case 13:
                selector = R.drawable.selector_teal_corner_transparent;
                break;
            case 14:
                selector = R.drawable.selector_blue_grey_corner_transparent;
                break;
            case 15:
                selector = R.drawable.selector_brown_corner_transparent;
                break;
            case 16:
                selector = R.drawable.selector_white_corner_transparent;
                break;
        }
        return selector;
    }

    /**
     * Reads the stored theme id. This table has no case 16, so a stored 16, or any id outside 0 to
     * 15, yields selector_black_normal.
     */
    public int getNormalSelectorDrawable() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int selector = R.drawable.selector_black_normal;
        switch (themeId) {
            case 0:
                selector = R.drawable.selector_black_normal;
                break;
            case 1:
                selector = R.drawable.selector_red_normal;
                break;
            case 2:
                selector = R.drawable.selector_pink_normal;
                break;
            case 3:
                selector = R.drawable.selector_orange_normal;
                break;
            case 4:
                selector = R.drawable.selector_deep_orange_normal;
                break;
            case 5:
                selector = R.drawable.selector_yellow_normal;
                break;
            case 6:
                selector = R.drawable.selector_green_normal;
                break;
            case 7:
                selector = R.drawable.selector_light_green_normal;
                break;
            case 8:
                selector = R.drawable.selector_blue_normal;
                break;
            case 9:
                selector = R.drawable.selector_indigo_normal;
                break;
            case 10:
                selector = R.drawable.selector_purple_normal;
                break;
            case 11:
                selector = R.drawable.selector_deep_purple_normal;
                break;
            case 12:
                selector = R.drawable.selector_grey_normal;
                break;
            case 13:
                selector = R.drawable.selector_teal_normal;
                break;
            case 14:
                selector = R.drawable.selector_blue_grey_normal;
                break;
            case 15:
                selector = R.drawable.selector_brown_normal;
                break;
        }
        return selector;
    }

    /**
     * Maps an explicit id from 0 to 15 to a solid circle drawable. Ids outside that range,
     * including 16, return circle_black.
     */
    public int getCircleDrawable(int themeId) {
        int circle = R.drawable.circle_black;
        switch (themeId) {
            case 0:
                circle = R.drawable.circle_black;
                break;
            case 1:
                circle = R.drawable.circle_red;
                break;
            case 2:
                circle = R.drawable.circle_pink;
                break;
            case 3:
                circle = R.drawable.circle_orange;
                break;
            case 4:
                circle = R.drawable.circle_deep_orange;
                break;
            case 5:
                circle = R.drawable.circle_yellow;
                break;
            case 6:
                circle = R.drawable.circle_green;
                break;
            case 7:
                circle = R.drawable.circle_light_green;
                break;
            case 8:
                circle = R.drawable.circle_blue;
                break;
            case 9:
                circle = R.drawable.circle_indigo;
                break;
            case 10:
                circle = R.drawable.circle_purple;
                break;
            case 11:
                circle = R.drawable.circle_deep_purple;
                break;
            case 12:
                circle = R.drawable.circle_grey;
                break;
            case 13:
                circle = R.drawable.circle_teal;
                break;
            case 14:
                circle = R.drawable.circle_blue_grey;
                break;
            case 15:
                circle = R.drawable.circle_brown;
                break;
        }
        return circle;
    }

    /**
     * Same 0 to 15 numbering as getCircleDrawable, returning the transparent circle variants, with
     * black as the fallback.
     */
    public int getCircleTransparentDrawable(int themeId) {
        int circle = R.drawable.circle_black_transparent;
        switch (themeId) {
            case 0:
                circle = R.drawable.circle_black_transparent;
                break;
            case 1:
                circle = R.drawable.circle_red_transparent;
                break;
            case 2:
                circle = R.drawable.circle_pink_transparent;
                break;
            case 3:
                circle = R.drawable.circle_orange_transparent;
                break;
            case 4:
                circle = R.drawable.circle_deep_orange_transparent;
                break;
            case 5:
                circle = R.drawable.circle_yellow_transparent;
                break;
            case 6:
                circle = R.drawable.circle_green_transparent;
                break;
            case 7:
                circle = R.drawable.circle_light_green_transparent;
                break;
            case 8:
                circle = R.drawable.circle_blue_transparent;
                break;
            case 9:
                circle = R.drawable.circle_indigo_transparent;
                break;
            case 10:
                circle = R.drawable.circle_purple_transparent;
                break;
            case 11:
                circle = R.drawable.circle_deep_purple_transparent;
                break;
            case 12:
                circle = R.drawable.circle_grey_transparent;
                break;
            case 13:
                circle = R.drawable.circle_teal_transparent;
                break;
            case 14:
                circle = R.drawable.circle_blue_grey_transparent;
                break;
            case 15:
                circle = R.drawable.circle_brown_transparent;
                break;
        }
        return circle;
    }

    /**
     * Despite the local variable name, this returns corner shape drawables
     * (shape_corner_*_transparent) for ids 0 to 15, with black for any other id.
     */
    public int getCornerTransparentDrawable(int themeId) {
        int circle = R.drawable.shape_corner_black_transparent;
        switch (themeId) {
            case 0:
                circle = R.drawable.shape_corner_black_transparent;
                break;
            case 1:
                circle = R.drawable.shape_corner_red_transparent;
                break;
            case 2:
                circle = R.drawable.shape_corner_pink_transparent;
                break;
            case 3:
                circle = R.drawable.shape_corner_orange_transparent;
                break;
            case 4:
                circle = R.drawable.shape_corner_deep_orange_transparent;
                break;
            case 5:
                circle = R.drawable.shape_corner_yellow_transparent;
                break;
            case 6:
                circle = R.drawable.shape_corner_green_transparent;
                break;
            case 7:
                circle = R.drawable.shape_corner_light_green_transparent;
                break;
            case 8:
                circle = R.drawable.shape_corner_blue_transparent;
                break;
            case 9:
                circle = R.drawable.shape_corner_indigo_transparent;
                break;
            case 10:
                circle = R.drawable.shape_corner_purple_transparent;
                break;
            case 11:
                circle = R.drawable.shape_corner_deep_purple_transparent;
                break;
            case 12:
                circle = R.drawable.shape_corner_grey_transparent;
                break;
            case 13:
                circle = R.drawable.shape_corner_teal_transparent;
                break;
            case 14:
                circle = R.drawable.shape_corner_blue_grey_transparent;
                break;
            case 15:
                circle = R.drawable.shape_corner_brown_transparent;
                break;
        }
        return circle;
    }

    /**
     * Opaque counterpart of getCornerTransparentDrawable, using the same id order and the same
     * black fallback.
     */
    public int getCornerDrawable(int themeId) {
        int circle = R.drawable.shape_corner_black;
        switch (themeId) {
            case 0:
                circle = R.drawable.shape_corner_black;
                break;
            case 1:
                circle = R.drawable.shape_corner_red;
                break;
            case 2:
                circle = R.drawable.shape_corner_pink;
                break;
            case 3:
                circle = R.drawable.shape_corner_orange;
                break;
            case 4:
                circle = R.drawable.shape_corner_deep_orange;
                break;
            case 5:
                circle = R.drawable.shape_corner_yellow;
                break;
            case 6:
                circle = R.drawable.shape_corner_green;
                break;
            case 7:
                circle = R.drawable.shape_corner_light_green;
                break;
            case 8:
                circle = R.drawable.shape_corner_blue;
                break;
            case 9:
                circle = R.drawable.shape_corner_indigo;
                break;
            case 10:
                circle = R.drawable.shape_corner_purple;
                break;
            case 11:
                circle = R.drawable.shape_corner_deep_purple;
                break;
            case 12:
                circle = R.drawable.shape_corner_grey;
                break;
            case 13:
                circle = R.drawable.shape_corner_teal;
                break;
            case 14:
                circle = R.drawable.shape_corner_blue_grey;
                break;
            case 15:
                circle = R.drawable.shape_corner_brown;
                break;
        }
        return circle;
    }

    /**
     * Reads the stored theme id and returns its gradient_a shape. getGradientBDrawable follows the
     * same case order for the _b shape.
     */
    public int getGradientADrawable() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int circle = R.drawable.shape_black_gradient_a;
        switch (themeId) {
            case 0:
                circle = R.drawable.shape_black_gradient_a;
                break;
            case 1:
                circle = R.drawable.shape_red_gradient_a;
                break;
            case 2:
                circle = R.drawable.shape_pink_gradient_a;
                break;
            case 3:
                circle = R.drawable.shape_orange_gradient_a;
                break;
            case 4:
                circle = R.drawable.shape_deep_orange_gradient_a;
                break;
            case 5:
                circle = R.drawable.shape_yellow_gradient_a;
                break;
            case 6:
                circle = R.drawable.shape_green_gradient_a;
                break;
            case 7:
                circle = R.drawable.shape_light_green_gradient_a;
                break;
            case 8:
                circle = R.drawable.shape_blue_gradient_a;
                break;
            case 9:
                circle = R.drawable.shape_indigo_gradient_a;
                break;
            case 10:
                circle = R.drawable.shape_purple_gradient_a;
                break;
            case 11:
                circle = R.drawable.shape_deep_purple_gradient_a;
                break;
            case 12:
                circle = R.drawable.shape_grey_gradient_a;
                break;
            case 13:
                circle = R.drawable.shape_teal_gradient_a;
                break;
            case 14:
                circle = R.drawable.shape_blue_grey_gradient_a;
                break;
            case 15:
                circle = R.drawable.shape_brown_gradient_a;
                break;
        }
        return circle;
    }

    public int getGradientBDrawable() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int circle = R.drawable.shape_black_gradient_b;
        switch (themeId) {
            case 0:
                circle = R.drawable.shape_black_gradient_b;
                break;
            case 1:
                circle = R.drawable.shape_red_gradient_b;
                break;
            case 2:
                circle = R.drawable.shape_pink_gradient_b;
                break;
            case 3:
                circle = R.drawable.shape_orange_gradient_b;
                break;
            case 4:
                circle = R.drawable.shape_deep_orange_gradient_b;
                break;
            case 5:
                circle = R.drawable.shape_yellow_gradient_b;
                break;
            case 6:
                circle = R.drawable.shape_green_gradient_b;
                break;
            case 7:
                circle = R.drawable.shape_light_green_gradient_b;
                break;
            case 8:
                circle = R.drawable.shape_blue_gradient_b;
                break;
            case 9:
                circle = R.drawable.shape_indigo_gradient_b;
                break;
            case 10:
                circle = R.drawable.shape_purple_gradient_b;
                break;
            case 11:
                circle = R.drawable.shape_deep_purple_gradient_b;
                break;
            case 12:
                circle = R.drawable.shape_grey_gradient_b;
                break;
            case 13:
                circle = R.drawable.shape_teal_gradient_b;
                break;
            case 14:
                circle = R.drawable.shape_blue_grey_gradient_b;
                break;
            case 15:
                circle = R.drawable.shape_brown_gradient_b;
                break;
        }
        return circle;
    }

    /**
     * FRAGMENT_TYPE defaults to 0. setFragmentType writes it, and setFragmentAction keeps a
     * separate string under FRAGMENT_ACTION.
     */
    public int getFragmentType() {
        return preferences.getInt("largeid.extra.FRAGMENT_TYPE", 0);
    }

    /**
     * Style resource names here put the modifier last (Orange_Deep, Green_Light, Purple_Deep),
     * while the color names put it first. The numeric case order still matches the color tables.
     */
    public int getTransparentThemeStyle() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int headerTheme = R.style.Theme_Black_Transparent;
        switch (themeId) {
            case 0:
                headerTheme = R.style.Theme_Black_Transparent;
                break;
            case 1:
                headerTheme = R.style.Theme_Red_Transparent;
                break;
            case 2:
                headerTheme = R.style.Theme_Pink_Transparent;
                break;
            case 3:
                headerTheme = R.style.Theme_Orange_Transparent;
                break;
            case 4:
                headerTheme = R.style.Theme_Orange_Deep_Transparent;
                break;
            case 5:
                headerTheme = R.style.Theme_Yellow_Transparent;
                break;
            case 6:
                headerTheme = R.style.Theme_Green_Transparent;
                break;
            case 7:
                headerTheme = R.style.Theme_Green_Light_Transparent;
                break;
            case 8:
                headerTheme = R.style.Theme_Blue_Transparent;
                break;
            case 9:
                headerTheme = R.style.Theme_Indigo_Transparent;
                break;
            case 10:
                headerTheme = R.style.Theme_Purple_Transparent;
                break;
            case 11:
                headerTheme = R.style.Theme_Purple_Deep_Transparent;
                break;
            case 12:
                headerTheme = R.style.Theme_Grey_Transparent;
                break;
            case 13:
                headerTheme = R.style.Theme_Teal_Transparent;
                break;
            case 14:
                headerTheme = R.style.Theme_Blue_Grey_Transparent;
                break;
            case 15:
                headerTheme = R.style.Theme_Brown_Transparent;
                break;
        }
        return headerTheme;
    }

    /**
     * Returns the NoActionBar style for the stored theme id, or Theme_Black_NoActionBar for ids
     * outside 0 to 15. It uses the same id order as getTransparentThemeStyle.
     */
    public int getThemeStyleRes() {
        int themeId = preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
        int mainStyle = R.style.Theme_Black_NoActionBar;
        switch (themeId) {
            case 0:
                mainStyle = R.style.Theme_Black_NoActionBar;
                break;
            case 1:
                mainStyle = R.style.Theme_Red_NoActionBar;
                break;
            case 2:
                mainStyle = R.style.Theme_Pink_NoActionBar;
                break;
            case 3:
                mainStyle = R.style.Theme_Orange_NoActionBar;
                break;
            case 4:
                mainStyle = R.style.Theme_Orange_Deep_NoActionBar;
                break;
            case 5:
                mainStyle = R.style.Theme_Yellow_NoActionBar;
                break;
            case 6:
                mainStyle = R.style.Theme_Green_NoActionBar;
                break;
            case 7:
                mainStyle = R.style.Theme_Green_Light_NoActionBar;
                break;
            case 8:
                mainStyle = R.style.Theme_Blue_NoActionBar;
                break;
            case 9:
                mainStyle = R.style.Theme_Indigo_NoActionBar;
                break;
            case 10:
                mainStyle = R.style.Theme_Purple_NoActionBar;
                break;
            case 11:
                mainStyle = R.style.Theme_Purple_Deep_NoActionBar;
                break;
            case 12:
                mainStyle = R.style.Theme_Grey_NoActionBar;
                break;
            case 13:
                mainStyle = R.style.Theme_Teal_NoActionBar;
                break;
            case 14:
                mainStyle = R.style.Theme_Blue_Grey_NoActionBar;
                break;
            case 15:
                mainStyle = R.style.Theme_Brown_NoActionBar;
                break;
        }
        return mainStyle;
    }

    /**
     * Unlike getCurrentPrimaryColor, this takes the id as an argument and maps 16 to
     * R.color.colorTextWhite. Ids outside 0 to 16 give black_primary.
     */
    public int getPrimaryColor(int themeId) {
        int currentPrimary = R.color.black_primary;
        switch (themeId) {
            case 0:
                currentPrimary = R.color.black_primary;
                break;
            case 1:
                currentPrimary = R.color.red_primary;
                break;
            case 2:
                currentPrimary = R.color.pink_primary;
                break;
            case 3:
                currentPrimary = R.color.orange_primary;
                break;
            case 4:
                currentPrimary = R.color.deep_orange_primary;
                break;
            case 5:
                currentPrimary = R.color.yellow_primary;
                break;
            case 6:
                currentPrimary = R.color.green_primary;
                break;
            case 7:
                currentPrimary = R.color.light_green_primary;
                break;
            case 8:
                currentPrimary = R.color.blue_primary;
                break;
            case 9:
                currentPrimary = R.color.indigo_primary;
                break;
            case 10:
                currentPrimary = R.color.purple_primary;
                break;
            case 11:
                currentPrimary = R.color.deep_purple_primary;
                break;
            case 12:
                currentPrimary = R.color.grey_primary;
                break;
            case 13:
                currentPrimary = R.color.teal_primary;
                break;
            case 14:
                currentPrimary = R.color.blue_grey_primary;
                break;
            case 15:
                currentPrimary = R.color.brown_primary;
                break;
            case 16:
                currentPrimary = R.color.colorTextWhite;
                break;
        }
        return currentPrimary;
    }

    /**
     * This switch has no case 0, but id 0 still yields black_primary_light through the initial
     * value. So do all ids outside 1 to 16. Id 16 maps to colorTextWhite.
     */
    public int getPrimaryLightColor(int themeId) {
        int currentPrimaryLight = R.color.black_primary_light;
        switch (themeId) {
            case 1:
                currentPrimaryLight = R.color.red_primary_light;
                break;
            case 2:
                currentPrimaryLight = R.color.pink_primary_light;
                break;
            case 3:
                currentPrimaryLight = R.color.orange_primary_light;
                break;
            case 4:
                currentPrimaryLight = R.color.deep_orange_primary_light;
                break;
            case 5:
                currentPrimaryLight = R.color.yellow_primary_light;
                break;
            case 6:
                currentPrimaryLight = R.color.green_primary_light;
                break;
            case 7:
                currentPrimaryLight = R.color.light_green_primary_light;
                break;
            case 8:
                currentPrimaryLight = R.color.blue_primary_light;
                break;
            case 9:
                currentPrimaryLight = R.color.indigo_primary_light;
                break;
            case 10:
                currentPrimaryLight = R.color.purple_primary_light;
                break;
            case 11:
                currentPrimaryLight = R.color.deep_purple_primary_light;
                break;
            case 12:
                currentPrimaryLight = R.color.grey_primary_light;
                break;
            case 13:
                currentPrimaryLight = R.color.teal_primary_light;
                break;
            case 14:
                currentPrimaryLight = R.color.blue_grey_primary_light;
                break;
            case 15:
                currentPrimaryLight = R.color.brown_primary_light;
                break;
            case 16:
                currentPrimaryLight = R.color.colorTextWhite;
                break;
        }
        return currentPrimaryLight;
    }

    /**
     * Id 16 maps to colorTextWhite, as it does in the other two argument-taking color methods. Ids
     * outside 0 to 16 give black_primary_dark.
     */
    public int getPrimaryDarkColor(int themeId) {
        int currentPrimaryDark = R.color.black_primary_dark;
        switch (themeId) {
            case 0:
                currentPrimaryDark = R.color.black_primary_dark;
                break;
            case 1:
                currentPrimaryDark = R.color.red_primary_dark;
                break;
            case 2:
                currentPrimaryDark = R.color.pink_primary_dark;
                break;
            case 3:
                currentPrimaryDark = R.color.orange_primary_dark;
                break;
            case 4:
                currentPrimaryDark = R.color.deep_orange_primary_dark;
                break;
            case 5:
                currentPrimaryDark = R.color.yellow_primary_dark;
                break;
            case 6:
                currentPrimaryDark = R.color.green_primary_dark;
                break;
            case 7:
                currentPrimaryDark = R.color.light_green_primary_dark;
                break;
            case 8:
                currentPrimaryDark = R.color.blue_primary_dark;
                break;
            case 9:
                currentPrimaryDark = R.color.indigo_primary_dark;
                break;
            case 10:
                currentPrimaryDark = R.color.purple_primary_dark;
                break;
            case 11:
                currentPrimaryDark = R.color.deep_purple_primary_dark;
                break;
            case 12:
                currentPrimaryDark = R.color.grey_primary_dark;
                break;
            case 13:
                currentPrimaryDark = R.color.teal_primary_dark;
                break;
            case 14:
                currentPrimaryDark = R.color.blue_grey_primary_dark;
                break;
            case 15:
                currentPrimaryDark = R.color.brown_primary_dark;
                break;
            case 16:
                currentPrimaryDark = R.color.colorTextWhite;
                break;
        }
        return currentPrimaryDark;
    }

    /**
     * The temp month uses its own key but shares the same 1-based default from the
     * construction-time Calendar as getSelectedMonth.
     */
    public int getSelectedMonthTemp() {
        return preferences.getInt("largeid.extra.SELECTED_MONTH_TEMP", getCalendar().get(Calendar.MONTH) + 1);
    }

    /**
     * The temp year follows the same rule: a stored SELECTED_YEAR_TEMP wins, and otherwise the
     * Calendar's current year is returned.
     */
    public int getSelectedYearTemp() {
        return preferences.getInt("largeid.extra.SELECTED_YEAR_TEMP", getCalendar().get(Calendar.YEAR));
    }

    public int getChangeCalendarType() {
        return preferences.getInt("largeid.action.CHANGE_CALENDAR_TYPE", 0);
    }

    public int getChangeCalendarTemplate() {
        return preferences.getInt("largeid.action.CHANGE_CALENDAR_TEMPLATE", 0);
    }

    public int getResetMainActivity() {
        return preferences.getInt("largeid.extra.RESET_MAIN_ACTIVITY", 0);
    }

    public int getNoAutoShowFragment() {
        return preferences.getInt("largeid.extra.NO_AUTO_SHOW_FRAGMENT", 0);
    }

    /**
     * When nothing is stored, returns today's date as "yyyy-MM-dd" through getFormattedToday. That
     * default is computed on every call, even when a value exists.
     */
    public String getMensFirstDay() {
        return preferences.getString("largeid.extra.MENS_FIRST_DAY", getFormattedToday());
    }

    /**
     * Returns 28 when unset, independent of getMensDayCount's default of 6.
     */
    public int getMensInterval() {
        return preferences.getInt("largeid.extra.MENS_INTERVAL", 28);
    }

    public int getMensDayCount() {
        return preferences.getInt("largeid.extra.MENS_DAY_COUNT", 6);
    }

    /**
     * The stored string is returned as given, and an unset key gives the empty string. Any date
     * format is up to the caller of setSelectedDate.
     */
    public String getSelectedDate() {
        return preferences.getString("SelectedDateDialog", "");
    }

    public void setSelectedDate(String selectedDate) {
        preferences.putString("SelectedDateDialog", selectedDate);
    }

    public int getCalendarTypeTemp() {
        return preferences.getInt("largeid.extra.CALENDAR_TYPE_TEMP", 0);
    }

    /**
     * The fallback is the third of the three package strings that getAppName, getDefaultThemeId
     * and getLauncherIcon switch on. So an empty store behaves as that package everywhere, and
     * copyToClipboard appends this same string.
     */
    public String getPackageName() {
        return preferences.getString("largeid.extra.PACKAGE_NAME", "com.calvilin.calendar.indonesia.lite.lite");
    }

    /**
     * Stored as a long with a default of 0L, so an unset id reads as 0.
     */
    public long getDateId() {
        return preferences.getLong("largeid.extra.DATE_ID", 0L);
    }

    public void setDateId(long dateId) {
        preferences.putLong("largeid.extra.DATE_ID", dateId);
    }

    /**
     * FONT_BOLD_NAME and FONT_BOLD_PATH are separate keys, so a name and a path are written and
     * read independently. Both default to the empty string.
     */
    public String getFontBoldName() {
        return preferences.getString("largeid.extra.FONT_BOLD_NAME", "");
    }

    public void setFontBoldName(String fontName) {
        preferences.putString("largeid.extra.FONT_BOLD_NAME", fontName);
    }

    public String getFontBoldPath() {
        return preferences.getString("largeid.extra.FONT_BOLD_PATH", "");
    }

    public void setFontBoldPath(String fontPath) {
        preferences.putString("largeid.extra.FONT_BOLD_PATH", fontPath);
    }

    /**
     * The normal-font name and path keys mirror the bold ones. They are distinct from the
     * FONT_NORMAL and FONT_BOLD keys read by getFontNormal and getFontBold.
     */
    public String getFontNormalName() {
        return preferences.getString("largeid.extra.FONT_NORMAL_NAME", "");
    }

    public void setFontNormalName(String fontName) {
        preferences.putString("largeid.extra.FONT_NORMAL_NAME", fontName);
    }

    public String getFontNormalPath() {
        return preferences.getString("largeid.extra.FONT_NORMAL_PATH", "");
    }

    public void setFontNormalPath(String fontPath) {
        preferences.putString("largeid.extra.FONT_NORMAL_PATH", fontPath);
    }

    /**
     * Returns "id" when no language has been stored.
     */
    public String getLanguageId() {
       return preferences.getString("largeid.extra.LANGUAGE_ID", "id");
    }

    public void setLanguageId(String language) {
        preferences.putString("largeid.extra.LANGUAGE_ID", language);
    }

    /**
     * Builds the category folder inside the app folder and creates it if it is missing. File drops
     * the trailing separator, so "/x/.largeid" with "fonts" yields "/x/.largeid/fonts". If an
     * exception is thrown, the empty string is returned.
     */
    public String  getDirectory(String fileCategory) {
        String dirPath = "";
        try {
            String directory = getAppDirectory();
            File dir = new File(directory +  "/" + fileCategory + "/");
            if (!dir.exists()) dir.mkdirs();
            dirPath = dir.getPath();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * The path from Environment is only a fallback. When ROOT_PATH has been stored through
     * setRootPath, that path replaces it as the base for ".largeid".
     */
    public String getAppDirectory() {
        String dirPath = "";
        try {
            File sd = Environment.getExternalStoragePublicDirectory("");
            String sdPath = sd.getPath();
            sdPath = getRootPath(sdPath);
            File dir = new File(sdPath +  "/.largeid/");
            // The boolean from mkdirs is not checked, so the path is returned whether or not the
            // folder could be created.
            if (!dir.exists()) dir.mkdirs();
            dirPath = dir.getPath();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return dirPath;
    }

    /**
     * The caller supplies the default. getAppDirectory passes the external storage path, so once
     * setRootPath has stored a value, every later folder is built under it.
     */
    public String getRootPath(String defaultPath) {
        return preferences.getString("largeid.extra.ROOT_PATH", defaultPath);
    }

    public void setRootPath(String rootPath) {
        preferences.putString("largeid.extra.ROOT_PATH", rootPath);
    }

    /**
     * Ids are not contiguous. The handled ids are 0, 2, 3, 4, 5, 9, 10, 11 and 12. Ids 1, 6, 7 and
     * 8, and any others, give ic_box_white.
     */
    public int getWhiteIcon(int iconId) {
        int icon = R.mipmap.ic_box_white;
        switch (iconId) {
            case 10:
                icon = R.mipmap.ic_list_white;
                break;
            case 0:
                icon = R.mipmap.ic_folder_white;
                break;
            case 5:
                icon = R.mipmap.ic_image_white;
                break;
            case 3:
                icon = R.mipmap.ic_music_white;
                break;
            case 2:
                icon = R.mipmap.ic_font_white;
                break;
            case 4:
                icon = R.mipmap.ic_subject_white;
                break;
            case 9:
                icon = R.mipmap.ic_arrow_back_white;
                break;
            case 11:
                icon = R.mipmap.ic_add_white;
                break;
            case 12:
                icon = R.mipmap.ic_theme_white;
                break;
        }
        return icon;
    }

    /**
     * Uses exactly the same ids as getWhiteIcon, so one id picks a matching white and black pair.
     * Unknown ids give ic_box_black.
     */
    public int getBlackIcon(int iconId) {
        int icon = R.mipmap.ic_box_black;
        switch (iconId) {
            case 10:
                icon = R.mipmap.ic_list_black;
                break;
            case 0:
                icon = R.mipmap.ic_folder_black;
                break;
            case 5:
                icon = R.mipmap.ic_image_black;
                break;
            case 3:
                icon = R.mipmap.ic_music_black;
                break;
            case 2:
                icon = R.mipmap.ic_font_black;
                break;
            case 4:
                icon = R.mipmap.ic_subject_black;
                break;
            case 9:
                icon = R.mipmap.ic_arrow_back_black;
                break;
            case 11:
                icon = R.mipmap.ic_add_black;
                break;
            case 12:
                icon = R.mipmap.ic_theme_black;
                break;
        }
        return icon;
    }

    /**
     * Case 0 only breaks, so id 0 keeps the initial ic_bus_white. The same icon is returned for
     * any id outside 0 to 15.
     */
    public int getCategoryIcon(int id) {
        int catIcon = R.mipmap.ic_bus_white;
        switch (id) {
            case 0:
                break;
            case 1:
                catIcon = R.mipmap.ic_cafe_white;
                break;
            case 2:
                catIcon = R.mipmap.ic_cake_white;
                break;
            case 3:
                catIcon = R.mipmap.ic_calendar_white;
                break;
            case 4:
                catIcon = R.mipmap.ic_dining_white;
                break;
            case 5:
                catIcon = R.mipmap.ic_domain_white;
                break;
            case 6:
                catIcon = R.mipmap.ic_hospital_white;
                break;
            case 7:
                catIcon = R.mipmap.ic_home_white;
                break;
            case 8:
                catIcon = R.mipmap.ic_hotel_white;
                break;
            case 9:
                catIcon = R.mipmap.ic_important_white;
                break;
            case 10:
                catIcon = R.mipmap.ic_landscape_white;
                break;
            case 11:
                catIcon = R.mipmap.ic_library_white;
                break;
            case 12:
                catIcon = R.mipmap.ic_movie_white;
                break;
            case 13:
                catIcon = R.mipmap.ic_shipping_white;
                break;
            case 14:
                catIcon = R.mipmap.ic_salat_white;
                break;
            case 15:
                catIcon = R.mipmap.ic_add_white;
                break;
        }
        return catIcon;
    }

    /**
     * Copies the text with the package name appended; uses the legacy clipboard before API 11.
     */
    public void copyToClipboard(String text) {
        // For example, "Hello" becomes "Hello", then a CRLF, thirty dashes, another CRLF, and the
        // package name from getPackageName.
        String clipText = text + "\r\n------------------------------\r\n" + getPackageName();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(clipText);
        } else {
            ((android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("Copied Text", clipText));
        }
    }

    /**
     * Reads FONT_NORMAL, which none of the shown setters write. Both font getters here default to
     * the empty string.
     */
    public String getFontNormal() { return preferences.getString("largeid.extra.FONT_NORMAL", "");
    }

    public String getFontBold() { return preferences.getString("largeid.extra.FONT_BOLD", "");
    }

    public void setFragmentType(int fragmentType) {
        preferences.putInt("largeid.extra.FRAGMENT_TYPE", fragmentType);
    }

    /**
     * A stored value wins on every API level. When the key is absent, the default is 1 from
     * Lollipop onward and 0 below it.
     */
    public int getAnimateFx() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? preferences.getInt("largeid.extra.ANIMATE_FX", 1)
                : preferences.getInt("largeid.extra.ANIMATE_FX", 0);
    }

    public void setAnimateFx(int animateFx) {
        preferences.putInt("largeid.extra.ANIMATE_FX", animateFx);
    }

    /**
     * Writes the temp template, which getCalendarTemplateTemp reads back with a default of 0.
     */
    public void setCalendarTemplateTemp(int calendarTemplateTemp) { preferences.putInt("largeid.extra.CALENDAR_TEMPLATE_TEMP", calendarTemplateTemp);
    }

    public void setHeaderBanner(int headerBanner) {
        preferences.putInt("largeid.extra.HEADER_BANNER", headerBanner);
    }

    /**
     * HEADER_BANNER defaults to 1, unlike FRAGMENT_TYPE and the template keys.
     */
    public int getHeaderBanner() {
        return preferences.getInt("largeid.extra.HEADER_BANNER", 1);
    }

    /**
     * Reverses computePageIndex to get the month. 13201 must stay equal to 12 * (maxYear - minYear)
     * + 1, or the round trip breaks. For example, 12278 gives monthsBack 923, and 923 % 12 = 11, so
     * the month is 11 - 11 = 0. Arguments above 13201 make monthsBack negative. Java's remainder is
     * then negative too, so 13202 gives month 12.
     */
    public int getPageMonth(int pageIndex) {
        int monthsBack = 13201 - pageIndex;
        return 11 - monthsBack % 12;
    }

    /**
     * Reverses computePageIndex to get the year, using the same 13201 and using 2100 in place of
     * maxYear. For example, 12278 gives 923 / 12 = 76, so the year is 2100 - 76 = 2024. Integer
     * division truncates toward zero, so 13202 still gives 2100.
     */
    public int getPageYear(int pageIndex) {
        int monthsBack = 13201 - pageIndex;
        return 2100 - monthsBack / 12;
    }


    /**
     * Stores the string exactly as given. getMensFirstDay returns it, or today in "yyyy-MM-dd"
     * form when nothing is stored.
     */
    public void setMensFirstDay(String mensFirstDay) {
        preferences.putString("largeid.extra.MENS_FIRST_DAY", mensFirstDay);
    }

    /**
     * The month is counted from 0, because the (11 - month) term treats 11 as the last month. One
     * year moves the index by 12 and one month by 1, so consecutive months get consecutive
     * indexes. For example, month 0 of 2024 gives 13201 - 912 - 11 = 12278, month 11 of 2100 gives
     * 13201, and month 0 of 1000 gives -10.
     */
    public int computePageIndex(int month, int year) {
        return ((12 * (maxYear - minYear)) + 1) - ((maxYear - year) * 12) - (11 - month);
    }

    /**
     * Stores the month as given. getSelectedMonth defaults to a 1-based month, while
     * computePageIndex expects a 0-based one, so callers must convert the value themselves.
     */
    public void setSelectedMonth(int selectedMonth) {
        preferences.putInt("largeid.extra.SELECTED_MONTH", selectedMonth);
    }

    public void setSelectedYear(int selectedYear) {
        preferences.putInt("largeid.extra.SELECTED_YEAR", selectedYear);
    }

    public String getString(String stringName) {
        return textLoader.getString(stringName);
    }

    public String[] getStringArray(String arrayName) {
        return textLoader.getStringArray(arrayName);
    }

    public void setFragmentAction(String fragmentAction) {
        preferences.putString("largeid.extra.FRAGMENT_ACTION", fragmentAction);
    }

    public String getFragmentAction() {
        return preferences.getString("largeid.extra.FRAGMENT_ACTION", "");
    }

    /**
     * Writes any int under a caller-chosen key in the same store. A tag equal to a named key, such
     * as "largeid.extra.THEME_ID", therefore changes what the matching named getter returns.
     */
    public void setPreference(String tag, int value) {
        preferences.putInt(tag, value);
    }

    /**
     * Reads any int key and returns 0 when it is absent, whatever default the matching named
     * getter would use.
     */
    public int getPreference(String tag) {
        return preferences.getInt(tag, 0);
    }

    public void setCalendarType(int calendarType) {
        preferences.putInt("largeid.extra.CALENDAR_TYPE", calendarType);
    }

    /**
     * Return zodiac as string depending by given date in w3c format ("Y-m-d")
     */
    public String getZodiac(String date) {
        // Stays empty when the month part is not 1 to 12, because no case matches.
        String zodiac = "";
        // Only parts 1 and 2 are parsed, so the year is ignored. Fewer than three parts throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String[] dateParts = date.split("-");
        // The array must have at least 12 entries. Index 0 begins at the March 21 cutoff, and the
        // indexes advance by one at each monthly cutoff, wrapping from 11 back to 0.
        String[] zodiacs = getStringArray("zodiacs");
        int m = Integer.parseInt(dateParts[1]);
        int d = Integer.parseInt(dateParts[2]);

        switch (m) {
            case 1:
                // Each month splits at one cutoff day: earlier days take one index and the cutoff
                // day onward takes the next. For example, "2024-01-19" gives zodiacs[9] and
                // "2024-01-20" gives zodiacs[10]. The else-if test always holds when reached.
                if (d < 20) zodiac = zodiacs[9];
                else if (d >= 20) zodiac = zodiacs[10];
                break;
            case 2:
                if (d < 19) zodiac = zodiacs[10];
                else if (d >= 19) zodiac = zodiacs[11];
                break;
            case 3:
                if (d < 21) zodiac = zodiacs[11];
                else if (d >= 21) zodiac = zodiacs[0];
                break;
            case 4:
                if (d < 20) zodiac = zodiacs[0];
                else if (d >= 20) zodiac = zodiacs[1];
                break;
            case 5:
                if (d < 21) zodiac = zodiacs[1];
                else if (d >= 21) zodiac = zodiacs[2];
                break;
            case 6:
                if (d < 21) zodiac = zodiacs[2];
                else if (d >= 21) zodiac = zodiacs[3];
                break;
            case 7:
                if (d < 23) zodiac = zodiacs[3];
                else if (d >= 23) zodiac = zodiacs[4];
                break;
            case 8:
                if (d < 23) zodiac = zodiacs[4];
                else if (d >= 23) zodiac = zodiacs[5];
                break;
            case 9:
                if (d < 23) zodiac = zodiacs[5];
                else if (d >= 23) zodiac = zodiacs[6];
                break;
            case 10:
                if (d < 23) zodiac = zodiacs[6];
                else if (d >= 23) zodiac = zodiacs[7];
                break;
            case 11:
                if (d < 22) zodiac = zodiacs[7];
                else if (d >= 22) zodiac = zodiacs[8];
                break;
            case 12:
                if (d < 22) zodiac = zodiacs[8];
                else if (d >= 22) zodiac = zodiacs[9];
                break;
        }
        return zodiac;
    }

    /**
     * Passes 16 in the position where the other overload passes the caller's scale. Both overloads
     * replace the item's title with a span-wrapped copy.
     */
    public void applyMenuFont(MenuItem menuItem, Typeface typeFace){
        SpannableString s = new SpannableString(menuItem.getTitle());
        // The span covers the whole title. SPAN_INCLUSIVE_INCLUSIVE makes it stretch over text
        // later inserted at either end.
        s.setSpan(new ScaledTypefaceSpan("", typeFace, 16), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(s);
    }

    public void applyMenuFont(MenuItem menuItem, Typeface typeFace, int scale){
        SpannableString s = new SpannableString(menuItem.getTitle());
        s.setSpan(new ScaledTypefaceSpan("", typeFace, scale), 0, s.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(s);
    }

    /**
     * Expects "y-m-d" with a 1-based month. The day is printed without padding. Only calendarType
     * 3 gets the special day and suffix handling below; every other type takes the default branch.
     */
    public String formatDisplayDate(String dailyDate, int calendarType, int suklaPaksa) {
        String result = "";
        String[] dateParts = dailyDate.split("-");
        int y = Integer.parseInt(dateParts[0]);
        int m = Integer.parseInt(dateParts[1]);
        int d = Integer.parseInt(dateParts[2]);
        // The month index is m - 1, so month 1 picks entry 0. A month of 0, or one beyond the
        // array length, throws ArrayIndexOutOfBoundsException.
        String[] monthArray = getMonthNamesFor(calendarType);
        switch (calendarType) {
            case 3:
                // Days 1 to 15 stay as they are, and days 16 to 30 become 1 to 15. For example, d
                // = 20 gives 20 / 16 + 20 % 16 = 1 + 4 = 5. d / 16 also picks the suffix: 0 for
                // days below 16, and 1 from day 16 to 31.
                int paksaDay = d / 16 + d % 16;
                String paksa = " (";
                // When the flag is 1, the suffix is a space and a parenthesized caption:
                // caption_suklapaksa for days below 16, and caption_kresnapaksa otherwise.
                if (suklaPaksa == 1) {
                    if (d / 16 == 0) {
                        paksa += getString("caption_suklapaksa");
                    }
                    else {
                        paksa += getString("caption_kresnapaksa");
                    }
                    paksa += ")";
                }
                else {
                    // With any other flag value, the suffix replaces the " (" prefix entirely with
                    // a bare "s" or "k", so no space separates it from the day number.
                    if (d / 16 == 0) {
                        paksa = "s";
                    }
                    else {
                        paksa = "k";
                    }
                }
                // For example, "1950-02-20" with flag 0 yields "5k", a space, the second entry of
                // the month array, a space, and "1950".
                result = String.valueOf(paksaDay) + paksa + " " + monthArray[m - 1] + " " + String.valueOf(y);
                break;
            default:
                // For example, "2024-03-07" with type 0 gives "7 ", the third month_greg_name_long
                // entry, and " 2024".
                result = String.valueOf(d) + " " + monthArray[m - 1] + " " + String.valueOf(y);
                break;
        }

        return result;
    }

    /**
     * Always passes 0 as the flag, so type 3 dates get the short "s"/"k" suffix, never the
     * captioned one.
     */
    public String getFormattedDate(String dailyDate, int calendarType) {
        return formatDisplayDate(dailyDate, calendarType, 0);
    }

    /**
     * Unknown types fall back to the Gregorian long names. The type numbers match those used by
     * formatDisplayDate and getCalendarType.
     */
    public String[] getMonthNamesFor(int calendarType) {
        String[] result = getStringArray("month_greg_name_long");
        switch (calendarType) {
            case 0:
                result = getStringArray("month_greg_name_long");
                break;
            case 1:
                result = getStringArray("month_hijri_name");
                break;
            case 2:
                result = getStringArray("month_java_name");
                break;
            case 3:
                result = getStringArray("month_sunda_name");
                break;
            case 4:
                result = getStringArray("month_surya_name");
                break;
        }
        return result;
    }

    /**
     * Applies the same type-to-array table as getMonthNamesFor, but to the stored calendar type.
     * The first assignment is the fallback for unknown types.
     */
    public String[] getMonthNames() {
        String[] result = null;
        int calType = getCalendarType();

        result = getStringArray("month_greg_name_long");
        switch (calType) {
            case 0:
                result = getStringArray("month_greg_name_long");
                break;
            case 1:
                result = getStringArray("month_hijri_name");
                break;
            case 2:
                result = getStringArray("month_java_name");
                break;
            case 3:
                result = getStringArray("month_sunda_name");
                break;
            case 4:
                result = getStringArray("month_surya_name");
                break;
        }
        return  result;

    }

    /**
     * Types 0 and 1 share the masehi short names, and types 3 and 4 share the sunda short names.
     * Any other stored type also gets day_masehi_short.
     */
    public String[] getDayNamesShort() {
        String[] result = null;
        int calType = getCalendarType();

        result = getStringArray("day_masehi_short");
        switch (calType) {
            case 0:
                result = getStringArray("day_masehi_short");
                break;
            case 1:
                result = getStringArray("day_masehi_short");
                break;
            case 2:
                result = getStringArray("day_jawa_short");
                break;
            case 3:
                result = getStringArray("day_sunda_short");
                break;
            case 4:
                result = getStringArray("day_sunda_short");
                break;
        }
        return  result;
    }

    /**
     * Same type mapping as getDayNamesShort, returning the long day names.
     */
    public String[] getDayNamesLong() {
        String[] result = null;
        int calType = getCalendarType();

        result = getStringArray("day_masehi_long");
        switch (calType) {
            case 0:
                result = getStringArray("day_masehi_long");
                break;
            case 1:
                result = getStringArray("day_masehi_long");
                break;
            case 2:
                result = getStringArray("day_jawa_long");
                break;
            case 3:
                result = getStringArray("day_sunda_long");
                break;
            case 4:
                result = getStringArray("day_sunda_long");
                break;
        }
        return  result;
    }

    /**
     * Same type mapping again, for the medium-length day names.
     */
    public String[] getDayNamesMedium() {
        String[] result = null;
        int calType = getCalendarType();

        result = getStringArray("day_masehi_medium");
        switch (calType) {
            case 0:
                result = getStringArray("day_masehi_medium");
                break;
            case 1:
                result = getStringArray("day_masehi_medium");
                break;
            case 2:
                result = getStringArray("day_jawa_medium");
                break;
            case 3:
                result = getStringArray("day_sunda_medium");
                break;
            case 4:
                result = getStringArray("day_sunda_medium");
                break;
        }
        return  result;
    }

    /**
     * When THEME_ID is unset, the default is recomputed from the stored package name on every
     * call. Writing the package name therefore changes the theme until setThemeId stores one.
     */
    public int getThemeId() {
        return preferences.getInt("largeid.extra.THEME_ID", getDefaultThemeId());
    }

    public void setThemeId(int themeId) {
        preferences.putInt("largeid.extra.THEME_ID", themeId);
    }

    /**
     * The key has the index appended, so index 0 reads "largeid.extra.THEME_ID0", which is a
     * different value from getThemeId's key. Unset indexes fall back to the package-name default.
     */
    public int getThemeIdAt(int index) {
        return preferences.getInt("largeid.extra.THEME_ID" + index, getDefaultThemeId());
    }

    /**
     * The three known package names give 4, 8 and 9, and any other name gives 0. The default
     * package from getPackageName gives 9, which the tables map to the indigo resources.
     */
    public int getDefaultThemeId() {
        int defaultTheme = 0;
        switch (getPackageName()) {
            case "com.calvilin.calendar.indonesia":
                defaultTheme = 4;
                break;

            case "com.inochi.kalenesia.pro":
                defaultTheme = 8;
                break;

            case "com.calvilin.calendar.indonesia.lite.lite":
                defaultTheme = 9;
                break;
        }
        return defaultTheme;
    }

    /**
     * The launcher icon follows the same three package cases as getAppName. Unknown names keep
     * ic_launcher_standard.
     */
    public int getLauncherIcon() {
        int iconLauncher = R.mipmap.ic_launcher_standard;
        switch (getPackageName()) {
            case "com.calvilin.calendar.indonesia":
                iconLauncher = R.mipmap.ic_launcher_standard;
                break;

            case "com.inochi.kalenesia.pro":
                iconLauncher = R.mipmap.ic_launcher_pro;
                break;

            case "com.calvilin.calendar.indonesia.lite.lite":
                iconLauncher = R.mipmap.ic_launcher_lite;
                break;
        }
        return iconLauncher;
    }

    public String getTranslatedString(String stringName, String replacementValue) {
        String template = getString(stringName);
        // The "%1$s" placeholder is replaced by replacementValue. A null template comes back as
        // null, and a null replacementValue throws NullPointerException.
        if (template != null) {
            return template.replace("%1$s", replacementValue);
        }
        return template;
    }

    /**
     * Writes the same indexed key that getThemeIdAt reads, leaving the main THEME_ID value
     * untouched.
     */
    public void setThemeIdAt(int index, int themeId) {
        preferences.putInt("largeid.extra.THEME_ID" + index, themeId);
    }

    /**
     * Writes the indexed key read by getLastPath. Once a path is stored here, getLastPath returns
     * it instead of the app directory.
     */
    public void setLastPath(int index, String path) {
        preferences.putString("largeid.extra.LAST_PATH" + index, path);
    }
}
