/*
 * Turns accelerometer readings into a screen orientation in degrees and passes it to a registered
 * callback. getInstance creates one shared instance. start stores the current activity and
 * registers the inner listener, and stop unregisters it and clears the activity. For each reading
 * the listener computes a degree from 0 to 359, or -1 when the device lies too flat. It calls the
 * callback only when autoRotate is on, the system auto-rotate setting is not 0 and listenEnabled
 * is true.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.provider.Settings;

/**
 * @file OrientationSensor.java
 * @brief Singleton obtaining rotation data from the accelerometer (sensor)
 */

public class OrientationSensor {
    /**
     * These are positions in SensorEvent.values; invalidIndex (-1) is also the degree sent when no
     * orientation can be computed.
     */
    public static int xIndex = 0;
    public static int yIndex = 1;
    public static int zIndex = 2;
    public static int invalidIndex = -1;
    /**
     * With autoRotate false no callback is ever made; with listenEnabled false, readings are
     * dropped after the system setting check.
     */
    public boolean listenEnabled = true;
    public boolean autoRotate = true;

    /**
     * Instance of the class
     */
    public static OrientationSensor instance;

    public SensorManager sensorManager;
    public Sensor accelerometer;
    public OrientationListener sensorListener;
    public OrientationCallback rotationListener;
    /**
     * The raw x reading of the most recent event, stored before any filtering.
     */
    public static float lastRawValue;

    public Activity activity;

    public OrientationSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        this.sensorListener = new OrientationListener();
    }

    public static boolean isAutoRotate(OrientationSensor sensor) {
        return sensor.autoRotate;
    }

    public static int getInvalidIndex() {
        return invalidIndex;
    }

    public static int getXIndex() {
        return xIndex;
    }

    public static int getYIndex() {
        return yIndex;
    }

    public static int getZIndex() {
        return zIndex;
    }

    /**
     * Instance getter
     * @param context Context of the device
     * @return Single instance of the class
     */
    public static OrientationSensor getInstance(Context context) {
        // The context is used only on the first call; later calls return the existing instance
        // whatever context they pass.
        if(instance == null) {
            instance = new OrientationSensor(context);
        }
        return instance;
    }

    public static Activity getActivity(OrientationSensor sensor) {
        return sensor.activity;
    }

    public static boolean isListenEnabled(OrientationSensor sensor) {
        return sensor.listenEnabled;
    }

    /**
     * Register rotation listener
     * @param rotationListener listener notified of orientation changes
     */
    public void setRotationListener(OrientationCallback rotationListener) {
        this.rotationListener =  rotationListener;
    }

    public static OrientationCallback getRotationListener(OrientationSensor sensor) {
        return sensor.rotationListener;
    }

    /**
     * Start the Sensor
     * @param activity Activity of the current screen
     */
    public void start(Activity activity) {
        this.activity = activity;
        // The activity must be set before readings arrive, because onSensorChanged reads its
        // content resolver.
        this.sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * Stop the Sensor
     */
    public void stop() {
        this.sensorManager.unregisterListener(sensorListener);
        activity = null;
    }

    /**
     * Rotation Callback
     */
    public interface OrientationCallback {
        /**
         * On Rotating
         * @param degree orientation in degrees, or -1 if it could not be determined
         */
        void onOrientationChanged(int degree);
    }

    public class OrientationListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) { }

        /**
         * Calculate the rotation based on the data in the accelerometer
         * @param event SensorEvent Object
         */
        @Override
        public void onSensorChanged(SensorEvent event) {
            float realOrientation;
            float[] cartesianVal  = event.values;
            // This value stays -1 unless the tilt test below passes.
            int sensorOrientation = OrientationSensor.getInvalidIndex();
            lastRawValue = cartesianVal[OrientationSensor.getXIndex()];
            float x = -cartesianVal[OrientationSensor.getXIndex()];
            float y = -cartesianVal[OrientationSensor.getYIndex()];
            float z = -cartesianVal[OrientationSensor.getZIndex()];
            // The in-plane magnitude must be at least half of |z|; a device flat on a table, with
            // z near 9.8 and x, y near 0, fails this test and keeps -1.
            if((x*x + y*y) * 4 >= z*z) {
                // 57.29577957855 converts radians to degrees. Held upright, raw y is 9.8 and raw x
                // is 0, giving atan2(9.8, -0.0) = 90 degrees and an orientation of 0; a raw x of
                // 9.8 gives 180 degrees, and 90 - 180 = -90 wraps to 270.
                realOrientation = (float) (57.29577957855f * Math.atan2(-y,x));
                sensorOrientation = 90 - Math.round(realOrientation);
                // normalize to 0 - 359 range
                while (sensorOrientation >= 360) {
                    sensorOrientation -= 360;
                }
                // The angle lies between -180 and 180, so 90 minus it spans -90 to 270, and only
                // negative results need 360 added.
                while(sensorOrientation < 0) {
                    sensorOrientation += 360;
                }
            }
            if(OrientationSensor.isAutoRotate(OrientationSensor.this)) {
                try {
                    // When the system auto-rotate setting is 0 the event is dropped; if the
                    // setting is not found, the exception is printed and processing continues.
                    if(Settings.System.getInt(OrientationSensor.getActivity(OrientationSensor.this).getContentResolver(),
                            Settings.System.ACCELEROMETER_ROTATION) == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                if(!OrientationSensor.isListenEnabled(OrientationSensor.this)) {
                    return;
                }
                // setRotationListener must have been called before readings reach this point,
                // since the listener is called without a null check.
                OrientationSensor.getRotationListener(OrientationSensor.this).onOrientationChanged(sensorOrientation);
            }
        }
    }
}
