/*
 * Shows a list of ListItem settings in a RecyclerView with one card layout for every row. Each
 * card holds an icon, a bold title, a regular description, a label built from the caption_current
 * string and the item's extra value. The constructor loads regular and bold typefaces from the
 * CalendarSettings font paths once, so binds reuse them. onCreateViewHolder delegates to
 * createHolder, and onBindViewHolder fills the holder and sends row clicks, with the bound
 * setting, to the ImageDataListener when one was given.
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
import com.calvilin.calendar.main.model.ListItem;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class SettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is kept by reference, and its size is the item count.
     */
    private final ArrayList<ListItem> settings;
    private final ImageDataListener listener;
    private Typeface regularTypeface;
    private Typeface boldTypeface;
    private CalendarSettings preferences;

    public SettingAdapter(Context context, ArrayList<ListItem> settings, ImageDataListener listener) {
        this.settings = settings;
        this.listener = listener;
        preferences = new CalendarSettings(context);

        FontLoader fontLoader = new FontLoader(context);
        regularTypeface = fontLoader.loadTypeface(preferences.getFontNormalPath());
        boldTypeface = fontLoader.loadBoldTypeface(preferences.getFontBoldPath());
    }

    /**
     * viewType is passed through by onCreateViewHolder. With only one layout, it is not
     * used.
     */
    public SettingItemHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_setting, parent, false);

        return new SettingItemHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return this.settings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final SettingItemHolder itemHolder = (SettingItemHolder) holder;

        // A position at or past the end of the list leaves the row INVISIBLE, so it keeps its
        // space. Its texts and listener stay as a previous bind left them.
        if (i < this.settings.size()) {
            // The label is the caption_current string plus a colon, so a caption of "Current"
            // shows "Current:".
            String labelValue = preferences.getString("caption_current") + ":";
            // The holder keeps the item so the click listener sends the setting that was bound
            // last.
            itemHolder.setting = this.settings.get(i);
            itemHolder.iconView.setImageResource(this.settings.get(i).getIcon());
            itemHolder.titleView.setText(this.settings.get(i).getTitle());
            itemHolder.descriptionView.setText(this.settings.get(i).getSubtitle());
            itemHolder.labelView.setText(labelValue);
            itemHolder.valueView.setText(this.settings.get(i).getExtra());

            // The title and value use the bold face with BOLD style, while the description and
            // label use the regular face.
            itemHolder.titleView.setTypeface(boldTypeface, Typeface.BOLD);
            itemHolder.descriptionView.setTypeface(regularTypeface);

            itemHolder.labelView.setTypeface(regularTypeface);
            itemHolder.valueView.setTypeface(boldTypeface, Typeface.BOLD);

            // Override onClick for extra buttons.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener, a row click does nothing.
                    if (listener != null) {
                        listener.onSettingClick(view, itemHolder.setting);
                    }
                }
            });

            // Reset to visible because a recycled holder may have been hidden by the else branch.
            itemHolder.settingLayout.setVisibility(View.VISIBLE);
        } else {
            itemHolder.settingLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * This inner class is not static. The enclosing adapter reads its private fields directly,
     * which Java allows for nested classes.
     */
    public class SettingItemHolder extends RecyclerView.ViewHolder {
        private final View itemView;
        private final TextView labelView;
        private final TextView valueView;
        private final TextView titleView;
        private final TextView descriptionView;
        private final RelativeLayout settingLayout;
        private final ImageView iconView;
        private ListItem setting;

        public SettingItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.settingLayout = (RelativeLayout) itemView.findViewById(R.id.cardSettingItem);
            this.titleView = (TextView) itemView.findViewById(R.id.tvwTitle);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvwDescription);
            this.labelView = (TextView) itemView.findViewById(R.id.tvwLabelValue);
            this.valueView = (TextView) itemView.findViewById(R.id.tvwValue);
            this.iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
        }

        @Override
        public String toString() {
            // Appends the row's title text to the default description.
            return super.toString() + " '" + this.titleView.getText() + "'";
        }
    }
}
