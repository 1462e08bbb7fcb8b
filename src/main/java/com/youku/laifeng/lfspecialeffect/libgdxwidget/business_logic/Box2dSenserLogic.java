package com.youku.laifeng.lfspecialeffect.libgdxwidget.business_logic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.youku.laifeng.lfspecialeffect.libgdxwidget.widget.liveroomLibGDXEffectView;

/**
 * Turns the world's gravity with the device: the accelerometer's reading, taken in the screen's
 * axes, scaled so that a device held upright gives the world's own (0, -90).
 */
public class Box2dSenserLogic implements SensorEventListener {
    private static final float GRAVITY = 90f;

    private World m_world;
    private SensorManager m_sensorManager;
    private Sensor m_sensor;
    private boolean m_isPortrait = true;
    private boolean m_listening = false;
    private final Array<Body> m_bodies = new Array<Body>();

    public Box2dSenserLogic(World world, Context context) {
        m_world = world;
        m_sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (m_sensorManager != null) {
            m_sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
    }

    public void setIsPortrait(boolean isPortrait) {
        m_isPortrait = isPortrait;
    }

    public synchronized void startListener() {
        if (!m_listening && m_sensor != null) {
            m_listening = m_sensorManager.registerListener(this, m_sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public synchronized void stopListener() {
        if (m_listening) {
            m_sensorManager.unregisterListener(this);
            m_listening = false;
        }
    }

    public void release() {
        stopListener();
        m_world = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The accelerometer reads the reaction to gravity, so gravity is its opposite. In
        // landscape the device's y axis is the screen's x axis.
        float ax = event.values[0];
        float ay = event.values[1];
        float gx = m_isPortrait ? -ax : ay;
        float gy = m_isPortrait ? -ay : -ax;
        synchronized (liveroomLibGDXEffectView.class) {
            if (m_world == null) {
                return;
            }
            float k = GRAVITY / SensorManager.GRAVITY_EARTH;
            m_world.setGravity(new Vector2(gx * k, gy * k));
            // Sleeping bodies don't feel a new gravity until woken.
            m_world.getBodies(m_bodies);
            for (Body body : m_bodies) {
                body.setAwake(true);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
