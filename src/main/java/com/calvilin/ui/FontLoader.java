/*
 * Resolves a font name to a Typeface. Names starting with "Assets/fonts/" load from the app assets
 * with the "Assets/" part removed, other names load from a file path, and any failure leaves the
 * platform default. Every method catches all exceptions and prints them, so callers always get a
 * typeface back. The context is used only to reach the asset manager.
 */
package com.calvilin.ui;

import android.content.Context;
import android.graphics.Typeface;

public class FontLoader {

    private Context context;

    public FontLoader(Context context) {
        this.context = context;
    }

    public Typeface loadDefaultTypeface() {
        Typeface tf = Typeface.DEFAULT;
        try {
            // This name is fixed, so the asset branch is taken and fonts/android_normal.ttf is
            // loaded from the assets.
            String fontName = "Assets/fonts/android_normal.ttf";
            if (!fontName.equals("")) {
                if (fontName.substring(0, 13).equals("Assets/fonts/")) {
                    tf = Typeface.createFromAsset(context.getAssets(), fontName.replace("Assets/", ""));
                } else {
                    tf = Typeface.createFromFile(fontName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tf;
    }

    public Typeface loadTypeface(String fontName) {
        Typeface tf = Typeface.DEFAULT;
        try {
            if (!fontName.equals("")) {
                // A name shorter than 13 characters makes substring throw, and the catch then
                // returns the default typeface. A null name fails the same way at the equals call
                // above.
                String prefix = fontName.substring(0, 13);
                if (prefix.equals("Assets/fonts/")) {
                    tf = Typeface.createFromAsset(context.getAssets(), fontName.replace("Assets/", ""));
                } else if (!prefix.equals("system")) {
                    tf = Typeface.createFromFile(fontName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tf;
    }

    public Typeface loadBoldTypeface(String fontName) {
        // Falls back to the default bold face rather than the regular one. A font that does load
        // is returned as is, without being made bold.
        Typeface tf = Typeface.DEFAULT_BOLD;
        try {
            if (!fontName.equals("")) {
                String prefix = fontName.substring(0, 13);
                if (prefix.equals("Assets/fonts/")) {
                    tf = Typeface.createFromAsset(context.getAssets(), fontName.replace("Assets/", ""));
                } else if (!prefix.equals("system")) {
                    tf = Typeface.createFromFile(fontName);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tf;
    }

}
