/*
 * Draws a month grid of calendar dates into home-screen widgets. Each load reads today's formatted
 * date from CalendarSettings and looks it up in CalendarDatabase. It takes the year and month from
 * the date string of the configured calendar type and passes them, with the type, to
 * CalendarLoadTask. The finished CalendarData becomes one RemoteViews with a title, theme
 * backgrounds, seven weekday labels, up to 42 date cells of four text lines each, and tap actions.
 * The provider callbacks, both loader callbacks and the render all work through the instance
 * fields, so loadCalendar must fill them before either loader callback runs.
 */
package com.calvilin.calendar.main.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.listener.ItemClickListener;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.detail.CalendarLoader;
import com.calvilin.calendar.main.wizard.InstallActivity;
import com.calvilin.calendar.main.wizard.ThemeActivity;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.listener.PagedIdListener;
import com.calvilin.paging.PagedIdList;
import com.calvilin.calendar.data.task.CalendarLoadTask;

import java.util.ArrayList;

/**
 * A chain of two async tasks fills the widget. loadCalendar starts CalendarLoadTask, onIdsLoaded starts
 * CalendarLoader, and onCalendarLoaded renders. The callbacks read con, settings, year, month,
 * appWidgetManager and appWidgetIds from fields, so they see whatever the latest loadCalendar or
 * updateWidget call stored.
 */
public class LargeCalendarWidget extends AppWidgetProvider implements PagedIdListener, ItemClickListener {

	/**
	 * Context from the latest load; the loader callbacks and renderCalendar use it for the package
	 * name, the second task and the tap actions.
	 */
	private Context con;
	/**
	 * Set only by updateWidget, so it stays null when a load starts from onEnabled on an instance
	 * that never saw onUpdate.
	 */
	private AppWidgetManager appWidgetManager;
	/**
	 * Set only in onUpdate; every id in it receives the same RemoteViews.
	 */
	private int[] appWidgetIds;
	/**
	 * Refilled from settings on each load. dayNames labels the seven header cells by position, and
	 * monthNames is indexed by month minus one, so month 1 reads index 0.
	 */
	private String[] dayNames, monthNames;
	private Resources resources;
	
	/**
	 * Parsed from today's date in the chosen calendar, so month is 1-based, which is what the
	 * title lookup expects.
	 */
	private int year, month;	
	/**
	 * A new instance is made on every load; renderCalendar reads the theme, the widget color and
	 * every drawable choice from it.
	 */
	private CalendarSettings settings;
	
