package com.lorredex.citybanktablet.helper;

/**
 * Callbacks of ShakeDetector: every accelerometer reading, and each shake with its force (the
 * change of the axis sum since the last reading, in m/s²).
 */
public interface ShakeListener {

	void onAccelerationChanged(float x, float y, float z);

	void onShake(float force);
}
