/*
 * Feeds a RecyclerView with a flat list of ListItemInfo rows, where each row's getRowIndex value
 * picks its layout: 0 gives a coloured header card and any other value gives a date-and-event
 * card. The constructor reads the font paths from CalendarSettings once and loads both typefaces,
 * so every bind reuses the same Typeface objects instead of loading fonts per row. getItemViewType
 * feeds onCreateViewHolder, which inflates the matching holder. onBindViewHolder then casts the
 * holder by the same type and fills it from the item at that position.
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
import com.calvilin.paging.ListItemInfo;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class DailyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The caller's list is kept by reference, and its size and order define the adapter positions.
     */
    private ArrayList<ListItemInfo> items;
    private Typeface itemTypeface;
    private Typeface headerTypeface;
    private CalendarSettings preferences;

    public DailyAdapter(Context context, ArrayList<ListItemInfo> items) {
        this.items = items;
        preferences = new CalendarSettings(context);

        FontLoader fontLoader = new FontLoader(context);
        itemTypeface = fontLoader.loadTypeface(preferences.getFontNormalPath());
        headerTypeface = fontLoader.loadBoldTypeface(preferences.getFontBoldPath());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row index doubles as the view type, and only 0 and 1 are bound. A value such as 2
        // gets an item layout from onCreateViewHolder, but onBindViewHolder leaves it unfilled.
        return this.items.get(position).getRowIndex();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == 0) {
            DailyHeaderHolder headerHolder = (DailyHeaderHolder) holder;

            // Get element from your dataset at this position and replace the contents of the view
            ListItemInfo itemInfo = this.items.get(position);
            String header = itemInfo.getTitle();
            // The column index chooses the header colour: getPrimaryColor maps it to a resource
            // id, which is used as the card background.
            int dayIndex = itemInfo.getColumnIndex();
            int colorPrimaryRes = preferences.getPrimaryColor(dayIndex);

            headerHolder.cardLayout.setBackgroundResource(colorPrimaryRes);

            // Passing Typeface.BOLD asks the view for bold style on top of the loaded bold face.
            headerHolder.headerView.setTypeface(headerTypeface, Typeface.BOLD);
            headerHolder.headerView.setText(header);
        } else if (viewType == 1) {
            DailyItemHolder itemHolder = (DailyItemHolder) holder;

            // Get element from your dataset at this position and replace the contents of the view
            ListItemInfo rowInfo = this.items.get(position);
            String date = rowInfo.getTitle();
            String event = rowInfo.getSubtitle();

            // Visibility and background are set on every bind because RecyclerView reuses holders,
            // and a reused view would otherwise keep its earlier state.
            itemHolder.cardLayout.setVisibility(View.VISIBLE);
            itemHolder.cardLayout.setBackgroundResource(R.drawable.selector_white_line_bottom);
            itemHolder.dateView.setTypeface(itemTypeface);
            itemHolder.infoView.setTypeface(itemTypeface);

            itemHolder.dateView.setText(date);
            itemHolder.infoView.setText(event);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_daily_header, parent, false);
            holder = new DailyHeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_daily_item, parent, false);
            holder = new DailyItemHolder(itemView);
        }
        return holder;
    }

    /**
     * Caches the header text view and its card container, found once when the holder is created so
     * that binding does no view lookups.
     */
    private static class DailyHeaderHolder extends RecyclerView.ViewHolder {
        final RelativeLayout cardLayout;
        final TextView headerView;

        private DailyHeaderHolder(View itemView) {
            super(itemView);
            this.headerView = (TextView) itemView.findViewById(R.id.tvwHeader);
            this.cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardItem);
        }
    }

    private static class DailyItemHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view that was passed to the superclass constructor.
         */
        final View itemView;
        final RelativeLayout cardLayout;
        final TextView dateView;
        final TextView infoView;

        private DailyItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardItem);
            this.dateView = (TextView) itemView.findViewById(R.id.tvwDate);
            this.infoView = (TextView) itemView.findViewById(R.id.tvwInfo);
        }
    }
}
