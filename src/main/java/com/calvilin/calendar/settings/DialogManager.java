/*
 * Builds and shows the calendar settings dialogs, each a MessageDialog whose button and result
 * callbacks go to the Context, which must therefore implement RangeChangeListener. Every show
 * method fills its layout from CalendarSettings: it sets texts and fonts, checks the controls that
 * match the stored values, and only then attaches listeners. Check boxes save their setting at
 * once as 1 or 0. The two radio dialogs only stage a temporary value and raise a change flag,
 * leaving the applied value untouched. All show methods store their dialog in one shared field,
 * which dismissDialog closes. Any exception while building a dialog is printed and the dialog is
 * not shown.
 */
package com.calvilin.calendar.settings;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvilin.almanac.calendar.data.db.CalendarDatabase;
import com.calvilin.core.data.db.model.ReportEntry;
import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.callback.RangeChangeListener;
import com.calvilin.ui.MessageDialog;

import java.util.Locale;

public class DialogManager {

    private Context context;
    private CalendarSettings settings;
    /**
     * Holds only the latest dialog from any show method; an earlier dialog that is still open can
     * no longer be reached through dismissDialog.
     */
    private MessageDialog dialog;
    private Typeface typeface;
    private Typeface titleTypeface;

    public DialogManager(Context context, Typeface typeface, Typeface titleTypeface) {
        this.context = context;
        // One settings object is created here and shared by every dialog and every listener they
        // attach.
        settings = new CalendarSettings(context);
        this.typeface = typeface;
        this.titleTypeface = titleTypeface;
    }

