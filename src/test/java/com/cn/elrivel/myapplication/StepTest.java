/*
 * Robolectric tests that drive the step pipeline from fake accelerometer samples through to the
 * screens and the server. Each sample goes to the listeners of the shadow SensorManager, and the
 * tests check StepDetector.CURRENT_STEP and today's stored StepData row. They then check that
 * MainActivity uploads and ranks that count, and that push-notification broadcasts either upload
 * it or open the ranking tab. The `time` field is shared by every feed call in a test, so sample
 * timestamps keep rising across calls.
 */
package com.cn.elrivel.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;

import com.cn.elrivel.myapplication.Util.DbUtils;
import com.cn.elrivel.myapplication.Util.Util;
import com.cn.elrivel.myapplication.activity.MainActivity;
import com.cn.elrivel.myapplication.model.step.StepData;
import com.cn.elrivel.myapplication.service.StepDetector;
import com.cn.elrivel.myapplication.service.StepService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;

public class StepTest extends AppTestSupport {
    /**
     * Sensor timestamp in nanoseconds. JUnit 4 makes a new instance for each test, so it starts
     * again at 0 in each one.
     */
    private long time = 0;

    /** Accelerometer strengths (m/s²), one sample every intervalMs. */
    private void feed(long intervalMs, float... forces) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        for (float force : forces) {
            // Converts milliseconds to the nanoseconds of SensorEvent.timestamp: 200 ms adds
            // 200,000,000. The long literal keeps the product in long arithmetic.
            time += intervalMs * 1000000L;
            // Only z changes; x and y stay at 0.5 and 0.3. The assertions placed right after feed
            // expect the listeners to have counted by the time it returns.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                    .setValues(new float[]{0.5f, 0.3f, force}).setTimestamp(time).build());
        }
    }

    private void walk(int steps) {
        for (int i = 0; i < steps; i++) {
            // One stride is rest 9.8, peak 13.5 and trough 8.6, 200 ms apart, so 600 ms per step.
            // Twelve steps span 7.2 s of sensor time.
            feed(200, 9.8f, 13.5f, 8.6f);
        }
    }

    private String todaysRow() {
        // Rows whose "today" column equals today's date from Util. The step is stored as a string,
        // and the result is null when no row exists yet.
        List<StepData> rows = DbUtils.getQueryByWhere(StepData.class, "today", new String[]{Util.getTodayDate()});
        return rows.isEmpty() ? null : rows.get(0).getStep();
    }

    @Test
    public void aWalkIsCountedIntoTodaysRowAndStandingStillIsNot() {
        // Readings within about 0.1 of gravity are expected to count no step.
        feed(200, 9.8f, 9.7f, 9.9f, 9.81f, 9.75f, 9.85f);
        assertEquals(0, StepDetector.CURRENT_STEP);
        // No row for today is expected until the first step is counted.
        assertNull(todaysRow());

        walk(12);
        assertEquals(12, StepDetector.CURRENT_STEP);
        assertEquals("12", todaysRow());

        // a shake faster than a stride is one step
        feed(50, 13.5f, 8.6f, 13.5f, 8.6f);
        // Two peaks 100 ms apart move the row from 12 to 13, not to 14.
        assertEquals("13", todaysRow());
    }

    @Test
    public void mainActivityUploadsTodaysCountAndTheLeaderboardShowsIt() throws Exception {
        ActivityController<MainActivity> main = signIn("zhangsan");
        walk(25);
        main.pause().resume();
        // Two save requests must have reached the server before the leaderboard is opened.
        waitForRequests("/webapp/saveUserDailySteps", 2);
        main.get().findViewById(R.id.rl_sort).performClick();
        waitForRequests("/webapp/getUserLeaderboard", 1);
        // Own steps and rank as shown on the ranking tab: 25 steps, rank 1.
        assertEquals("25", text(main.get(), R.id.tv_sStep));
        assertEquals("1", text(main.get(), R.id.tv_sNub));

        // delayHandler is private and is read by reflection, so renaming that field breaks this
        // test.
        Field field = MainActivity.class.getDeclaredField("delayHandler");
        field.setAccessible(true);
        Handler poll = (Handler) field.get(main.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of idle time must leave a what=2 message queued, which is the activity's
        // repeating poll.
        assertTrue(poll.hasMessages(2));
        main.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Destroying the activity must leave no what=2 message in the queue.
        assertFalse(poll.hasMessages(2));
    }

    @Test
    public void aReceivedNotificationUploadsTodaysCount() throws Exception {
        signIn("lisi");
        walk(7);
        while (shadowOf(app()).getNextStartedService() != null) {
            // the services started so far
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 5));
        waitForRequests("/webapp/saveUserDailySteps", 2);
        assertEquals(StepService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        // Reads the server's leaderboard directly, as user 2, to check that the uploaded count
        // landed in today's first entry.
        JSONObject today = ask("/webapp/getUserLeaderboard", "userId=2").getJSONObject("entity")
                .getJSONArray("userTWalkList").getJSONObject(0);
        assertEquals("李四", today.getString("userName"));
        assertEquals("7", today.getString("dailySteps"));
    }

    @Test
    public void anOpenedNotificationOpensTheRankingTabAndTheOthersAreOnlyLogged() throws Exception {
        signIn("zhangsan");
        while (shadowOf(app()).getNextStartedService() != null) {
            // the services started so far
        }
        context.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "id"));
        context.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION")
                .putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        shadowOf(getMainLooper()).idle();
        // Registration and connection broadcasts must start neither an activity nor a service.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(shadowOf(app()).getNextStartedService());

        context.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 5));
        shadowOf(getMainLooper()).idle();
        // Launches the activity from the intent that the opened notification started, then checks
        // that its title is the ranking tab's.
        MainActivity main = start(MainActivity.class, shadowOf(app()).getNextStartedActivity()).get();
        assertEquals(context.getString(R.string.bar_sort), text(main, R.id.tv_maintitle));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
