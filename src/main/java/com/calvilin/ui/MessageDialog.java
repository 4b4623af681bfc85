/*
 * Wraps an AlertDialog with a custom title bar, an inflated content layout and a set of footer
 * buttons picked by a numeric mode, and reports clicks as integer result codes. The constructor
 * stores its arguments and builds the dialog at once, so layout, mode and typefaces are fixed from
 * then on, and show and dismiss only toggle visibility. Footer buttons and the close button reach
 * the callback through sendResult with the dialog type attached. The three title buttons go to a
 * separate button listener.
 */
package com.calvilin.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.callback.RangeChangeListener;

public class MessageDialog {

    private int iconResId;
    private String title;
    private String message;
    /**
     * Inflated from layoutResId while the dialog is built. Callers fetch it with getContentView to
     * fill or read their own widgets.
     */
    private View contentView;
    private ImageButton closeButton;
    private int layoutResId;
    /**
     * Selects the footer buttons in createBuilder. Values other than 0 to 8 and 10 add no footer
     * buttons.
     */
    private int buttonMode;
    /**
     * Sent back with every result, so one callback can tell several dialogs apart.
     */
    private int dialogType;
    private Typeface messageTypeface;
    private Context context;
    private Typeface titleTypeface;
    /**
     * Receives footer and close-button results; title-button clicks go to buttonListener instead.
     */
    private RangeChangeListener callback;
    private Resources resources;
    private boolean confirmed;
    /**
     * Starts false, and the dialog is built inside the constructor, so the close button starts
     * hidden until setCloseVisible(true) is called.
     */
    private boolean closeVisible;
    /**
     * Assigned only after createBuilder returns. The click handlers read it later, once the dialog
     * is on screen.
     */
    private AlertDialog dialog;
    private RangeChangeListener buttonListener;

    public MessageDialog(Context context, int dialogType, String title, int layoutResID, int buttonMode,
                         Typeface messageTypeface, Typeface titleTypeface) {
        // The public constructor always passes an empty message and the platform info icon.
        initialize(context, dialogType, title, "", android.R.drawable.ic_dialog_info, layoutResID, buttonMode,
                messageTypeface, titleTypeface);
    }

    private void initialize(Context context, int dialogType, String title, String message, int iconRes, int layoutRes,
                            int buttonMode, Typeface messageTypeface, Typeface titleTypeface) {
        this.context = context;
        this.title = title;
        this.iconResId = iconRes;
        this.layoutResId = layoutRes;
        this.dialogType = dialogType;
        this.buttonMode = buttonMode;
        this.message = message;
        this.messageTypeface = messageTypeface;
        this.titleTypeface = titleTypeface;
        // Resources are cached before the build because the button captions are looked up while
        // building.
        this.resources = context.getResources();
        // Must come last, since createBuilder reads every field set above.
        buildDialog();
    }

