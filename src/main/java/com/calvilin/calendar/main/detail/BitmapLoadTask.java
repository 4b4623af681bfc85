/*
 * Decodes one image off the main thread and shows it in the given ImageView once decoding
 * finishes. A path starting with "Asset" is read as a raw resource id and opened through the
 * context's Resources. Any other path is decoded from a file at reduced size. Only the first
 * argument passed to execute is used.
 */
package com.calvilin.calendar.main.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoadTask extends AsyncTask {

  private Resources resources;
  private ImageView imageView;

  public BitmapLoadTask(Context _context, ImageView _imageView) {
    resources = _context.getResources();
    imageView = _imageView;
  }

  /**
   * Reads only fileUri[0], so calling with no arguments throws. It returns null when decoding
   * yields nothing or the raw resource read fails.
   */
  protected final Bitmap decodeBitmap(String... fileUri) {
    Bitmap bitmap = null;

    String sourcePath = fileUri[0];
    int pathLength = sourcePath.length();
    if (pathLength > 5 && sourcePath.substring(0, 5).equals("Asset")) {
      // Load image from a raw resource id
      String resourceIdText = sourcePath.substring(7);
      // Text that is not a number throws NumberFormatException here, which the IOException handler
      // below does not catch.
      int resourceId = Integer.parseInt(resourceIdText.trim());
      try (InputStream inputStream = resources.openRawResource(resourceId)) {
        bitmap = BitmapFactory.decodeStream(inputStream);
      } catch (IOException exception) {
        exception.printStackTrace();
      }
    } else {
      // Shrink the picture while decoding
      BitmapFactory.Options options = new BitmapFactory.Options();
      // Each side is divided by 8, so a 4000x3000 photo decodes to about 500x375, or 1/64 of the
      // pixels.
      options.inSampleSize = 8;
      bitmap = BitmapFactory.decodeFile(sourcePath, options);
    }

    return bitmap;
  }

  protected void deliverBitmap(Bitmap bitmap) {
    super.onPostExecute(bitmap);

    // A null bitmap from a failed decode leaves the view's current image in place.
    if (bitmap != null) {
      imageView.setImageBitmap(bitmap);
    }
  }

  @Override
  protected Object doInBackground(Object[] imageUrl) {
    return decodeBitmap((String[]) imageUrl);
  }

  @Override
  protected void onPostExecute(Object imageBitmap) {
    deliverBitmap((Bitmap) imageBitmap);
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }


}
