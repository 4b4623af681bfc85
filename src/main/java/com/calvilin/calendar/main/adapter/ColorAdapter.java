/*
 * Lists colour choices, each with an icon and a title in the bold font, and reports a tap on a row
 * to the ImageDataListener as a theme click carrying that row's DayItem. Rows whose item has a
 * selected flag of 1 are drawn highlighted.
 */
package com.calvilin.calendar.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.model.DayItem;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<DayItem> colors;
    private final ImageDataListener listener;
    private Context context;
    private Typeface typeface;

    /**
     * The list is kept by reference, so changes made by the caller show after the caller notifies
     * the adapter.
     */
    public ColorAdapter(Context context, ArrayList<DayItem> colors, ImageDataListener listener) {
        this.colors = colors;
        this.listener = listener;
        this.context = context;

        CalendarSettings settings = new CalendarSettings(context);
        typeface = new FontLoader(context).loadBoldTypeface(settings.getFontBoldPath());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createColorViewHolder(parent, viewType);
    }

    /**
     * Every position uses the same card_color layout, whatever the view type.
     */
    public ColorViewHolder createColorViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.colors.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ColorViewHolder colorHolder = (ColorViewHolder) holder;
        // The holder's item is replaced on every bind, so a recycled holder reports the item it
        // now shows, not the first one it was bound to.
        colorHolder.color = colors.get(position);
        colorHolder.colorImage.setImageResource(colors.get(position).getIcon());
        colorHolder.titleView.setText(colors.get(position).getTitle());
        colorHolder.titleView.setTypeface(typeface, Typeface.BOLD);

        colorHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The click sends the holder's current item, not a position, so it reports the
                    // item bound at tap time.
                    listener.onThemeClick(v, colorHolder.color);
                }
            }
        });

        // getSelectedFlag() of 1 marks the highlighted row with a dark background and white text. Every
        // other value restores the default look, which recycled holders need.
        if (colors.get(position).getSelectedFlag() == 1) {
            colorHolder.rowView.setBackgroundResource(R.color.grey_primary_dark);
            colorHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
        } else {
            colorHolder.rowView.setBackgroundResource(R.drawable.selector_white_line_bottom);
            colorHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTextBlack));
        }
    }

    /**
     * Public so callers of createColorViewHolder can use the returned type.
     */
    public class ColorViewHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final RelativeLayout rowView;
        private final ImageView colorImage;
        private final TextView titleView;
        public DayItem color;

        public ColorViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            rowView = (RelativeLayout) itemView.findViewById(R.id.relRowColor);
            colorImage = (ImageView) itemView.findViewById(R.id.imgColor);
            titleView = (TextView) itemView.findViewById(R.id.tvwTitle);
        }

        @Override
        public String toString() {
            // Adds the shown title to the default text to make holders easy to tell apart in logs.
            return super.toString() + " '" + titleView.getText() + "'";
        }
    }
}
