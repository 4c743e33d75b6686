package com.lorredex.citybanktablet;

import android.app.Application;
import android.support.v7.app.c;

import com.lorredex.citybanktablet.helper.FontOverride;
import com.lorredex.citybanktablet.helper.PreferenceStore;

public class AppApplication extends Application {

    private c currentActivity = null;

    public c getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(c mCurrentActivity) {
        currentActivity = mCurrentActivity;

        // Remember the short class name of the current activity
        if (mCurrentActivity != null) {
            PreferenceStore p = new PreferenceStore(mCurrentActivity);
            // A short class name such as ".HomeActivity" is stored as "HomeActivity"; a null
            // activity leaves the stored name as it was.
            p.putString2("CurrentActivity", mCurrentActivity.getComponentName().getShortClassName().replaceAll("\\.", ""));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The SERIF font is replaced once for the whole process, before any activity is created.
        FontOverride.overrideFont(this, "SERIF", "fonts/sans_medium.ttf");
    }
}
