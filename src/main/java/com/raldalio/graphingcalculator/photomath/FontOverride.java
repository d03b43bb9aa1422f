package com.raldalio.graphingcalculator.photomath;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Replaces one of Typeface's static typefaces, such as MONOSPACE, with a font from the assets.
 */
public class FontOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String assetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), assetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontOverride", e.toString());
        }
    }
}
