/*
 * Draws a printable month sheet from the shared day list: a grid of day cells, event lines under
 * the grid, captions, the app name and the package name. The sheet is drawn on a 1400x2100 bitmap,
 * scaled to 700x1050, and saved as a PNG in the settings' image directory. The constructor reads
 * settings and fonts on the calling thread. In the background, buildResult creates the result
 * object before renderCalendarImage fills it with the drawable and file path. The result is then
 * passed to the listener on the UI thread.
 */
package com.calvilin.calendar.main.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.calvilin.calendar.indonesia.lite.R;
import com.calvilin.calendar.main.model.CalendarData;
import com.calvilin.calendar.main.model.CalendarDay;
import com.calvilin.calendar.main.model.CalendarImageResult;
import com.calvilin.calendar.main.listener.HolidayListener;
import com.calvilin.calendar.settings.CalendarSettings;
import com.calvilin.core.data.db.model.DetailRecord;
import com.calvilin.paging.ReportPage;
import com.calvilin.ui.FontLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class CalendarImageTask extends AsyncTask<String, Void, CalendarImageResult> {

  private Resources resources;

  private HolidayListener listener;
  /**
   * Created fresh by buildResult and written by renderCalendarImage, so rendering must not run
   * before buildResult has set it.
   */
  private CalendarImageResult result;

  private String imageDir;
  private Typeface regularTypeface;
  private Typeface boldTypeface;

  private CalendarSettings prefs;
  /**
   * The first seven entries stand for the header row. Their labels are replaced by day names, but
   * their colours still come from the entries themselves.
   */
  private ArrayList<CalendarDay> days;

  public CalendarImageTask(Context _context, CalendarData _data) {
    resources = _context.getResources();
    prefs = new CalendarSettings(_context);
    days = _data.getDays();

    FontLoader fontLoader = new FontLoader(_context);
    regularTypeface = fontLoader.loadTypeface(prefs.getFontNormalPath());
    boldTypeface = fontLoader.loadBoldTypeface(prefs.getFontBoldPath());
    imageDir = prefs.getDirectory("image");
  }

  private void renderCalendarImage() {

    ArrayList<ReportPage> details = new ArrayList<>();

    String[] dayNames = prefs.getDayNamesMedium();
    String[] calendarTypes = prefs.getStringArray("calendar_types");
    String[] monthNames = prefs.getMonthNames();
    String caption = prefs.getString("caption_calendar") + " " + calendarTypes[prefs.getCalendarType()];

    int monthOfYear, year;

    Bitmap bitmapDraw = Bitmap.createBitmap(1400, 2100, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmapDraw);

    canvas.drawColor(resources.getColor(R.color.colorTextWhite));

    Paint erasePaint = new Paint();
    erasePaint.setDither(true);
    erasePaint.setFilterBitmap(true);
    erasePaint.setARGB(255, 255, 255, 255);

    Paint borderPaint = new Paint();
    borderPaint.setColor(resources.getColor(R.color.colorTextBlack));
    borderPaint.setStyle(Paint.Style.STROKE);

    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    textPaint.setColor(resources.getColor(R.color.colorTextWhite));
    textPaint.setTypeface(boldTypeface);

    monthOfYear = prefs.getSelectedMonth();
    year = prefs.getSelectedYear();

    // Row count including the header row. For example, 49 entries give 7 rows, which later places
    // the event lines at 350 + 150 * 7 = 1400.
    int week = days.size() / 7;
    int i = 0;
    for (CalendarDay day : days) {
      String label;
      // The first row holds the day names
      if (i < 7) {
        label = dayNames[i];
      } else {
        label = day.getLabel();
      }
      day.getRecord();
      int bgColorId = day.getBackgroundStyle();
      int txtColorId = day.getTextStyle();
      int textColor = prefs.getPrimaryDarkColor(txtColorId);
      int fillColor = prefs.getPrimaryLightColor(bgColorId);

      int bottomMargin;
      int yOffset;
      int height;
      int textSize;

      // Entry i goes to column i % 7 and row i / 7, so entry 10 lands in column 3 of row 1.
      int x = i % 7;
      int y = i / 7;
      // The header row is 100 tall. The other rows are 150 tall and pulled up by 50 so they touch
      // it: row 1 spans 450 to 600, and row 2 spans 600 to 750.
      if (y == 0) {
        bottomMargin = 0;
        yOffset = 0;
        textSize = 60;
        height = 100;
      } else {
        bottomMargin = 50;
        yOffset = 50;
        textSize = 80;
        height = 150;
      }

      textPaint.setTextSize(textSize);
      // Columns are 150 wide starting at x 180, so the seven cells cover 180 to 1230.
      float left = 180 + 0.5f + x * 150;
      float top = 350 + 0.5f + y * height - yOffset;
      float right = 180 + (x + 1) * 150;
      float bottom = 350 + (y + 1) * height - bottomMargin;
      // The settings return colour resource ids, which must be resolved through Resources before
      // use.
      erasePaint.setColor(resources.getColor(fillColor));
      canvas.drawRect(left, top, right, bottom, erasePaint);
      canvas.drawRect(left, top, right, bottom, borderPaint);
      Rect textBound = new Rect();
      textPaint.getTextBounds(label, 0, label.length(), textBound);
      textPaint.setColor(resources.getColor(textColor));
      // Centres the label horizontally in the 150-wide cell. The baseline sits at top + (textSize
      // * 2.5 - bounds.bottom) / 2. With size 80 that is roughly 100 below the cell top.
      float deltaX = (left + (150 - textBound.right) / 2);
      float deltaY = (float) (top + ((textSize * 2.5 - textBound.bottom) / 2));
      canvas.drawText(label, deltaX, deltaY, textPaint);

      // Follows the month of the last current-month entry. If no entry is flagged, the selected
      // month from settings stays, and it feeds the caption and the file name.
      monthOfYear = (day.getCurrentMonthFlag() == 1) ? day.getMonth() : monthOfYear;

      ArrayList<DetailRecord> dtls = day.getEvents();
      if (dtls != null && dtls.size() > 0) {
        for (DetailRecord dt : dtls) {
          // Entries of type 18000 are left off the sheet. The load task lists them under the
          // caption_hijri heading instead.
          if (dt.getHolidayType() != 18000) {
            ReportPage page = new ReportPage();
            page.setEntry(day.getRecord());
            page.setDetail(dt);
            page.setPageNumber(1);
            details.add(page);
          }
        }
      }
      i += 1;
    }

    if (details.size() > 0) {
      erasePaint.setColor(resources.getColor(R.color.colorTextWhite));
      borderPaint.setColor(resources.getColor(R.color.colorTextBlack));

      textPaint.setTextSize(60);
      textPaint.setTypeface(regularTypeface);

      i = 0;
      for (ReportPage row : details) {
        DetailRecord dtl = row.getDetail();

        String elemStr = dtl.getOwner() + "  " + dtl.getRemark();

        // The row count includes the header row. With 7 rows the first event line starts at 1400,
        // 50 below the last grid row's bottom of 1350.
        int gridHeight = 150 * week;
        int topStatus = 350 + gridHeight;

        // Each event line is an 80-tall white band from x 180 to 1280, stacked in list order.
        float topDetail = topStatus + i * 80;
        canvas.drawRect(180 + 0.5f, topDetail + 0.5f, 1280, topStatus + (i + 1) * 80, erasePaint);
        Rect detailBound = new Rect();
        textPaint.getTextBounds(elemStr, 0, elemStr.length(), detailBound);
        canvas.drawText(elemStr, 180 + 0.5f, (topDetail + 0.5f + (80 - detailBound.bottom) / 2), textPaint);

        i += 1;
      }
    }

    // monthOfYear is 1-based: month 1 reads monthNames[0].
    String strCaption = monthNames[monthOfYear - 1] + " " + String.valueOf(year);

    Paint capPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    capPaint.setTextSize(90);
    capPaint.setTypeface(boldTypeface);
    capPaint.setColor(resources.getColor(R.color.colorTextBlue));
    Rect capBound = new Rect();
    capPaint.getTextBounds(caption, 0, caption.length(), capBound);
    // (1400 - width) / 2 centres the text. The title baseline is at 160 and the month and year sit
    // below it at 260.
    canvas.drawText(caption, (1400 - capBound.right) / 2, 160, capPaint);

    capPaint.setColor(resources.getColor(R.color.colorTextRed));
    capPaint.getTextBounds(strCaption, 0, strCaption.length(), capBound);
    canvas.drawText(strCaption, (1400 - capBound.right) / 2, 260, capPaint);

    Rect boundCap = new Rect();
    capPaint.getTextBounds(strCaption, 0, strCaption.length(), boundCap);

    String strName = prefs.getAppName();
    Paint namePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    namePaint.setTextSize(60);
    namePaint.setTypeface(boldTypeface);
    namePaint.setColor(resources.getColor(R.color.colorTextBlue));
    Rect nameBound = new Rect();
    namePaint.getTextBounds(strName, 0, strName.length(), nameBound);
    // The app name and package name are centred near the bottom edge, with baselines about 120 and
    // 60 above 2100.
    canvas.drawText(strName, (1400 - nameBound.right) / 2, 2100 - nameBound.bottom - 120, namePaint);

    String strPackage = prefs.getPackageName();
    Paint packagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
    packagePaint.setTextSize(50);
    packagePaint.setTypeface(regularTypeface);
    packagePaint.setColor(resources.getColor(R.color.colorTextBlack));
    Rect packageBound = new Rect();
    packagePaint.getTextBounds(strPackage, 0, strPackage.length(), packageBound);
    canvas.drawText(strPackage, (1400 - packageBound.right) / 2, 2100 - packageBound.bottom - 60, packagePaint);

    Paint pntBitmap = new Paint();
    pntBitmap.setDither(true);
    pntBitmap.setFilterBitmap(true);
    pntBitmap.setARGB(255, 255, 255, 255);
    Rect src = new Rect(0, 0, 1400, 2100);
    Rect dst = new Rect(0, 0, 1400, 2100);
    canvas.drawBitmap(bitmapDraw, src, dst, pntBitmap);

    // With calendar type 1 and month 3, the name becomes c1-<year>03.png. Each type and month
    // therefore maps to exactly one file.
    String sYear = String.format(Locale.getDefault(), "%02d", year);
    String sMonth = String.format(Locale.getDefault(), "%02d", monthOfYear);
    String mnth = sYear + sMonth;
    String sType = prefs.getCalendarType() + "";
    String imageName = "c" + sType + "-" + mnth + ".png";
    String fileName = imageDir + "/" + imageName;

    File targetImageFile = new File(fileName);
    // An earlier image for the same type and month is removed so the new render replaces it.
    if (targetImageFile.exists()) {
      targetImageFile.delete();
    }
    File destinationImageFile = new File(fileName);
    BitmapDrawable localBitmapDrawable = new BitmapDrawable(resources, bitmapDraw);
    Bitmap cookedBitmap = localBitmapDrawable.getBitmap();
    // The saved file is half size in both directions, while the result keeps the full 1400x2100
    // drawable for display.
    Bitmap scaledBitmap = Bitmap.createScaledBitmap(cookedBitmap, 700, 1050, true);
    // The path is reported only once the file is written and closed.
    try (FileOutputStream fileOutputStream = new FileOutputStream(destinationImageFile)) {
      // PNG is lossless, so the quality value of 100 does not change the output.
      scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
      fileOutputStream.flush();
      fileOutputStream.close();
      // If writing fails, the result still carries the image but the path is left unset.
      result.setPath(fileName);
    } catch (IOException exception) {
      exception.printStackTrace();
    }

    result.setImage(localBitmapDrawable);

  }

  /**
   * The arguments are not read. The result object must exist before rendering because
   * renderCalendarImage writes into it.
   */
  protected final CalendarImageResult buildResult(String... fields) {
    result = new CalendarImageResult();
    renderCalendarImage();
    return result;
  }

  /**
   * Runs on the UI thread. With no listener set, the result is dropped.
   */
  protected void deliverResult(CalendarImageResult param) {
    super.onPostExecute(param);
    if (listener != null) {
      listener.onImagesLoaded(param);
    }
  }

  /**
   * Must be set before the task finishes, since the listener is read only at delivery.
   */
  public void setListener(HolidayListener _listener) {
    listener = _listener;
  }

  @Override
  protected CalendarImageResult doInBackground(String... params) {
    return buildResult(params);
  }

  @Override
  protected void onPostExecute(CalendarImageResult result) {
    deliverResult(result);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

}
