/*
 * Watches the accelerometer and notifies one listener when the device moves sharply. Each
 * reading's vector magnitude is compared with the previous one, and the change is added to a
 * running value that decays by ALPHA_COEFFICIENT per event. Sensor updates are registered only
 * when a listener is set and are stopped when it is removed.
 */
package net.syvodor.snap.camera.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SignificantMoveCatcher implements SensorEventListener {
    /**
     * Decay applied to the running value per event; smaller values forget earlier jolts faster.
     */
    private static final float ALPHA_COEFFICIENT = 0.9f;

    private SignificantMoveListener moveListener = null;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private float[] gravity;
    private float acceleration;
    private float currentAcceleration;
    private float lastAcceleration;

    public SignificantMoveCatcher(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        acceleration = 0.0f;
        // Starting both magnitudes at standard gravity makes a device at rest produce a near-zero
        // first delta.
        currentAcceleration = SensorManager.GRAVITY_EARTH;
        lastAcceleration = SensorManager.GRAVITY_EARTH;
    }

    private void registerSensorListener() {
        // With no accelerometer nothing is registered, so the listener is never called.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    private void unregisterSensorListener() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            gravity = event.values.clone();
            final float x = gravity[0];
            final float y = gravity[1];
            final float z = gravity[2];
            lastAcceleration = currentAcceleration;
            currentAcceleration = (float) Math.sqrt(x * x + y * y + z * z);
            // At rest the delta is near zero and the running value decays toward zero. An example
            // is a jump from 9.81 to 12.81, which adds 3, and a return to 9.81 on the next event,
            // which gives 0.9 * 3 - 3 = -0.3, so only sudden increases push it over the threshold.
            final float delta = currentAcceleration - lastAcceleration;
            acceleration = acceleration * ALPHA_COEFFICIENT + delta;
            // Fires on every event while the value stays above the threshold, not once per move.
            if (moveListener != null && acceleration > moveListener.getSignificantMoveThreshold()) {
                moveListener.onSignificantMove();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void registerSignificantMoveListener(SignificantMoveListener listener) {
        // Passing the current listener again is ignored, and a different listener replaces the old
        // one.
        if (listener != null && moveListener != listener) {
            moveListener = listener;
            registerSensorListener();
        }
    }

    public void unregisterSignificantMoveListener(SignificantMoveListener listener) {
        // The argument is ignored, so any registered listener is cleared and sensor updates stop.
        moveListener = null;
        unregisterSensorListener();
    }
}