    private AlertDialog.Builder createBuilder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both views are inflated without a parent and are attached only when the builder installs
        // them as title and content.
        View titleView = inflater.inflate(R.layout.dialog_title, null);
        contentView = inflater.inflate(layoutResId, null);
        closeButton = titleView.findViewById(R.id.btnClose);
        ImageButton imgTitle1 = titleView.findViewById(R.id.btnTitle1);
        ImageButton imgTitle2 = titleView.findViewById(R.id.btnTitle2);
        ImageButton imgTitle3 = titleView.findViewById(R.id.btnTitle3);
        // Mode 9 always hides the close button
        if (buttonMode == 9) {
            closeVisible = false;
        }
        if (isCloseVisible()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
        TextView titleLabel = titleView.findViewById(R.id.txtTitle);
        if (titleTypeface != null) {
            titleLabel.setTypeface(titleTypeface, Typeface.BOLD);
        }
        ImageView imgIcon = titleView.findViewById(R.id.imgIcon);
        // Only the progress layout gets the message text and message typeface. Other layouts are
        // left for the caller to fill through getContentView.
        if (layoutResId == R.layout.dialog_progress) {
            TextView messageLabel = contentView.findViewById(R.id.txtMessage);
            if (messageTypeface != null) {
                messageLabel.setTypeface(messageTypeface);
            }
            messageLabel.setText(message);
        }
        // A zero icon id falls back to a built-in clear icon.
        if (iconResId == 0) {
            iconResId = R.drawable.ic_clear_white;
        }
        imgIcon.setImageResource(iconResId);
        titleLabel.setText(title);
        titleLabel.setTextColor(context.getResources().getColor(R.color.colorTextWhite));
        // The close button reports 0, the same code that every Cancel button sends, and then
        // cancels the dialog itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResult(0);
                dialog.cancel();
            }
        });
        // Not cancelable, so back presses and outside touches do not close it, and only its
        // buttons do.
        builder.setCustomTitle(titleView)
                .setCancelable(false)
                .setView(contentView);
        // The button mode picks the buttons; each button reports its own result code
        switch (buttonMode) {
            // Result codes across the modes are 0 for cancel or close, 1 ok, 2 abort, 3 retry, 4
            // ignore, 5 no, 6 yes, 7 next, 8 save, 9 delete and 10 edit. AlertDialog closes itself
            // after a footer button's handler runs, so these handlers need no dismiss call. In
            // mode 0, OK only dismisses when confirmed is set and otherwise reports 1.
            case 0:
                builder.setPositiveButton(resources.getString(R.string.caption_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isConfirmed()) {
                            dialogInterface.dismiss();
                        } else {
                            sendResult(1);
                        }
                    }
                });
                break;
            case 1:
                builder.setPositiveButton(resources.getString(R.string.caption_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(1);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
            // Abort, retry and ignore report 2, 3 and 4 and fill all three button slots.
            case 2:
                builder.setPositiveButton(resources.getString(R.string.caption_abort), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(2);
                    }
                });
                builder.setNegativeButton(resources.getString(R.string.caption_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(3);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_ignore), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(4);
                    }
                });
                break;
            // Yes, no and cancel, where yes reports 6 and no reports 5.
            case 3:
                builder.setPositiveButton(resources.getString(R.string.caption_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(6);
                    }
                });
                builder.setNegativeButton(resources.getString(R.string.caption_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(5);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
            case 4:
                builder.setPositiveButton(resources.getString(R.string.caption_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(6);
                    }
                });
                // Here No sits on the neutral slot rather than the negative one, but it still
                // reports 5.
                builder.setNeutralButton(resources.getString(R.string.caption_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(5);
                    }
                });
                break;
            case 5:
                builder.setPositiveButton(resources.getString(R.string.caption_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(3);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
            // Cancel only. Like OK in mode 0, it only dismisses when confirmed is set and
            // otherwise reports 0.
            case 6:
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (isConfirmed()) {
                            dialogInterface.dismiss();
                        } else {
                            sendResult(0);
                        }
                    }
                });
                break;
            // Delete reports 9 and edit reports 10; the callback tells them apart only by these
            // codes.
            case 7:
                builder.setNegativeButton(resources.getString(R.string.caption_delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(9);
                    }
                });
                builder.setPositiveButton(resources.getString(R.string.caption_edit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(10);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
            case 8:
                builder.setPositiveButton(resources.getString(R.string.caption_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(8);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
            // There is no case for mode 9, so that mode shows no footer buttons. With its close
            // button forced hidden above and the dialog not cancelable, it closes only through the
            // title buttons or dismiss.
            case 10:
                builder.setPositiveButton(resources.getString(R.string.caption_next), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(7);
                    }
                });
                builder.setNeutralButton(resources.getString(R.string.caption_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        sendResult(0);
                    }
                });
                break;
        }
        // Each of the three title buttons dismisses first and then passes 0 with the clicked
        // view's id, so the listener must branch on the id. These use dismiss, not cancel.
        imgTitle1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onTitleButtonClick(0, view.getId());
                }
            }
        });
        imgTitle3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onTitleButtonClick(0, view.getId());
                }
            }
        });
        imgTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (buttonListener != null) {
                    buttonListener.onTitleButtonClick(0, view.getId());
                }
            }
        });
        return builder;
    }

    private void buildDialog() {
        // The click handlers above read this field, which is assigned here before anything can be
        // clicked.
        dialog = createBuilder().create();
    }

    public void show() {
        try {
            // The isShowing guard makes a second show call do nothing. Any exception from showing
            // is printed and swallowed.
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when no callback is set, so results sent before setCallback are dropped.
     */
    public void sendResult(int result) {
        if (callback != null) {
            callback.onDialogResult(dialogType, result);
        }
    }

    public void setCallback(RangeChangeListener callback) {
        this.callback = callback;
    }

    /**
     * While the title view does not exist, only the flag is stored for createBuilder to read. Once
     * it exists, the button's visibility changes at once.
     */
    public void setCloseVisible(boolean closeVisible) {
        this.closeVisible = closeVisible;
        if (closeButton != null) {
            if (closeVisible) {
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.GONE);
            }
        }
    }

    public void dismiss() {
        try {
            // Only a dialog that is showing gets dismissed, and exceptions are printed and
            // swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives title-button clicks only, while footer results go to the callback set by
     * setCallback.
     */
    public void setButtonListener(RangeChangeListener listener) {
        this.buttonListener = listener;
    }

    public View getContentView() {
        return contentView;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public boolean isCloseVisible() {
        return closeVisible;
    }

}
