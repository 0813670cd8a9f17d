package com.cn.elrivel.myapplication.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Counts steps from the accelerometer: a step is the pull of a stride, the strength of the
 * acceleration rising above STEP_FORCE, at least MIN_STEP_NS after the last step. It must fall
 * below REST_FORCE again before the next step counts.
 */
public class StepDetector implements SensorEventListener {
    public static int CURRENT_STEP = 0;
    private static final float STEP_FORCE = 11.5f;
    private static final float REST_FORCE = 10.5f;
    private static final long MIN_STEP_NS = 250000000L;
    private Runnable onStep;
    private boolean rising = false;
    private long lastStep = 0;

    public StepDetector(Runnable onStep) {
        this.onStep = onStep;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        double force = Math.sqrt(x * x + y * y + z * z);
        if (force > STEP_FORCE && !rising) {
            rising = true;
            if (lastStep == 0 || event.timestamp - lastStep >= MIN_STEP_NS) {
                lastStep = event.timestamp;
                CURRENT_STEP++;
                onStep.run();
            }
        } else if (force < REST_FORCE) {
            rising = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
