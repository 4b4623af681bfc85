/*
 * Turns the days of a CalendarData into a flat list of report pages on a background thread and
 * hands it to a listener on the UI thread. The days are taken in the constructor, doInBackground
 * calls collectEvents, and onPostExecute delivers the pages through onHolidaysLoaded.
 */
package com.calvilin.calendar.main.detail;

import android.os.AsyncTask;

import com.calvilin.calendar.main.listener.CalendarResultListener;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.paging.ReportPage;

import java.util.ArrayList;

public class ScheduleListTask extends AsyncTask<String, Void, ArrayList<ReportPage>> {
    private ArrayList<CalendarDay> items;
    private CalendarResultListener listener;


    public ScheduleListTask(CalendarData data) {
        this.items = data.getDays();
    }



    /**
     * Makes one page per event, in day order and then event order, pairing the day's record with
     * the event and page number 1. Events whose holiday type is 18000 are left out, and days with
     * a null or empty event list add nothing.
     */
    protected final ArrayList<ReportPage> collectEvents(String... entries)
    {
        ArrayList<ReportPage> result = new ArrayList<ReportPage>();
        ArrayList<DetailRecord> events;
        ReportPage page;

        for (CalendarDay item : this.items)
        {
            events = item.getEvents();

            if (events!=null) {
                if (events.size() > 0) {
                    for (DetailRecord event : events) {
                        if (event.getHolidayType() != 18000) {
                            page = new ReportPage();
                            page.setEntry(item.getRecord());
                            page.setDetail(event);
                            page.setPageNumber(1);

                            result.add(page);
                        }
                    }
                }
            }
        }
        return result;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(ArrayList<ReportPage> result) {
        deliverResult(result);
    }

    public void setListener(CalendarResultListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is delivered when no listener has been set.
     */
    protected void deliverResult(ArrayList<ReportPage> result) {
        super.onPostExecute(result);

        if(listener != null) {
            listener.onHolidaysLoaded(result);
        }

    }

    @Override
    protected ArrayList<ReportPage> doInBackground(String... items) {
        return collectEvents(items);
    }
}
