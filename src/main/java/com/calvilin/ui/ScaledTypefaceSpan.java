/*
 * Text span that draws with a given Typeface at a fixed size in dp, faking bold or italic when the
 * new face lacks a style the paint already had. Drawing and measuring apply the same settings, so
 * measured widths match the drawn text. A failure, such as a null typeface, is printed and leaves
 * the paint partly updated.
 */
package com.calvilin.ui;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

@SuppressLint("ParcelCreator")
public class ScaledTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int textSize;

    public ScaledTypefaceSpan(String family, Typeface type, int size) {
        super(family);
        this.typeface = type;
        this.textSize = size;
    }

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static void applyTypeface(Paint paint, Typeface tf, int size) {
        try {
            Typeface old = paint.getTypeface();
            int oldStyle = old == null ? 0 : old.getStyle();
            // Style bits set on the old face but missing from the new one. For example, an old
            // BOLD_ITALIC face and a new NORMAL face leave both bits set, so both are faked.
            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }
            // The size is in dp and is converted with the system display metrics, so 16 at density
            // 2.0 becomes 32 px.
            paint.setTextSize(dpToPx(size));
            paint.setTypeface(tf);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, typeface, textSize);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface, textSize);
    }

}
