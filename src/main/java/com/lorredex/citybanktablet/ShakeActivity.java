/*
 * Turns device shakes into seed values. Each shake reported by ShakeDetector while the
 * ProgressWheel is below its maximum adds 20 progress and records the shake's force. The shake
 * that finds the wheel full sends the recorded list to KeyExchangeActivity and ends this screen.
 * The detector runs only between onResume and onPause or onDestroy.
 */
package com.lorredex.citybanktablet;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.lorredex.citybanktablet.helper.ProgressWheel;
import com.lorredex.citybanktablet.helper.ShakeDetector;
import com.lorredex.citybanktablet.helper.ShakeListener;

import java.util.ArrayList;

public class ShakeActivity extends BaseActivity implements ShakeListener {
    /**
     * Shake forces in arrival order, truncated to whole numbers (e.g. 12.7 becomes 12), passed on
     * as the "seeds" extra.
     */
    private final ArrayList<Long> seeds = new ArrayList<>();
    private ProgressWheel progressWheel;
    private ShakeDetector shakeDetector;
    private AppApplication application;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shake);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        application = (AppApplication) getApplicationContext();
        application.setCurrentActivity(ShakeActivity.this);

        shakeDetector = new ShakeDetector(this);
        progressWheel = (ProgressWheel) findViewById(R.id.progressWheel);
        progressWheel.setProgress(0);
        progressWheel.setMax(100);
    }

    @Override
    public void onShake(float force) {
        // The force of the shake that triggers the hand-off is not recorded.
        if (progressWheel.getPercentage() < progressWheel.getMax()) {
            progressWheel.incrementProgress(20);
            seeds.add((long) force);
        } else {
            Intent intent = new Intent(this, KeyExchangeActivity.class);
            intent.putExtra("seeds", seeds);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // The detector is stopped before finishing, so no further shake callbacks reach this
            // activity and start KeyExchangeActivity again.
            shakeDetector.stop();
            finish();
        }
    }

    @Override
    public void onAccelerationChanged(float gx, float gy, float gz) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        application.setCurrentActivity(ShakeActivity.this);
        // Without a usable sensor the detector is never started, and progress cannot advance.
        if (shakeDetector.isSensorAvailable())
            shakeDetector.start(this, 5, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearCurrentActivity();
        if (shakeDetector.isRunning())
            shakeDetector.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCurrentActivity();
        if (shakeDetector.isRunning())
            shakeDetector.stop();
    }

    private void clearCurrentActivity() {
        if (this.equals(application.getCurrentActivity()))
            application.setCurrentActivity(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
