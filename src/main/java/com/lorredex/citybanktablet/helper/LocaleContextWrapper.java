/*
 * Produces a context whose resources use a requested language. wrap reads the current primary
 * locale and changes the configuration only when the requested language is non-empty and differs
 * from it. When it does, it also changes the process default locale. On Jelly Bean MR1 and later
 * the change goes into a new configuration context; on older versions the existing resources are
 * updated in place. The result is always a new LocaleContextWrapper.
 */
package com.lorredex.citybanktablet.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper
{
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language)
    {
        Configuration config = context.getResources().getConfiguration();
        Locale sysLocale = null;
        // Android N and later keep a list of locales; older versions keep the single deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sysLocale = getLocaleFromList(config);
        } else {
            sysLocale = getLegacyLocale(config);
        }
        // For example, language "fa" with a system locale of "en" switches the locale. "en"
        // against "en", or an empty language, leaves the context untouched.
        if (!language.equals("") && !sysLocale.getLanguage().equals(language))
        {
            Locale locale = new Locale(language);
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleFromList(config, locale);
                
            } else {
                setLegacyLocale(config, locale);
            }
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                context = context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
            }
        }

        return new LocaleContextWrapper(context);
    }

    @SuppressWarnings("deprecation")
    public static Locale getLegacyLocale(Configuration config)
    {
        return config.locale;
    }
    
    @SuppressWarnings("deprecation")
    public static void setLegacyLocale(Configuration config, Locale locale)
    {
        config.locale = locale;
    }

    @TargetApi(24)
    public static Locale getLocaleFromList(Configuration config)
    {
        // Index 0 is the top-priority locale in the list.
        return config.getLocales().get(0);
    }
    
    @TargetApi(24)
    public static void setLocaleFromList(Configuration config, Locale locale)
    {
        config.setLocale(locale);
    }
}
