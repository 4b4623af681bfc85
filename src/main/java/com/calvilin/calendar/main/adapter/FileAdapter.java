/*
 * Lists FileItem entries in a RecyclerView as either coloured section headers or file rows, with
 * each item's getPathType choosing the view type: 0 for a header, anything else for a file row.
 * The font paths from CalendarSettings are loaded into a regular and a bold typeface once in the
 * constructor, and the fontLoader field is kept for loading a .ttf file's own face while binding.
 * Binding a file row builds its title and description, sets the play button's icon and visibility,
 * and applies colours for selected state first and then for enabled state. For image files it also
 * starts a BitmapLoadTask on the row icon. Row clicks and play button clicks go to the
 * ImageDataListener when one was given.
 */
package com.calvilin.calendar.main.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.detail.BitmapLoadTask;
import com.calvilin.calendar.main.listener.ImageDataListener;
import com.calvilin.calendar.main.model.FileItem;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.ui.FontLoader;

import java.util.ArrayList;

public class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for colour lookups through its resources and for constructing each BitmapLoadTask.
     */
    private Context context = null;
    private final ArrayList<FileItem> items;
    private final ImageDataListener listener;
    private Typeface boldTypeface;
    private Typeface regularTypeface;
    private CalendarSettings preferences;
    /**
     * Loads a TrueType file's own face so that row's title can preview it.
     */
    private FontLoader fontLoader;

    public FileAdapter(Context context, ArrayList<FileItem> items, ImageDataListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        preferences = new CalendarSettings(context);

        FontLoader fontLoader = new FontLoader(context);
        this.fontLoader = new FontLoader(context);
        regularTypeface = fontLoader.loadTypeface(preferences.getFontNormalPath());
        boldTypeface = fontLoader.loadBoldTypeface(preferences.getFontBoldPath());
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getPathType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);

        if (itemViewType == 0) {
            FileHeaderHolder headerHolder = (FileHeaderHolder) holder;

            // Get element from your dataset at this position and replace the contents of the view
            FileItem item = this.items.get(position);

            String header = item.getTitle();
            // The item's colour index picks the header background through getPrimaryColor, the
            // same way the daily list does.
            int index = item.getColorIndex();
            int colorPrimaryRes = preferences.getPrimaryColor(index);

            headerHolder.cardLayout.setBackgroundResource(colorPrimaryRes);

            headerHolder.headerView.setTypeface(boldTypeface, Typeface.BOLD);
            headerHolder.headerView.setText(header);
        } else {
            final FileItemHolder itemHolder = (FileItemHolder) holder;

            // The holder keeps the bound item, and the click listeners below read it from the
            // holder at click time.
            itemHolder.item = this.items.get(position);

            String extension = itemHolder.item.getExtension();
            // Both fontPath and description start as the file path. With no duration, the path stays as
            // the description.
            String fontPath = itemHolder.item.getPath();
            String description = itemHolder.item.getPath();
            String fileName = itemHolder.item.getTitle();

            int iconIndex = itemHolder.item.getDisplayType();
            int playState = itemHolder.item.getPlayState();
            boolean isHiddenPlayButton = itemHolder.item.isPreviewable();
            String displayName = itemHolder.item.getLabel();
            String duration = itemHolder.item.getDuration();
            String bitrate = itemHolder.item.getBitrate();

            // A null or empty label falls back to the file title.
            if (displayName == null || displayName.length() <= 0) {
                displayName = fileName;
            }

            // A non-empty duration replaces the path as the description.
            if (duration != null && duration.length() > 0) {
                description = "Duration: " + duration;
            }

            if (bitrate != null && bitrate.length() > 0) {
                // bitrate must be a decimal integer string, or parseInt throws
                // NumberFormatException. Integer division gives whole kbps, so "128999" becomes
                // 128. The text is appended to the duration text, or to the path when there is no
                // duration. For example, duration "3:20" with bitrate "128000" gives "Duration:
                // 3:20 | Bitrates: 128kbps".
                int kbps = Integer.parseInt(bitrate) / 1000;
                description += " | " + "Bitrates: " + kbps + "kbps";
            }

            itemHolder.titleView.setText(displayName);
            itemHolder.descriptionView.setText(description);

            // The play button is shown only when isPreviewable returned false. Otherwise it is
            // GONE and takes no space in the layout.
            if (!isHiddenPlayButton) {
                itemHolder.playButton.setVisibility(View.VISIBLE);
            } else {
                itemHolder.playButton.setVisibility(View.GONE);
            }

            // State 1 shows a pause icon, 9 shows the black overflow icon and any other value
            // shows the play icon. The enabled check further down may switch the overflow icon to
            // white.
            if (playState == 1) {
                itemHolder.playButton.setImageResource(android.R.drawable.ic_media_pause);
            } else if (playState == 9) {
                itemHolder.playButton.setImageResource(R.mipmap.ic_menu_verflow_black);
            } else {
                itemHolder.playButton.setImageResource(android.R.drawable.ic_media_play);
            }

            // The bold face is set first, and a .ttf file then replaces it with a face loaded from
            // its own path, so the title previews that font.
            itemHolder.titleView.setTypeface(boldTypeface, Typeface.BOLD);

            if (extension != null) {
                // The extension is lowercased, so the match is case-insensitive; a null or empty
                // extension skips the preview.
                extension = extension.toLowerCase();

                if (extension.length() > 0) {
                    if (extension.equals("ttf")) {
                        // Preview the font file itself on the title.
                        Typeface tf = fontLoader.loadBoldTypeface(fontPath);
                        itemHolder.titleView.setTypeface(tf);
                    }
                }
            }

            itemHolder.descriptionView.setTypeface(regularTypeface);

            // Override onClick for extra buttons.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFileItemClick(view, itemHolder.item);
                    }
                }
            });

            // The play listener passes the position captured at this bind, while the item comes
            // from the holder at click time. Each bind attaches fresh listeners, which replace any
            // left by an earlier item this recycled holder showed.
            itemHolder.playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onFilePlayClick(view, itemHolder.item, position);
                    }
                }
            });

            // Made visible on every bind so that a reused holder always shows its row.
            itemHolder.settingLayout.setVisibility(View.VISIBLE);

            // Show extra icons to highlight list item.
            if (itemHolder.item.isSelected()) {
                // Selected rows get the primary light colour as background, and unselected rows
                // get the white bottom-line selector. Both use the black icon and black text.
                int lightIconRes = preferences.getBlackIcon(iconIndex);
                int colorPrimaryLightRes = preferences.getCurrentPrimaryLightColor();

                itemHolder.iconView.setImageResource(lightIconRes);
                itemHolder.settingLayout.setBackgroundResource(colorPrimaryLightRes);

                itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTextBlack));
                itemHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.colorTextBlack));

                if (playState == 9) {
                    itemHolder.playButton.setImageResource(R.mipmap.ic_menu_verflow_black);
                }
            } else {
                int iconRes = preferences.getBlackIcon(iconIndex);
                itemHolder.iconView.setImageResource(iconRes);
                itemHolder.settingLayout.setBackgroundResource(R.drawable.selector_white_line_bottom);

                itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTextBlack));
                itemHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.colorTextBlack));

                if (playState == 9) {
                    itemHolder.playButton.setImageResource(R.mipmap.ic_menu_verflow_black);
                }
            }

            // This check runs after the selection branch, so an enabled row ends up with the white
            // icon, the normal selector background and white text whatever its selection. In state
            // 9 it also gets the white overflow icon.
            if (itemHolder.item.isEnabled()) {
                int iconRes = preferences.getWhiteIcon(iconIndex);
                int normalDrawableRes = preferences.getNormalSelectorDrawable();

                itemHolder.iconView.setImageResource(iconRes);
                itemHolder.settingLayout.setBackgroundResource(normalDrawableRes);

                itemHolder.titleView.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
                itemHolder.descriptionView.setTextColor(context.getResources().getColor(R.color.colorTextWhite));

                if (playState == 9) {
                    itemHolder.playButton.setImageResource(R.mipmap.ic_menu_verflow_white);
                }
            }

            // Show image into icon.
            if (extension != null) {
                extension = extension.toLowerCase();

                if (extension.length() > 0) {
                    // For jpg, jpeg, bmp, png and gif files, a BitmapLoadTask is started with the
                    // icon view and the file path, after the icon resource above has already been
                    // set.
                    if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("bmp") ||
                        extension.equals("png") || extension.equals("gif")) {
                        String path = itemHolder.item.getPath();
                        new BitmapLoadTask(this.context, itemHolder.iconView).execute(new String[] {path});
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View type 0 gives a header, and anything else gives a file row.
        if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_daily_header, parent, false);
            holder = new FileHeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_file, parent, false);
            holder = new FileItemHolder(itemView);
        }
        return holder;
    }

    /**
     * Unlike the header holder, this class is not static. Its item is reassigned on each bind and
     * read by the click listeners.
     */
    private class FileItemHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final TextView titleView;
        public final TextView descriptionView;
        public final RelativeLayout settingLayout;
        public final ImageView iconView;
        public final ImageButton playButton;
        public FileItem item;

        public FileItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.settingLayout = (RelativeLayout) itemView.findViewById(R.id.cardSettingItem);
            this.titleView = (TextView) itemView.findViewById(R.id.tvwTitle);
            this.descriptionView = (TextView) itemView.findViewById(R.id.tvwDescription);
            this.iconView = (ImageView) itemView.findViewById(R.id.imgIcon);
            this.playButton = (ImageButton) itemView.findViewById(R.id.btnPlay);
        }

        @Override
        public String toString() {
            // Appends the title text currently shown on the row to the default description.
            return super.toString() + " '" + this.titleView.getText() + "'";
        }
    }

    /**
     * Uses the header layout shared with the daily list and finds the header text and card
     * container once.
     */
    private static class FileHeaderHolder extends RecyclerView.ViewHolder {
        final RelativeLayout cardLayout;
        final TextView headerView;

        public FileHeaderHolder(View itemView) {
            super(itemView);
            this.headerView = (TextView) itemView.findViewById(R.id.tvwHeader);
            this.cardLayout = (RelativeLayout) itemView.findViewById(R.id.cardItem);
        }
    }
}
