/*
 * onCreate opens the basepedo database and registers a StepDetector on the accelerometer. Each
 * counted step calls save, which writes StepDetector.CURRENT_STEP as today's total. That count is
 * a static field starting at 0, so it starts again with each new process, while the rows stay in
 * the database. Binding returns a Messenger whose Handler calls back into this service.
 */
package com.cn.elrivel.myapplication.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.cn.elrivel.myapplication.Util.DbUtils;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.model.step.StepData;

import java.util.List;

/**
 * Counts steps while it runs and keeps today's count in today's StepData row. A bound client's
 * message what=0 is answered with what=1 to its replyTo.
 */
public class StepService extends Service implements Handler.Callback {
    private Messenger messenger = new Messenger(new Handler(this));
    private StepDetector stepDetector;

    @Override
    public void onCreate() {
        super.onCreate();
        // The database must be open before the first step reaches save.
        DbUtils.createDb(this, "basepedo");
        stepDetector = new StepDetector(new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer no listener is registered, so no steps are counted
        // or saved.
        if (sensor != null) {
            sensorManager.registerListener(stepDetector, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Any other message, or one without replyTo, is dropped without a reply; returning true
        // marks it handled.
        if (msg.what == 0 && msg.replyTo != null) {
            try {
                msg.replyTo.send(Message.obtain(null, 1));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(stepDetector);
        super.onDestroy();
    }

    private void save() {
        String today = Util.getTodayDate();
        // Rows come ordered by id, and only the first match is used.
        List<StepData> list = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{today});
        // A row read back keeps its id, which update needs to find that row.
        StepData data = list.isEmpty() ? new StepData() : list.get(0);
        data.setToday(today);
        // Stores the running total, not a difference: after the 120th step since the count began,
        // step becomes "120".
        data.setStep(StepDetector.CURRENT_STEP + "");
        if (list.isEmpty()) {
            DbUtils.insert(data);
        } else {
            DbUtils.update(data);
        }
    }
}
