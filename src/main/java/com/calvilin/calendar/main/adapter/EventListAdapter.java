/*
 * Shows a mixed list of section headers and holiday rows built from ReportPage entries. Each
 * entry's page number picks its row type: 0 is a header and 1 is a holiday row. A header shows the
 * detail's remark on a background colour that CalendarSettings picks from the entry's total count.
 * A holiday row shows the detail's owner in the date field and the remark in the info field.
 */
package com.calvilin.calendar.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.paging.ReportPage;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ReportPage> holidays;
    private Typeface regularFont;
    private Typeface boldFont;
    private CalendarSettings settings;

    /**
     * Loads both fonts once, so binding rows does not read font files again.
     */
    public EventListAdapter(Context context, ArrayList<ReportPage> holidays) {
        this.holidays = holidays;

        settings = new CalendarSettings(context);
        FontLoader loader = new FontLoader(context);
        regularFont = loader.loadTypeface(settings.getFontNormalPath());
        boldFont = loader.loadBoldTypeface(settings.getFontBoldPath());
    }

    @Override
    public int getItemViewType(int position) {
        ReportPage page = holidays.get(position);
        // The page number is used directly as the view type, so any value other than 0 gets a
        // holiday holder in onCreateViewHolder.
        return page.getPageNumber();
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int listType = getItemViewType(position);
        if (listType == 0) {
            ReportPage page = holidays.get(position);
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            String title = page.getDetail().getRemark();
            // Here the total count acts as a colour selector for the header background, not as a
            // count.
            int selector = page.getTotalCount();
            int primaryColor = settings.getPrimaryColor(selector);

            headerHolder.cardItem.setBackgroundResource(primaryColor);
            headerHolder.headerView.setTypeface(boldFont, Typeface.BOLD);

            headerHolder.headerView.setText(title);
        } else if (listType == 1) {
            // Every holiday row gets the white selector and is made visible, which resets recycled
            // holders.
            HolidayViewHolder viewHolder = (HolidayViewHolder) holder;
            DetailRecord record = holidays.get(position).getDetail();

            String remark = record.getRemark();

            viewHolder.cardItem.setVisibility(View.VISIBLE);
            viewHolder.cardItem.setBackgroundResource(R.drawable.selector_white_line_bottom);
            viewHolder.dateView.setTypeface(regularFont);
            viewHolder.infoView.setTypeface(regularFont);

            // The date field shows the record's owner text, with no date formatting here.
            viewHolder.dateView.setText(record.getOwner());
            viewHolder.infoView.setText(remark);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only type 0 inflates the header layout; every other type gets the holiday layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_holiday_header, parent, false);
            holder = new EventListAdapter.HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_holiday_item, parent, false);

            holder = new EventListAdapter.HolidayViewHolder(view);
        }

        return holder;
    }

    /**
     * Holds the header text and the layout that takes the header colour.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView headerView;
        final RelativeLayout cardItem;

        private HeaderViewHolder(View headerView) {
            super(headerView);

            this.headerView = (TextView) headerView.findViewById(R.id.tvwHeader);
            this.cardItem = (RelativeLayout) headerView.findViewById(R.id.cardItem);
        }
    }

    /**
     * Holds a holiday row's container and its two text fields.
     */
    private static class HolidayViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final RelativeLayout cardItem;
        final TextView dateView;
        final TextView infoView;

        private HolidayViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            cardItem = (RelativeLayout) itemView.findViewById(R.id.cardItem);
            dateView = (TextView) itemView.findViewById(R.id.tvwDate);
            infoView = (TextView) itemView.findViewById(R.id.tvwInfo);
        }
    }
}