    /**
     * Shows the welcome message, with the app name put into the translated wizard text; it has
     * only a message view and no inputs.
     */
    public void showWelcomeDialog() {
        try {
            int dialogId = 100001;
            dialog = new MessageDialog(context, dialogId,
                    settings.getString("caption_welcome"), R.layout.dialog_content, 10, typeface,
                    titleTypeface);
            // Both casts need the context to implement RangeChangeListener; otherwise the
            // ClassCastException is caught below and nothing is shown.
            dialog.setButtonListener(((RangeChangeListener) context));
            dialog.setCallback(((RangeChangeListener) context));
            dialog.setCloseVisible(true);
            // The content view comes from the layout passed to MessageDialog, so each id looked up
            // below must exist in that layout.
            View view = dialog.getContentView();
            TextView txtMessage = (TextView) view.findViewById(R.id.txtMessage);
            // The font is applied to the message only when one was given.
            if (typeface != null) {
                txtMessage.setTypeface(typeface);
            }
            txtMessage.setText(settings.getTranslatedString("label_wizard_one_spc",
                    settings.getAppName()));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows seven check boxes, each labelled by its caption key and checked from the matching
     * getDaily value, from getDailyAgenda through getDailyPraytime.
     */
    public void showDailyDialog() {
        try {
            int dialogId = 100012;
            dialog = new MessageDialog(context, dialogId, settings.getString("caption_daily"),
                    R.layout.dialog_check, 0, typeface, titleTypeface);
            dialog.setButtonListener(((RangeChangeListener) context));
            dialog.setCallback(((RangeChangeListener) context));
            dialog.setCloseVisible(true);
            View view = dialog.getContentView();
            CheckBox chkType1 = (CheckBox) view.findViewById(R.id.chkType1);
            chkType1.setTypeface(typeface);
            chkType1.setText(settings.getString("caption_agenda"));
            // A box is checked only when its stored value is exactly 1; 0 or any other number
            // shows it unchecked.
            chkType1.setChecked(settings.getDailyAgenda() == 1);
            CheckBox chkType2 = (CheckBox) view.findViewById(R.id.chkType2);
            chkType2.setTypeface(typeface);
            chkType2.setText(settings.getString("caption_greg_info"));
            chkType2.setChecked(settings.getDailyMasehi() == 1);
            CheckBox chkType3 = (CheckBox) view.findViewById(R.id.chkType3);
            chkType3.setTypeface(typeface);
            chkType3.setText(settings.getString("caption_hijri_info"));
            chkType3.setChecked(settings.getDailyHijri() == 1);
            CheckBox chkType4 = (CheckBox) view.findViewById(R.id.chkType4);
            chkType4.setTypeface(typeface);
            chkType4.setText(settings.getString("caption_java_info"));
            chkType4.setChecked(settings.getDailyJawa() == 1);
            CheckBox chkType5 = (CheckBox) view.findViewById(R.id.chkType5);
            chkType5.setTypeface(typeface);
            chkType5.setText(settings.getString("caption_sunda_info"));
            chkType5.setChecked(settings.getDailySunda() == 1);
            CheckBox chkType6 = (CheckBox) view.findViewById(R.id.chkType6);
            chkType6.setTypeface(typeface);
            chkType6.setText(settings.getString("caption_tahlilan"));
            chkType6.setChecked(settings.getDailyHpa() == 1);
            CheckBox chkType7 = (CheckBox) view.findViewById(R.id.chkType7);
            chkType7.setTypeface(typeface);
            chkType7.setText(settings.getString("caption_praytime"));
            chkType7.setChecked(settings.getDailyPraytime() == 1);
            // The listeners are attached after every setChecked call, so restoring the stored
            // states does not write them back. From here on, each toggle saves 1 or 0 at once.
            // Each switch matches only its own box id, so a listener never writes another box's
            // setting.
            chkType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType1:
                            settings.setDailyAgenda(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType2:
                            settings.setDailyMasehi(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType3:
                            settings.setDailyHijri(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType4:
                            settings.setDailyJawa(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType5:
                            settings.setDailySunda(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType6:
                            settings.setDailyHpa(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType7:
                            settings.setDailyPraytime(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reuses the daily dialog's id 100012, its title and its check-box layout, but fills only the
     * first two boxes, for the important Hijri and commemoration settings.
     */
    public void showHijriDialog() {
        try {
            int dialogId = 100012;
            dialog = new MessageDialog(context, dialogId, settings.getString("caption_daily"),
                    R.layout.dialog_check, 0, typeface, titleTypeface);
            dialog.setButtonListener(((RangeChangeListener) context));
            dialog.setCallback(((RangeChangeListener) context));
            dialog.setCloseVisible(true);
            View view = dialog.getContentView();
            TableRow tblCheck1 = (TableRow) view.findViewById(R.id.tblCheck1);
            TableRow tblCheck2 = (TableRow) view.findViewById(R.id.tblCheck2);
            TableRow tblCheck3 = (TableRow) view.findViewById(R.id.tblCheck3);
            TableRow tblCheck4 = (TableRow) view.findViewById(R.id.tblCheck4);
            TableRow tblCheck5 = (TableRow) view.findViewById(R.id.tblCheck5);
            TableRow tblCheck6 = (TableRow) view.findViewById(R.id.tblCheck6);
            TableRow tblCheck7 = (TableRow) view.findViewById(R.id.tblCheck7);
            CheckBox chkType1 = (CheckBox) view.findViewById(R.id.chkType1);
            chkType1.setTypeface(typeface);
            chkType1.setText(settings.getString("caption_hijri"));
            chkType1.setChecked(settings.getImportantHijri() == 1);
            CheckBox chkType2 = (CheckBox) view.findViewById(R.id.chkType2);
            chkType2.setTypeface(typeface);
            chkType2.setText(settings.getString("caption_commemoration"));
            chkType2.setChecked(settings.getImportantCommemoration() == 1);
            // Rows three to seven are set to GONE, so their unused boxes take no space and cannot
            // be toggled.
            tblCheck1.setVisibility(View.VISIBLE);
            tblCheck2.setVisibility(View.VISIBLE);
            tblCheck3.setVisibility(View.GONE);
            tblCheck4.setVisibility(View.GONE);
            tblCheck5.setVisibility(View.GONE);
            tblCheck6.setVisibility(View.GONE);
            tblCheck7.setVisibility(View.GONE);
            chkType1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType1:
                            // Saved at once, like the daily boxes, as 1 for checked and 0 for
                            // unchecked.
                            settings.setImportantHijri(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            chkType2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    switch (buttonView.getId()) {
                        case R.id.chkType2:
                            settings.setImportantCommemoration(isChecked ? 1 : 0);
                            break;
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers three calendar templates, 0, 1 and 2, matching rbType1 to rbType3. The fourth and
     * fifth buttons of the shared radio layout are hidden, so only these three values can be
     * chosen.
     */
    public void showCalendarTypeDialog() {
        try {
            int dialogId = 100014;
            dialog = new MessageDialog(context, dialogId,
                    settings.getString("caption_calendar_type"), R.layout.dialog_radio, 1, typeface,
                    titleTypeface);
            dialog.setButtonListener(((RangeChangeListener) context));
            dialog.setCallback(((RangeChangeListener) context));
            dialog.setCloseVisible(true);
            View view = dialog.getContentView();
            RadioGroup rgGroup = (RadioGroup) view.findViewById(R.id.rgGroup);
            RadioButton rbType1 = (RadioButton) view.findViewById(R.id.rbType1);
            rbType1.setTypeface(typeface);
            rbType1.setText(settings.getString("caption_general_calendar"));
            // One button is checked only while the stored template is 0, 1 or 2; any other value
            // leaves all three unchecked.
            rbType1.setChecked(settings.getCalendarTemplate() == 0);
            RadioButton rbType2 = (RadioButton) view.findViewById(R.id.rbType2);
            rbType2.setTypeface(typeface);
            rbType2.setText(settings.getString("caption_agenda_calendar"));
            rbType2.setChecked(settings.getCalendarTemplate() == 1);
            RadioButton rbType3 = (RadioButton) view.findViewById(R.id.rbType3);
            rbType3.setTypeface(typeface);
            rbType3.setText(settings.getString("caption_menstruation_calendar"));
            rbType3.setChecked(settings.getCalendarTemplate() == 2);
            RadioButton rbType4 = (RadioButton) view.findViewById(R.id.rbType4);
            rbType4.setVisibility(View.GONE);
            RadioButton rbType5 = (RadioButton) view.findViewById(R.id.rbType5);
            rbType5.setVisibility(View.GONE);
            rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The choice is staged, not applied. A different template goes into the temp
                    // setting with change flag 1, while going back to the stored template sets the
                    // flag to 0 and leaves the temp value as it was. For example, with a stored 0,
                    // picking rbType3 stages 2 with flag 1; picking rbType1 again sets flag 0, and
                    // temp still holds 2. An unknown id keeps templateNew equal to the old value,
                    // so it counts as no change.
                    int templateOld = settings.getCalendarTemplate();
                    int templateNew = templateOld;
                    switch (checkedId) {
                        case R.id.rbType1:
                            templateNew = 0;
                            break;
                        case R.id.rbType2:
                            templateNew = 1;
                            break;
                        case R.id.rbType3:
                            templateNew = 2;
                            break;
                    }
                    if (templateOld != templateNew) {
                        settings.setCalendarTemplateTemp(templateNew);
                        settings.setChangeCalendarTemplate(1);
                    } else {
                        settings.setChangeCalendarTemplate(0);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Offers five calendar types, 0 to 4, matching rbType1 to rbType5, under the same title as the
     * template dialog. Switching type also converts the selected month and year into the new type,
     * so the same period stays in view.
     */
    public void showInfoTypeDialog() {
        try {
            int dialogId = 100013;
            dialog = new MessageDialog(context, dialogId,
                    settings.getString("caption_calendar_type"), R.layout.dialog_radio, 1, typeface,
                    titleTypeface);
            dialog.setButtonListener(((RangeChangeListener) context));
            dialog.setCallback(((RangeChangeListener) context));
            dialog.setCloseVisible(true);
            View view = dialog.getContentView();
            RadioGroup rgGroup = (RadioGroup) view.findViewById(R.id.rgGroup);
            RadioButton rbType1 = (RadioButton) view.findViewById(R.id.rbType1);
            rbType1.setTypeface(typeface);
            rbType1.setText(settings.getString("caption_greg_info"));
            rbType1.setChecked(settings.getCalendarType() == 0);
            RadioButton rbType2 = (RadioButton) view.findViewById(R.id.rbType2);
            rbType2.setTypeface(typeface);
            rbType2.setText(settings.getString("caption_hijri_info"));
            rbType2.setChecked(settings.getCalendarType() == 1);
            RadioButton rbType3 = (RadioButton) view.findViewById(R.id.rbType3);
            rbType3.setTypeface(typeface);
            rbType3.setText(settings.getString("caption_java_info"));
            rbType3.setChecked(settings.getCalendarType() == 2);
            RadioButton rbType4 = (RadioButton) view.findViewById(R.id.rbType4);
            rbType4.setTypeface(typeface);
            rbType4.setText(settings.getString("caption_candra_info"));
            rbType4.setChecked(settings.getCalendarType() == 3);
            RadioButton rbType5 = (RadioButton) view.findViewById(R.id.rbType5);
            rbType5.setTypeface(typeface);
            rbType5.setText(settings.getString("caption_surya_info"));
            rbType5.setChecked(settings.getCalendarType() == 4);
            rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The stored month and year belong to the current type; they are read before
                    // the switch so the lookup below starts from what is shown now.
                    int month = settings.getSelectedMonth();
                    int year = settings.getSelectedYear();
                    int typeOld = settings.getCalendarType();
                    int typeNew = typeOld;
                    switch (checkedId) {
                        case R.id.rbType1:
                            typeNew = 0;
                            break;
                        case R.id.rbType2:
                            typeNew = 1;
                            break;
                        case R.id.rbType3:
                            typeNew = 2;
                            break;
                        case R.id.rbType4:
                            typeNew = 3;
                            break;
                        case R.id.rbType5:
                            typeNew = 4;
                            break;
                    }
                    if (typeOld != typeNew) {
                        // A database is opened just for this one lookup and closed before the row
                        // is used.
                        CalendarDatabase database = new CalendarDatabase(context);
                        database.open();
                        // The request date is the first day of the selected month, written as
                        // year-MM-01 with the month zero-padded; month 3 gives "-03-01" after the
                        // year.
                        String reqDate = year + "-" + String.format(Locale.US,
                                "%02d", month) + "-" + String.format(Locale.US,
                                "%02d", 1);
                        // The row is found through the old type's column, and the new type's date
                        // string is then read from that same row.
                        ReportEntry entry = database.findDateByColumn(reqDate, typeOld);
                        database.close();
                        // When no row matches, nothing is staged and the change flag keeps its
                        // earlier value.
                        if (entry != null) {
                            String value = entry.getMasehiDate();
                            // The switch covers types 0 to 4; the Gregorian value set above is the
                            // fallback for any other type.
                            switch (typeNew) {
                                case 0:
                                    value = entry.getMasehiDate();
                                    break;
                                case 1:
                                    value = entry.getHijriDate();
                                    break;
                                case 2:
                                    value = entry.getJawaDate();
                                    break;
                                case 3:
                                    value = entry.getCandraDate();
                                    break;
                                case 4:
                                    value = entry.getSuryaDate();
                                    break;
                            }
                            // Only year and month are kept, from the first two dash-separated
                            // fields; a value whose fields begin 1446 and 07 stages year 1446 and
                            // month 7, and the day field is ignored.
                            String[] dateParts = value.split("-");
                            int yearNew = Integer.parseInt(dateParts[0]);
                            int monthNew = Integer.parseInt(dateParts[1]);
                            // Type, month and year are staged together as temp values with change
                            // flag 1, so the applied type and period stay unchanged.
                            settings.setCalendarTypeTemp(typeNew);
                            settings.setSelectedMonthTemp(monthNew);
                            settings.setSelectedYearTemp(yearNew);
                            settings.setChangeCalendarType(1);
                        }
                    } else {
                        // Choosing the current type again sets the flag back to 0, which cancels a
                        // change staged earlier.
                        settings.setChangeCalendarType(0);
                    }
                }
            });
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes only the dialog from the most recent show call; before any show call it does nothing.
     */
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
