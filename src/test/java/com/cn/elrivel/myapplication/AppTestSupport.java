/*
 * Gives every Robolectric test here one shared setup, teardown and set of helpers. Before each
 * test it starts the local StepServer, adds an accelerometer and creates a StepService whose
 * binder answers any bind to that service. After each test it stops both and resets the static
 * state the app keeps: the Volley singleton and its queue, the DbUtils database, Constant.URI and
 * StepDetector.CURRENT_STEP. Tests drive the app with launch and signIn, then block on waitUntil
 * or waitForRequests, which pump the main looper until the server's replies have reached the app.
 */
package com.cn.elrivel.myapplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.Util.DbUtils;
import com.cn.elrivel.myapplication.activity.MainActivity;
import com.cn.elrivel.myapplication.network.VolleySingleton;
import com.cn.elrivel.myapplication.service.StepDetector;
import com.cn.elrivel.myapplication.service.StepService;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;

import standin.StepServer;

/**
 * What the app's tests share: the server stand-in, a fresh app state, the launch as a user starts
 * it, and waiting for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    /**
     * Set anew by each startServer. A test may assign a new server itself, and stopServer stops
     * whichever one is held here at the end.
     */
    protected StepServer server;
    protected Context context;
    /**
     * Kept so that stopServer destroys the same service instance whose binder was registered for
     * binding.
     */
    protected ServiceController<StepService> stepService;

    /** Starts the server, and the step service that the host binds MainActivity to. */
    @Before
    public void startServer() throws Exception {
        server = StepServer.start();
        context = RuntimeEnvironment.getApplication();
        // Registers an accelerometer with the shadow SensorManager, so code that asks for the
        // default accelerometer gets a sensor.
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        stepService = Robolectric.buildService(StepService.class).create();
        // Any bindService naming StepService now connects to the binder of the service created
        // above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, StepService.class), stepService.get().onBind(null));
    }

    @After
    public void stopServer() throws Exception {
        // The server is stopped before the statics are cleared, so no late reply reaches the next
        // test through the old queue.
        server.stop();
        stepService.destroy();
        // Nulling the static and stopping the old queue means the next test does not reuse the
        // previous test's queue or its threads.
        VolleySingleton volley = (VolleySingleton) clear(VolleySingleton.class, "volleySingleton");
        if (volley != null) {
            volley.getRequestQueue().stop();
        }
        // The same is done for the static database handle, which is closed once it has been
        // detached.
        SQLiteDatabase db = (SQLiteDatabase) clear(DbUtils.class, "db");
        if (db != null) {
            db.close();
        }
        // Undoes the address switch that the 4G button makes in LoginTest.
        Constant.URI = Constant.URI_INTRANET;
        StepDetector.CURRENT_STEP = 0;
    }

    /**
     * Reads a static field by reflection, sets it to null and returns the old value so the caller
     * can shut it down. Renaming the field makes getDeclaredField throw, which fails the teardown.
     */
    private static Object clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }

    /** Runs the main looper until the condition holds, as replies arrive from the server. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline for the whole wait.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs every task posted to the main looper, which is where the app's reply
            // callbacks land. The check comes after it, so a condition that holds at the deadline
            // still passes, and the sleep lets network threads make progress between rounds.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the server has answered count requests to path and the app has had every reply. */
    protected void waitForRequests(String path, int count) throws InterruptedException {
        // Counts the server's logged paths, then also requires Volley's in-flight set to be empty.
        // For example, waitForRequests("/webapp/login", 1) returns only once one login has been
        // logged and its reply has been handled.
        waitUntil(() -> server.requests.stream().filter(path::equals).count() >= count && volleyIdle());
    }

    protected boolean volleyIdle() {
        try {
            // Volley keeps each queued request in this private set and removes it when the request
            // finishes.
            Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
            field.setAccessible(true);
            Set<?> inFlight = (Set<?>) field.get(VolleySingleton.getVolleySingleton(context).getRequestQueue());
            // Locks the set as the queue does, because it changes on Volley's threads.
            synchronized (inFlight) {
                return inFlight.isEmpty();
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's launcher Activity, started as the system starts it. */
    protected Activity launch() {
        // Resolves the launcher entry from the manifest. If no launcher activity is declared, this
        // is null and the next line throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            // setup() runs create, start, resume and visible, as a real launch would.
            return Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in from the launcher and opens the MainActivity that the login starts. */
    protected ActivityController<MainActivity> signIn(String name) throws InterruptedException {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.edt_inputph)).setText(name);
        ((EditText) login.findViewById(R.id.edt_inputps)).setText("123456");
        login.findViewById(R.id.btn_login1).performClick();
        // Only peeks, so the intent is still there for getNextStartedActivity on the next line.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return start(MainActivity.class, shadowOf(login).getNextStartedActivity());
    }

    /** Starts the Activity that an intent of the app names, with that intent. */
    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // Fails at once if the intent names another screen, instead of building the wrong
        // activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Asks the server directly, as another phone would, with a form body such as "a=1&b=2". */
    protected static JSONObject ask(String path, String form) throws Exception {
        // Always goes to the intranet address, whatever Constant.URI holds at the moment.
        // setDoOutput makes the request a POST with the form as its body.
        HttpURLConnection conn = (HttpURLConnection) new URL(Constant.URI_INTRANET + path).openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reads the whole reply as UTF-8 JSON. An error status makes getInputStream throw.
        return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /**
     * Works for any TextView subclass, including EditText and Button. An id missing from the
     * layout gives a NullPointerException.
     */
    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((android.widget.TextView) view).getText().toString();
    }
}
