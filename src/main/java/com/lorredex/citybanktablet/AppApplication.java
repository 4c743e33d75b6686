/*
 * Tracks the app's current activity and applies a font override at startup. setCurrentActivity
 * also saves that activity's short class name to preferences under CurrentActivity.
 */
package com.lorredex.citybanktablet;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;

import com.lorredex.citybanktablet.helper.FontOverride;
import com.lorredex.citybanktablet.helper.PreferenceStore;

public class AppApplication extends Application {

    private AppCompatActivity currentActivity = null;

    public AppCompatActivity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(AppCompatActivity mCurrentActivity) {
        currentActivity = mCurrentActivity;

        // Remember the short class name of the current activity
        if (mCurrentActivity != null) {
            PreferenceStore p = new PreferenceStore(mCurrentActivity);
            // Every dot is removed, so a short name such as .HomeActivity is stored as
            // HomeActivity.
            p.putString2("CurrentActivity", mCurrentActivity.getComponentName().getShortClassName().replaceAll("\\.", ""));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FontOverride.overrideFont(this, "SERIF", "fonts/sans_medium.ttf");
    }
}
