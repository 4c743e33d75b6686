/*
 * Loads a font from the app's assets and writes it into a static Typeface field named by the
 * caller, so later reads of that field get the asset font.
 */
package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontOverride {


    private static void setTypefaceField(String variable, Typeface tf) {
        try {
            final Field staticField = Typeface.class.getDeclaredField(variable);
            staticField.setAccessible(true);
            // The null target is used because the field is static. A missing field only prints a
            // stack trace and an access failure is swallowed, so overrideFont returns normally
            // either way.
            staticField.set(null, tf);
        } catch (NoSuchFieldException nfe) {
            nfe.printStackTrace();
        } catch (IllegalAccessException iaa) {
        }

    }

    public static void overrideFont(Context context, String variable, String font) {
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), font);
        FontOverride.setTypefaceField(variable, tf);
    }
}
