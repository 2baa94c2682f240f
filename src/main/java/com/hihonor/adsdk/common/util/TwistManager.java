/*
 * Watches the gyroscope (sensor type 4) and reports when the device has turned far enough.
 * register() resets the accumulated angles and subscribes this object to sensor events.
 * onSensorChanged integrates each angular-velocity sample over the time since the previous one,
 * and checkAngles compares the absolute degrees per axis against the thresholds. When any axis
 * reaches its threshold, the listener gets onAngleExceeded, calculating turns false so later
 * events are ignored, and the angles are cleared; setCalculating(true) re-arms it. unregister()
 * stops the events and lets register() run again.
 */
package com.hihonor.adsdk.common.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.hihonor.adsdk.common.SdkContext;
import com.hihonor.adsdk.common.log.Logger;

import java.util.Arrays;

public class TwistManager implements SensorEventListener {
    private static final int SENSOR_DELAY = 3;
    private static final String TAG = "TwistManager";
    /**
     * Non-null exactly while registered; register() returns early while it is set, and both
     * unregister() and the failure paths clear it.
     */
    private SensorManager sensorManager;
    /**
     * Checked first in onSensorChanged; checkAngles clears it after a trigger, and only
     * setCalculating sets it back.
     */
    private boolean calculating = true;
    private TwistListener listener = null;
    /**
     * Accumulated rotation per axis in radians, in X, Y, Z order, cleared by resetAngles.
     */
    private final float[] angles = new float[3];
    /**
     * Per-axis trigger angles in degrees; each stays 35 until setTwistAngles replaces it.
     */
    private double thresholdX = 35.0d;
    private double thresholdY = 35.0d;
    private double thresholdZ = 35.0d;
    /**
     * A value of 0 means no sample has been seen yet. The first event after a reset only records
     * its timestamp, so no interval is integrated from zero. It is held as a long, so large
     * nanosecond timestamps keep full precision.
     */
    private long lastTimestamp = 0L;
    private static final float NANOS_TO_SECONDS = 1.0E-9f;

    public interface TwistListener extends UnavailableListener {
        void onAngleExceeded();

        void onError(String str);
    }

    public void setListener(TwistListener twistListener) {
        this.listener = twistListener;
    }

    /**
     * Does nothing while already registered, so repeated calls never stack a second subscription.
     */
    public void register() {
        if (this.sensorManager != null) {
            return;
        }
        Logger.info(TAG, "register");
        // Clears the angles and lastTimestamp before subscribing, so leftovers from an earlier
        // session are not integrated.
        resetAngles();
        try {
            SensorManager sensorManager = (SensorManager) SdkContext.getInstance().getContext().getSystemService("sensor");
            this.sensorManager = sensorManager;
            // Type 4 is Sensor.TYPE_GYROSCOPE; a device without one returns null and takes the
            // unavailable path below.
            Sensor defaultSensor = sensorManager.getDefaultSensor(4);
            if (defaultSensor != null) {
                // The rate 3 is read as SENSOR_DELAY_NORMAL, and 2 is the maximum report latency
                // in microseconds.
                this.sensorManager.registerListener(this, defaultSensor, 3, 2);
                return;
            }
            Logger.warn(TAG, "register#accelerometer is onUnavailable");
            // Cleared so a later register() tries again instead of returning early.
            this.sensorManager = null;
            TwistListener twistListener = this.listener;
            if (twistListener != null) {
                twistListener.onUnavailable();
            }
        } catch (Throwable th) {
            // Any Throwable, for example from a null context, is reported through onError with its
            // message, which may itself be null.
            Logger.warn(TAG, "register#error: " + th.getMessage());
            this.sensorManager = null;
            TwistListener twistListener = this.listener;
            if (twistListener != null) {
                twistListener.onError(th.getMessage());
            }
        }
    }

