/*
 * Wraps the device pressure sensor and passes on a thinned stream of readings. The constructor
 * looks up the default pressure sensor, start registers this object at normal delay, and stop
 * unregisters it. A listener must be set with setListener before start, because start calls it at
 * once when no sensor exists and each forwarded reading calls it with no null check.
 */
package com.caltezo.apps.altitudemeterfr;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class MyFRPressureFRSensor implements SensorEventListener {

    /**
     * Counts raw sensor events since the last reading was forwarded.
     */
    int eventCount = 0;
    private SensorManager sensorFRManager;
    private Sensor pressureFRSensor;
    private PressureFRListener listener;

    public MyFRPressureFRSensor(Context context) {
        this.sensorFRManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.pressureFRSensor = sensorFRManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public void start() {

        if (this.pressureFRSensor == null) {
            // Raising the alert does not stop the method; registerListener is still reached
            // afterwards.
            listener.noSensorAlert();
        }

        sensorFRManager.registerListener(this, pressureFRSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        sensorFRManager.unregisterListener(this);
    }

    public void setListener(PressureFRListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // The count is increased before the test, so it reaches 11 on the eleventh event. Only
        // that event is forwarded, and the count restarts at 0, so one reading in every 11 is
        // passed on.
        eventCount++;

        if (eventCount > 10) {

            // For the pressure sensor, values[0] holds the atmospheric pressure in hPa, which
            // equals millibar.
            float pressureValue = event.values[0];
            listener.onNewPressure(pressureValue);

            eventCount = 0;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface PressureFRListener {

        void onNewPressure(float pressureFRinMB);

        void noSensorAlert();
    }
}