	/**
	 * Tap action shared by all date cells, opening InstallActivity with fragment type 2. The
	 * request codes 100010, 100020 and 100060 differ, so each action stays its own PendingIntent
	 * under FLAG_UPDATE_CURRENT. Any exception is printed and null is returned.
	 */
	private PendingIntent createInstallIntent(Context con) {
		try {
			Intent intent = new Intent(con, InstallActivity.class);
			intent.putExtra("largeid.extra.FRAGMENT_TYPE", 2);
			return PendingIntent.getActivity(con, 100010, intent, PendingIntent.FLAG_UPDATE_CURRENT);			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Settings, resources and both name arrays are stored before the task starts because the
	 * render reads them only later, through the fields. Year and month are also stored here,
	 * before execute, since the title is built from them.
	 */
	private void loadCalendar(Context con) {
		this.con = con;
		this.settings = new CalendarSettings(con);
		this.resources = con.getResources();
		
		this.dayNames = settings.getDayNamesShort();
		this.monthNames = settings.getMonthNames();
				
		int calendarType = settings.getCalendarType();
		String date = settings.getFormattedToday();
		
		// The database is opened only around this single lookup by column 0 with today's formatted
		// date. The returned row carries one date string for each of the five calendar types read
		// below.
		CalendarDatabase db = new CalendarDatabase(con);
		db.open();
		ReportEntry entry = db.findDateByColumn(date, 0);
		db.close();
		
		String conDate = "";
		
		// calendarType picks which of the row's date strings sets the displayed month: 0 Masehi, 1
		// Hijri, 2 Jawa, 3 Candra, 4 Surya.
		switch (calendarType) {
		case 0:
			conDate = entry.getMasehiDate();
			break;
		case 1:
			conDate = entry.getHijriDate();
			break;
		case 2:
			conDate = entry.getJawaDate();
			break;
		case 3:
			conDate = entry.getCandraDate();
			break;
		case 4:
			conDate = entry.getSuryaDate();
			break;
		}
		
		// Only the first two hyphen-separated tokens are read, so the chosen string must begin
		// with the year and then the month as plain integers. Any later tokens are ignored.
		String[] dateTokens = conDate.split("-");
		this.year = Integer.parseInt(dateTokens[0]);
		this.month = Integer.parseInt(dateTokens[1]);
		
		// The task takes year, month and calendarType in that order, and its result comes back
		// through onIdsLoaded because this provider is set as its listener.
		CalendarLoadTask task = new CalendarLoadTask(con);
		task.setListener(this);
		task.execute(new Integer[] {year, month, calendarType});
	}
	
	/**
	 * Opens the theme picker with caller type 201, the same value renderCalendar passes to
	 * getThemeIdAt, so a theme chosen there is the one the widget reads back.
	 */
	private PendingIntent createThemeIntent(Context con) {
		try {
			Intent intent = new Intent(con, ThemeActivity.class);
			intent.putExtra("largeid.extra.CALLER_TYPE", 201);
			return PendingIntent.getActivity(con, 100060, intent, PendingIntent.FLAG_UPDATE_CURRENT);			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Opens a fixed web page in a new task. The link is attached to the text view textWeb in
	 * renderCalendar.
	 */
	private PendingIntent createWebIntent(Context con) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);		
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("http://www.widget-home.example"));
			return PendingIntent.getActivity(con, 100020, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
		

    @Override
    public void onDeleted(Context con, int[] appWidgetIds) {
    }

    /**
     * Starts a load but stores neither a manager nor widget ids.
     */
    @Override
    public void onEnabled(Context con) {
    	loadCalendar(con);
    }

    @Override
    public void onDisabled(Context con) {
    }

    @Override
    public void onUpdate(Context con, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// Every id shows the same month, so one load and its pair of tasks render them all.
    	this.appWidgetIds = appWidgetIds;
    	updateWidget(con, appWidgetManager);
    }

    /**
     * The manager is stored before loading so that the render at the end of the async chain has
     * something to push to.
     */
    private void updateWidget(Context con, AppWidgetManager appWidgetManager) {
    	this.con = con;
    	this.appWidgetManager = appWidgetManager;
    	
    	loadCalendar(con);
    }

	/**
	 * A null result ends the chain, and the widget keeps whatever it last showed. The second task
	 * receives the paged ids and an empty parameter array, and it reports to onCalendarLoaded.
	 */
	@Override
	public void onIdsLoaded(PagedIdList pagedIds) {
		if (pagedIds != null) {
			CalendarLoader task = new CalendarLoader(con, pagedIds);
			task.setListener(this);
			task.execute(new Integer[] {});
		}
	}

	@Override
	public void onCalendarLoaded(CalendarData calendar) {
    	renderCalendar(calendar);
	}

    /**
     * Builds a new RemoteViews on each call, so every view whose state varies must be set every
     * time. That is why all week rows are reset to visible before some are hidden. If getDays
     * returns null, nothing is sent.
     */
    @SuppressWarnings("deprecation")
	public void renderCalendar(CalendarData calendar) {
    	RemoteViews views = new RemoteViews(con.getPackageName(), R.layout.large_calendar_widget);    	    	
    	
        ArrayList<CalendarDay> dateObjs = calendar.getDays();
        
        if (dateObjs != null) {
            views.setTextViewText(
            		R.id.txtWidgetMonthYear, 
            		this.monthNames[this.month-1] + " " + String.valueOf(this.year));
            
        	/* Calendar Theme */
        	int themeId = settings.getThemeIdAt(201);
        	
        	// The transparent corner background is the default for the whole grid, and the
        	// widgetColor check below may replace it.
        	int backgroundRes = settings.getCornerTransparentDrawable(themeId);
        	int widgetColor = settings.getWidgetColor();
        	// widgetColor 0 switches to the alternate backgrounds and white text. The same check
        	// picks the alternate cell backgrounds in the loop.
        	if (widgetColor == 0) {
        		backgroundRes = settings.getCornerDrawable(themeId);        	
        		views.setTextColor(R.id.txtWidgetMonthYear, resources.getColor(R.color.colorTextWhite));
        	} else {
        		views.setTextColor(R.id.txtWidgetMonthYear, resources.getColor(R.color.colorTextBlack));
        	}
        	views.setInt(R.id.linWidgetCalendar, "setBackgroundResource", backgroundRes);
        	
        	/* Theme Button Background */
        	views.setInt(R.id.btnTheme, "setBackgroundResource", settings.getCircleTransparentDrawable(themeId));
        	
        	/* Theme Image */
    		views.setInt(R.id.btnTheme, 
        			"setImageResource", settings.getWhiteIcon(12));
    		// The theme button is forced visible on every render, together with its themed circle
    		// background and the white icon at index 12.
    		views.setInt(R.id.btnTheme, "setVisibility", View.VISIBLE);
    		
    		/* Web Link */
    		views.setOnClickPendingIntent(R.id.textWeb, createWebIntent(con));
    		
    		// Tapping the theme button opens the picker built by createThemeIntent.
    		views.setOnClickPendingIntent(R.id.btnTheme, createThemeIntent(con));
        	
    		/* Calendar Week Rows */    		
    		/* Unhide All */
        	views.setInt(R.id.linConWeek0, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek1, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek2, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek3, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek4, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek5, "setVisibility", View.VISIBLE);
        	views.setInt(R.id.linConWeek6, "setVisibility", View.VISIBLE);        	        	
        	
        	// size / 7 counts rows including the weekday header row. For example, 42 entries give
        	// 6 and hide only linConWeek6, while 35 entries give 5 and hide rows 5 and 6. Integer
        	// division truncates, so 40 entries also give 5. Sizes under 28 or at least 49 match
        	// no case, and every row stays visible.
        	switch (dateObjs.size() / 7) {
        	case 4:
        		views.setInt(R.id.linConWeek4, "setVisibility", View.GONE);
        		views.setInt(R.id.linConWeek5, "setVisibility", View.GONE);
        		views.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
        		break;
        	case 5:
        		views.setInt(R.id.linConWeek5, "setVisibility", View.GONE);
        		views.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
        		break;
        	case 6:
        		views.setInt(R.id.linConWeek6, "setVisibility", View.GONE);
        		break;
        	}
    		    		
    		// dayIds and boxIds have seven slots each, one per weekday header, indexed directly by
    		// i while i is below 7.
    		int[] dayIds = new int[] {
        		R.id.txtMasehiDay1, R.id.txtMasehiDay2, R.id.txtMasehiDay3, R.id.txtMasehiDay4, 
        		R.id.txtMasehiDay5, R.id.txtMasehiDay6, R.id.txtMasehiDay7, 
        	};
        	
        	int[] boxIds = new int[] {
        		R.id.linConDay1, R.id.linConDay2, R.id.linConDay3, R.id.linConDay4,
        		R.id.linConDay5, R.id.linConDay6, R.id.linConDay7
        	};
        	
        	// Each of the five 42-slot arrays covers six weeks of seven cells, and slot k in every
        	// array belongs to the same grid cell.
        	int[] intentIds = new int[] {
        		R.id.linConDate1, R.id.linConDate2, R.id.linConDate3, R.id.linConDate4,
        		R.id.linConDate5, R.id.linConDate6, R.id.linConDate7, R.id.linConDate8,
        		R.id.linConDate9, R.id.linConDate10, R.id.linConDate11, R.id.linConDate12,
        		R.id.linConDate13, R.id.linConDate14, R.id.linConDate15, R.id.linConDate16,
        		R.id.linConDate17, R.id.linConDate18, R.id.linConDate19, R.id.linConDate20,
        		R.id.linConDate21, R.id.linConDate22, R.id.linConDate23, R.id.linConDate24,
        		R.id.linConDate25, R.id.linConDate26, R.id.linConDate27, R.id.linConDate28,
        		R.id.linConDate29, R.id.linConDate30, R.id.linConDate31, R.id.linConDate32,
        		R.id.linConDate33, R.id.linConDate34, R.id.linConDate35, R.id.linConDate36,
        		R.id.linConDate37, R.id.linConDate38, R.id.linConDate39, R.id.linConDate40,
        		R.id.linConDate41, R.id.linConDate42
        	};
        	
        	int[] gregorianHeaderIds = new int[] {
        		R.id.txtMasehiDate1, R.id.txtMasehiDate2, R.id.txtMasehiDate3, R.id.txtMasehiDate4,
        		R.id.txtMasehiDate5, R.id.txtMasehiDate6, R.id.txtMasehiDate7, R.id.txtMasehiDate8,
        		R.id.txtMasehiDate9, R.id.txtMasehiDate10, R.id.txtMasehiDate11, R.id.txtMasehiDate12,
        		R.id.txtMasehiDate13, R.id.txtMasehiDate14, R.id.txtMasehiDate15, R.id.txtMasehiDate16,
        		R.id.txtMasehiDate17, R.id.txtMasehiDate18, R.id.txtMasehiDate19, R.id.txtMasehiDate20,
        		R.id.txtMasehiDate21, R.id.txtMasehiDate22, R.id.txtMasehiDate23, R.id.txtMasehiDate24,
        		R.id.txtMasehiDate25, R.id.txtMasehiDate26, R.id.txtMasehiDate27, R.id.txtMasehiDate28,
        		R.id.txtMasehiDate29, R.id.txtMasehiDate30, R.id.txtMasehiDate31, R.id.txtMasehiDate32,
        		R.id.txtMasehiDate33, R.id.txtMasehiDate34, R.id.txtMasehiDate35, R.id.txtMasehiDate36,
        		R.id.txtMasehiDate37, R.id.txtMasehiDate38, R.id.txtMasehiDate39, R.id.txtMasehiDate40,
        		R.id.txtMasehiDate41, R.id.txtMasehiDate42
        	};
        	
        	int[] hijriHeaderIds = new int[] {
        		R.id.txtHijriDate1, R.id.txtHijriDate2, R.id.txtHijriDate3, R.id.txtHijriDate4,
        		R.id.txtHijriDate5, R.id.txtHijriDate6, R.id.txtHijriDate7, R.id.txtHijriDate8,
        		R.id.txtHijriDate9, R.id.txtHijriDate10, R.id.txtHijriDate11, R.id.txtHijriDate12,
        		R.id.txtHijriDate13, R.id.txtHijriDate14, R.id.txtHijriDate15, R.id.txtHijriDate16,
        		R.id.txtHijriDate17, R.id.txtHijriDate18, R.id.txtHijriDate19, R.id.txtHijriDate20,
        		R.id.txtHijriDate21, R.id.txtHijriDate22, R.id.txtHijriDate23, R.id.txtHijriDate24,
        		R.id.txtHijriDate25, R.id.txtHijriDate26, R.id.txtHijriDate27, R.id.txtHijriDate28,
        		R.id.txtHijriDate29, R.id.txtHijriDate30, R.id.txtHijriDate31, R.id.txtHijriDate32,
        		R.id.txtHijriDate33, R.id.txtHijriDate34, R.id.txtHijriDate35, R.id.txtHijriDate36,
        		R.id.txtHijriDate37, R.id.txtHijriDate38, R.id.txtHijriDate39, R.id.txtHijriDate40,
        		R.id.txtHijriDate41, R.id.txtHijriDate42
        	};
        	
        	int[] javaHeaderIds = new int[] {
        		R.id.txtJavaDate1, R.id.txtJavaDate2, R.id.txtJavaDate3, R.id.txtJavaDate4,
        		R.id.txtJavaDate5, R.id.txtJavaDate6, R.id.txtJavaDate7, R.id.txtJavaDate8,
        		R.id.txtJavaDate9, R.id.txtJavaDate10, R.id.txtJavaDate11, R.id.txtJavaDate12,
        		R.id.txtJavaDate13, R.id.txtJavaDate14, R.id.txtJavaDate15, R.id.txtJavaDate16,
        		R.id.txtJavaDate17, R.id.txtJavaDate18, R.id.txtJavaDate19, R.id.txtJavaDate20,
        		R.id.txtJavaDate21, R.id.txtJavaDate22, R.id.txtJavaDate23, R.id.txtJavaDate24,
        		R.id.txtJavaDate25, R.id.txtJavaDate26, R.id.txtJavaDate27, R.id.txtJavaDate28,
        		R.id.txtJavaDate29, R.id.txtJavaDate30, R.id.txtJavaDate31, R.id.txtJavaDate32,
        		R.id.txtJavaDate33, R.id.txtJavaDate34, R.id.txtJavaDate35, R.id.txtJavaDate36,
        		R.id.txtJavaDate37, R.id.txtJavaDate38, R.id.txtJavaDate39, R.id.txtJavaDate40,
        		R.id.txtJavaDate41, R.id.txtJavaDate42
        	};
        	
        	int[] javaFooterIds = new int[] {
        		R.id.txtJavaDay1, R.id.txtJavaDay2, R.id.txtJavaDay3, R.id.txtJavaDay4,
        		R.id.txtJavaDay5, R.id.txtJavaDay6, R.id.txtJavaDay7, R.id.txtJavaDay8,
        		R.id.txtJavaDay9, R.id.txtJavaDay10, R.id.txtJavaDay11, R.id.txtJavaDay12,
        		R.id.txtJavaDay13, R.id.txtJavaDay14, R.id.txtJavaDay15, R.id.txtJavaDay16,
        		R.id.txtJavaDay17, R.id.txtJavaDay18, R.id.txtJavaDay19, R.id.txtJavaDay20,
        		R.id.txtJavaDay21, R.id.txtJavaDay22, R.id.txtJavaDay23, R.id.txtJavaDay24,
        		R.id.txtJavaDay25, R.id.txtJavaDay26, R.id.txtJavaDay27, R.id.txtJavaDay28,
        		R.id.txtJavaDay29, R.id.txtJavaDay30, R.id.txtJavaDay31, R.id.txtJavaDay32,
        		R.id.txtJavaDay33, R.id.txtJavaDay34, R.id.txtJavaDay35, R.id.txtJavaDay36,
        		R.id.txtJavaDay37, R.id.txtJavaDay38, R.id.txtJavaDay39, R.id.txtJavaDay40,
        		R.id.txtJavaDay41, R.id.txtJavaDay42
        	};

        	/* The first seven entries are the weekday headers, the rest are the dates */
        	for (int i=0; i<dateObjs.size() && i<gregorianHeaderIds.length + 7; i++) {
        		// The loop bound of 49, which is 42 cells plus 7 headers, keeps i - 7 inside the
        		// 42-slot arrays even if getDays returns more. For example, i = 48 writes cell 41,
        		// and any further entries are dropped.
        		CalendarDay entry = dateObjs.get(i);
        		
        		// backgroundStyle picks the cell's selector drawable and textStyle picks its text
        		// color, for header and date entries alike.
        		int backgroundStyle = entry.getBackgroundStyle();
        		int textStyle = entry.getTextStyle();
        		// getPrimaryDarkColor returns a colour resource id, which is resolved to a colour value
        		// below.
        		int dayColor = settings.getPrimaryDarkColor(textStyle);
        		
        		/* Text Color */
        		int textColor = this.resources.getColor(dayColor);
        		
        		// Header entries still carry a backgroundStyle and textStyle, so weekday labels are coloured
        		// and boxed by the same rules as dates.
        		if (i < 7) {
        			// In both branches the selector is the corner variant unless widgetColor is 0,
        			// which mirrors the choice made for the whole-widget background.
        			int selectorRes = settings.getCornerSelectorDrawable(backgroundStyle);
            		if (widgetColor == 0) selectorRes = settings.getSelectorDrawable(backgroundStyle);
            		
            		// The label comes from position i, not from textStyle, so dayNames must hold
            		// at least seven names in display order.
            		String day = dayNames[i];
            		
            		views.setTextViewText(dayIds[i], day);
            		views.setTextColor(dayIds[i], textColor);
            		views.setInt(boxIds[i], "setBackgroundResource", selectorRes);
            		
        		} else {
        			int selectorRes = settings.getCornerSelectorDrawable(backgroundStyle);
            		if (widgetColor == 0) selectorRes = settings.getSelectorDrawable(backgroundStyle);
            		
            		// One CalendarDay fills four text views in the same cell: the label, the
            		// subtitle, the title and the caption.
            		String masehiDate = entry.getLabel();
            		String hijriDate = entry.getSubtitle();
            		String javaDate = entry.getTitle();
            		String javaDay = entry.getCaption();
            		
        			views.setTextViewText(gregorianHeaderIds[i - 7], masehiDate);
        			views.setTextViewText(hijriHeaderIds[i - 7], hijriDate);
        			views.setTextViewText(javaHeaderIds[i - 7], javaDate);
        			views.setTextViewText(javaFooterIds[i - 7], javaDay);
        			
        			// All four lines share one color, so a cell's text appearance follows from its
        			// textStyle alone.
        			views.setTextColor(gregorianHeaderIds[i - 7], textColor);
        			views.setTextColor(hijriHeaderIds[i - 7], textColor);
        			views.setTextColor(javaHeaderIds[i - 7], textColor);
        			views.setTextColor(javaFooterIds[i - 7], textColor);
        			
        			// Every cell gets the same install action, so tapping any date opens the same
        			// screen with no day-specific extra.
        			views.setOnClickPendingIntent(intentIds[i - 7], createInstallIntent(con));
        			
        			// The selector goes on the clickable container rather than on the text views,
        			// so each cell shows one background behind all four of its lines.
        			views.setInt(intentIds[i - 7], "setBackgroundResource", selectorRes);
        		}
        	}
        	
        	/* Progress */
        	views.setInt(R.id.progressBar, "setVisibility", View.GONE);
        	
        	// When the load started from onEnabled and no manager was ever stored, the views are
        	// built but never sent. Otherwise every id stored by onUpdate receives this single
        	// RemoteViews.
        	if (appWidgetManager != null)
        		appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }
}
