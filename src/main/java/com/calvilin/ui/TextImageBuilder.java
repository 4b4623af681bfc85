/*
 * Renders a string in white with the given typeface into a bitmap and wraps it as an image span on
 * a single space, so it can sit inline in other text. Sizes are converted from dp using the system
 * display metrics. Any failure returns null instead of a span.
 */
package com.calvilin.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;

public class TextImageBuilder {

    private Context context;
    private Typeface typeface;

    public TextImageBuilder(Context context, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
    }

    private float toPixels(float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    public SpannableStringBuilder buildImageSpan(String icon) {
        SpannableStringBuilder ssb;
        try {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
            paint.setTextSize(toPixels(16));
            paint.setTypeface(typeface);
            paint.setColor(Color.WHITE);
            Rect rect = new Rect();
            paint.getTextBounds(icon, 0, icon.length(), rect);
            int xStart = rect.left;
            int xEnd = rect.right;
            int iconHeight = (int) toPixels(30);
            // Width is the text bounds plus 20 px, and height is a fixed 30 dp. For example,
            // bounds from left 1 to right 41 give a width of 60.
            int iconWidth = (xEnd - xStart) + 20;
            Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
            Rect dst = new Rect();
            Rect src = new Rect();
            dst.set(0, 0, iconWidth, iconHeight);
            src.set(0, 0, iconWidth, iconHeight);
            Canvas canvas = new Canvas(bitmap);
            Paint pt = new Paint();
            pt.setDither(true);
            pt.setFilterBitmap(true);
            canvas.drawBitmap(bitmap, src, dst, pt);
            // Continuing that example, (60 - 41 - 5) / 2 = 7, so the text starts 7 px in, with its
            // baseline 2 dp above the bottom edge.
            int xPos = (iconWidth - xEnd - 5) / 2;
            float yPos = iconHeight - toPixels(2);
            canvas.drawText(icon, xPos, yPos, paint);
            BitmapDrawable bmd = new BitmapDrawable(context.getResources(), bitmap);
            bmd.setBounds(0, 0, iconWidth, iconHeight);
            // A single space carries the baseline-aligned ImageSpan, so the bitmap is shown in its
            // place.
            ssb = new SpannableStringBuilder(" ");
            ImageSpan imageSpan = new ImageSpan(bmd, ImageSpan.ALIGN_BASELINE);
            ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception ex) {
            // Callers get null on any error, for example a null icon string, and must check for
            // it.
            ssb = null;
            ex.printStackTrace();
        }
        return ssb;
    }

}
