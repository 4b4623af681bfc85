/*
 * Binds the month grid cells from CalendarData to a seven-column RecyclerView. The first seven
 * positions are weekday headers and every later position is a date cell. Colours come from each
 * day's text style and background style through CalendarSettings. A day's flags value of 1
 * replaces the normal selector with the brown one. Taps on date cells go to the DateSelectListener
 * with the cell record's id, which is how MensActivity learns which date was picked.
 */
package com.calvilin.calendar.main.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.listener.DateSelectListener;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class CalendarGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The medium day names, indexed by header position 0 to 6.
     */
    private String[] dayNames;
    /**
     * The adapter shares this list with its caller, so flag changes the caller makes appear on the
     * next refresh.
     */
    private ArrayList<CalendarDay> days;
    private DateSelectListener listener;
    private Resources resources;
    private CalendarSettings settings;
    private Typeface typeface;
    private Typeface boldTypeface;

    /**
     * Fonts and day names are loaded once here, not on every bind.
     */
    public CalendarGridAdapter(Context context, CalendarData data, DateSelectListener inListener) {
        this.listener = inListener;
        settings = new CalendarSettings(context);
        dayNames = settings.getDayNamesMedium();
        days = data.getDays();
        resources = context.getResources();

        FontLoader loader = new FontLoader(context);
        typeface = loader.loadTypeface(settings.getFontNormalPath());
        boldTypeface = loader.loadBoldTypeface(settings.getFontBoldPath());
    }

    @Override
    public int getItemViewType(int position) {
        // For example, position 3 is a header showing dayNames[3], and position 7 is the first
        // date cell.
        return position < 7 ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // The count includes the seven header cells, so a list holding only headers shows one row
        // and no dates.
        return days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);

        // Header cells and date cells both read their colours from the CalendarDay at this
        // position, so the day list must hold entries for the header positions too.
        CalendarDay day = days.get(position);
        ReportEntry record = day.getRecord();
        int backgroundStyle = day.getBackgroundStyle();
        int textStyle = day.getTextStyle();
        // Text colour follows the day's getTextStyle. Backgrounds and selectors follow
        // getBackgroundStyle.
        int colorRes = settings.getPrimaryDarkColor(textStyle);
        int colorValue = resources.getColor(colorRes);

        if (viewType == 0) {
            DayViewHolder dayView = (DayViewHolder) holder;
            // Header cells use a light background colour chosen by the day's background style, not
            // a selector drawable.
            int backRes = settings.getPrimaryLightColor(backgroundStyle);
            dayView.text.setText(dayNames[position]);
            dayView.text.setTypeface(boldTypeface, Typeface.BOLD);
            dayView.layout.setBackgroundResource(backRes);
            dayView.text.setTextColor(colorValue);
        } else {
            DateViewHolder dateView = (DateViewHolder) holder;
            int selectorRes = settings.getSelectorDrawable(backgroundStyle);
            // The four text fields take the day's label, title, subtitle and caption in turn, each
            // formatted by whatever built CalendarData.
            String masehiDateValue = day.getLabel();
            String hijriDateValue = day.getSubtitle();
            String javaDateValue = day.getTitle();
            String javaDayValue = day.getCaption();

            int flags = day.getFlags();
            // Flag 1, set by MensActivity for the chosen or stored first day, replaces the style's
            // selector with the brown one.
            if (flags == 1) {
                selectorRes = R.drawable.selector_brown;
            }

            dateView.cardView.setBackgroundResource(selectorRes);
            dateView.masehiDate.setTextColor(colorValue);
            dateView.javaDate.setTextColor(colorValue);
            dateView.hijriDate.setTextColor(colorValue);
            dateView.javaDay.setTextColor(colorValue);

            dateView.masehiDate.setTypeface(boldTypeface, Typeface.BOLD);
            dateView.javaDate.setTypeface(typeface);
            dateView.hijriDate.setTypeface(typeface);
            dateView.javaDay.setTypeface(typeface);

            dateView.masehiDate.setText(masehiDateValue);
            dateView.javaDate.setText(javaDateValue);
            dateView.hijriDate.setText(hijriDateValue);
            dateView.javaDay.setText(javaDayValue);
            // Leave flag 1 shows the red circle. Any other value hides it, which also resets
            // recycled holders.
            if (day.getLeaveFlag() == 1) {
                dateView.leaveCircle.setVisibility(View.VISIBLE);
                int circleRes = R.drawable.circle_red;
                dateView.leaveCircle.setBackgroundResource(circleRes);
            } else {
                dateView.leaveCircle.setVisibility(View.GONE);
            }

            // A plain click is reported through onDateClick with the record id. A day without
            // a record reports nothing.
            dateView.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && record != null) {
                        long key = record.getId();
                        listener.onDateClick(v, key);
                    }
                }
            });
        }
    }

    /**
     * Picks the layout from the type getItemViewType returns, so each position gets the matching
     * holder cast in onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View dayView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_day_item, parent, false);
            return new DayViewHolder(dayView);
        } else {
            View dateView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_date_item, parent, false);
            return new DateViewHolder(dateView);
        }
    }

    /**
     * Holds the weekday name text and its container, whose background gets the light colour.
     */
    private static class DayViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final TextView text;

        private DayViewHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.txtItem);
            layout = (LinearLayout) view.findViewById(R.id.linDay);
        }
    }

    /**
     * Holds the date cell views. The note and notification images are looked up but not changed by
     * this adapter.
     */
    private static class DateViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout cardView;
        final LinearLayout dateLayout;
        final View itemView;
        final ImageView noteImage;
        final ImageView notificationImage;
        final TextView masehiDate;
        final TextView hijriDate;
        final TextView javaDate;
        final TextView javaDay;
        final TextView leaveCircle;

        private DateViewHolder(View view) {
            super(view);
            this.itemView = view;
            cardView = (FrameLayout) view.findViewById(R.id.cardDateItem);

            masehiDate = (TextView) view.findViewById(R.id.txtMasehiDate);
            hijriDate = (TextView) view.findViewById(R.id.txtHijriDate);
            javaDate = (TextView) view.findViewById(R.id.txtJavaDate);
            javaDay = (TextView) view.findViewById(R.id.txtJavaDay);

            leaveCircle = (TextView) view.findViewById(R.id.txtCircleLeave);

            notificationImage = (ImageView) view.findViewById(R.id.imgNotification);
            noteImage = (ImageView) view.findViewById(R.id.imgNote);

            dateLayout = (LinearLayout) view.findViewById(R.id.linDate);
        }
    }
}