    /**
     * Does nothing when not registered; the angles are left alone because register() resets them
     * anyway.
     */
    public void unregister() {
        if (this.sensorManager != null) {
            Logger.info(TAG, "unregister");
            this.sensorManager.unregisterListener(this);
            this.sensorManager = null;
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor == null) {
            Logger.warn(TAG, "onAccuracyChanged#sensor is null");
        } else {
            Logger.debug(TAG, (Object) ("onAccuracyChanged#Sensor Name: " + sensor.getName() + ", Type: " + sensor.getType() + ", Accuracy: " + accuracy));
        }
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (!this.calculating) {
            Logger.debug(TAG, (Object) "onSensorChanged#startCalculating is false");
            return;
        }
        if (sensorEvent == null) {
            Logger.warn(TAG, "onSensorChanged#event is null");
            return;
        }
        if (sensorEvent.sensor == null) {
            Logger.warn(TAG, "onSensorChanged#event.sensor is null");
            return;
        }
        float[] values = sensorEvent.values;
        // One value per axis is needed, so anything shorter than three is skipped.
        if (values == null || values.length < 3) {
            Logger.warn(TAG, "onSensorChanged#event.values is null, event.values.length less than 3");
            return;
        }
        Logger.debug(TAG, (Object) ("onSensorChanged#DATA RECEIVED! Sensor Type: " + sensorEvent.sensor.getType() + ", Values: " + Arrays.toString(sensorEvent.values) + ", Accuracy: " + sensorEvent.accuracy + ", Timestamp: " + sensorEvent.timestamp));
        // Only gyroscope events are integrated, and only they move lastTimestamp.
        if (sensorEvent.sensor.getType() == 4) {
            long previousTimestamp = this.lastTimestamp;
            // The first sample after a reset has no predecessor, so it only seeds lastTimestamp.
            if (previousTimestamp != 0L) {
                // Integrate the angular velocity over the elapsed time (nanoseconds to seconds).
                float deltaSeconds = (sensorEvent.timestamp - previousTimestamp) * 1.0E-9f;
                // Example: samples 20,000,000 ns apart give deltaSeconds 0.02; at a steady 1 rad/s
                // around X the angle grows 0.02 rad per sample and passes 35 degrees (about 0.611
                // rad) on the 31st interval, at 0.62 rad or about 35.5 degrees.
                float[] currentAngles = this.angles;
                currentAngles[0] = currentAngles[0] + (sensorEvent.values[0] * deltaSeconds);
                currentAngles[1] = currentAngles[1] + (sensorEvent.values[1] * deltaSeconds);
                currentAngles[2] = currentAngles[2] + (sensorEvent.values[2] * deltaSeconds);
                float degreesX = (float) Math.toDegrees(currentAngles[0]);
                float degreesY = (float) Math.toDegrees(this.angles[1]);
                float degreesZ = (float) Math.toDegrees(this.angles[2]);
                // Absolute values make a turn in either direction count.
                checkAngles(Math.abs(degreesX), Math.abs(degreesY), Math.abs(degreesZ));
            }
            // Runs even after checkAngles has reset it to 0, so it again holds this event's time;
            // later events are dropped anyway while calculating is false.
            this.lastTimestamp = sensorEvent.timestamp;
        }
    }

    /**
     * Thresholds are in degrees and compared with absolute angles; a value of 0 or below makes
     * that axis trigger on the first integrated sample.
     */
    public void setTwistAngles(double angleX, double angleY, double angleZ) {
        Logger.info(TAG, "setTwistAngle#angleX: %s, angleY: %s, angleZ: %s", Double.valueOf(angleX), Double.valueOf(angleY), Double.valueOf(angleZ));
        this.thresholdX = angleX;
        this.thresholdY = angleY;
        this.thresholdZ = angleZ;
    }

    public void setCalculating(boolean calculating) {
        this.calculating = calculating;
    }

    /**
     * Returns unless at least one axis has reached its threshold; with thresholds of 35, angles
     * (36, 0, 0) trigger and (34.9, 34.9, 34.9) do not.
     */
    private void checkAngles(float angleX, float angleY, float angleZ) {
        if (angleX < this.thresholdX && angleY < this.thresholdY && angleZ < this.thresholdZ) {
            return;
        }
        Logger.info(TAG, "Meet angle conditions, angleX: %s, angleY: %s, angleZ: %s", Float.valueOf(angleX), Float.valueOf(angleY), Float.valueOf(angleZ));
        TwistListener twistListener = this.listener;
        if (twistListener != null) {
            twistListener.onAngleExceeded();
        }
        // Turning calculating off makes the trigger fire once; events are ignored until
        // setCalculating(true).
        this.calculating = false;
        resetAngles();
    }

    private void resetAngles() {
        Arrays.fill(this.angles, 0.0f);
        this.lastTimestamp = 0L;
    }
}
