package com.lorredex.citybanktablet.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Watches the first accelerometer reported by the system. It passes every reading, and any shake
 * that passes the threshold and spacing checks, to a ShakeListener.
 */
public class ShakeDetector {
	   
	  // Context passed in by the caller
	  private Context context = null;
	   
	  // Reference to the system-wide sensor manager.
	  private SensorManager sensorManager;
	   
	  // Accelerometer sensitivity as a shake threshold
	  private float threshold = 15.0f;
	   
	  // Minimum time between shake events
	  private int minInterval = 200;
	   
	  // Callback for shake event listeners.
	  private ShakeListener callback;
	   
	  // Lets us know if sensor is currently running
	  private boolean running = false;
	   
	  // Cache the sensor availability check
	  private Boolean hasSensor;
	 
	  // Sensor-based accelerometer data
	  private SensorEventListener sensorListener = new SensorEventListener() {
	   
	    private long eventTime = 0;
	    private long elapsed = 0;
	    private long lastEventTime = 0;
	    private long lastShakeTime = 0;
	   
	    private float accelX = 0;
	    private float accelY = 0;
	    private float accelZ = 0;
	   
	    private float lastX = 0;
	    private float lastY = 0;
	    private float lastZ = 0;
	   
	    private float delta = 0;
	   
		@Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	 
	    @Override
	    public void onSensorChanged(SensorEvent event) {
	    	// SensorEvent timestamps are in nanoseconds. Every time difference below, including
	    	// the minInterval check, uses those units.
	    	eventTime = event.timestamp;
	     
	      accelX = event.values[0];
	      accelY = event.values[1];
	      accelZ = event.values[2];
	     
	      // A lastEventTime of 0 marks "no reading yet". The first event only seeds the baseline
	      // and can never report a shake.
	      if (lastEventTime == 0) {
	        // Initialize last events variables with current event details
	        lastEventTime = eventTime;
	        lastShakeTime = eventTime;
	       
	        lastX = accelX;
	        lastY = accelY;
	        lastZ = accelZ;
	      }
	      else {
	        elapsed = eventTime - lastEventTime;
	       
	        // Events whose timestamp is not newer than the last one are ignored and leave the
	        // baseline unchanged.
	        if (elapsed > 0) {
	          // Calculate how fast the shake is based on last position of sensor
	          delta = Math.abs(accelX + accelY + accelZ - lastX - lastY - lastZ);
	         
	          // delta is the absolute change in the sum of the three axes, not a vector length, so
	          // opposite moves can cancel. For example, x rising by 10 while y falls by 10 gives
	          // delta 0.
	          if (Float.compare(delta, threshold) > 0) {
	             
	            // If this shake event is outside of the minimum interval between shake events, report it
	            if (eventTime - lastShakeTime >= minInterval) {
	              // Trigger shake event listener
	              callback.onShake(delta);
	            }
	           
	            // This moves on every over-threshold reading, including suppressed ones. During
	            // steady shaking, the next report waits for a gap of at least minInterval between
	            // strong readings.
	            lastShakeTime = eventTime;
	          }
	         
	          lastX = accelX;
	          lastY = accelY;
	          lastZ = accelZ;
	          lastEventTime = eventTime;
	        }
	      }
	          // Called for every event, including the first and the skipped ones. register stores
	          // callback only after registerListener has returned.
	          callback.onAccelerationChanged(accelX, accelY, accelZ);
	    }
		 
	  };
	 
	  public ShakeDetector(Context context) {
		    this.context = context;
		  }
		   
		  /**
		   * Set up the timing requirements for the shake event the listener is looking for
		   *
		   * @param threshold
		   * Higher value means the user must shake the device harder in order to trigger the shake event
		   *
		   * @param interval
		   * The minimum interval between shake events to be delivered
		   */
		  private void setTiming(int threshold, int interval) {
			    // Compared against delta, which is in the sensor's m/s² units.
			    this.threshold = (float)threshold;
			    this.minInterval = interval;
			  }
			  
			  /**
			   * @param callback
			   * Callback to delegate the shake event to the listener
			   */
			  
			  private void register(ShakeListener callback) {
			    // Android sensor manager intialization
			    sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
			    // Get the list of sensors available that match this sensor type
			    List<Sensor> listSensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			     
			    // With no accelerometer, nothing registers: running stays false and the callback
			    // is not stored.
			    if (listSensors.size() > 0) {
			      Sensor sensor = listSensors.get(0);
			     
			      // Register the listener as being of accelerometer type with game delay
			      running = sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
			      this.callback = callback;
			    }
			  }
			  
			  public void start(ShakeListener shakeListener, int threshold, int intervalBetweenEvents) {
				    // Configure sensitivity and interval
				    setTiming(threshold, intervalBetweenEvents);
				    // Shake detector will delegate shake events to the listener
				    register(shakeListener);
				  }
				   
				  /**
				   * Is the shake detector running?
				   *
				   * @return
				   * True if running, false if stopped.
				   */
				  public boolean isRunning() {
				    return running;
				  }
				 
				  /**
				   * Stop the shake detection by unregistering the sensor listener
				   */
				  public void stop() {
				    // Unflag as being active
				    running = false;
				     
				    // sensorListener is set at declaration and never reassigned. running is
				    // already false even if unregistering throws.
				    try {
				      if (sensorManager != null && sensorListener != null) {
				        sensorManager.unregisterListener(sensorListener);
				      }
				    }
				    catch (Exception e) {
				      // Failures while unregistering are ignored
				    }
				  }
				 
				  /**
				   * Is there a shake detector available using this object?
				   *
				   * @return True if there is a sensor responding to the request, false otherwise
				   */
				  public boolean isSensorAvailable() {
				    // The answer is computed once and cached. A null context caches false for
				    // good. This call also replaces sensorManager.
				    if (this.hasSensor == null) {
				      if (context != null) {
				        sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
				        this.hasSensor = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER).size() > 0;
				      }
				      else {
				        this.hasSensor = false;
				      }
				    }
				   
				    return this.hasSensor;
				  }
	}
