package com.telnonor.unicom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.telnonor.unicom.utils.XMPPUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/**
 * The app under Robolectric against the backend stand-in. Robolectric is the app's host here, so
 * the tests play the system's part: they create the services the app starts, and run the main
 * looper and its clock.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The member of the stand-in's data that runs log in as. */
    protected static final String MOBILE = "18600000001";
    protected static final String PASSWORD = "123456";

    protected static Backend backend;

    protected ProjectApplication app;

    /** The services created for the app, destroyed after each test as the system stops them. */
    protected final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        backend.pointAppHere();
        app = (ProjectApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void closeApp() throws Exception {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        // Each test is a new process of the app: its statics start empty, its XMPP session ends.
        XMPPConnection connection = (XMPPConnection) staticField(XMPPUtils.class, "connection").get(null);
        if (connection != null) {
            connection.disconnect();
        }
        staticField(XMPPUtils.class, "connection").set(null, null);
        staticField(XMPPUtils.class, "instance").set(null, null);
        ProjectApplication.allActivity.clear();
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Stores the run member's login as LoginActivity stores it after a good login. */
    protected void storeLogin() {
        JsonObject member = backend.member(MOBILE);
        app.getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE).edit()
                .putString("name", MOBILE).putString("pwd", PASSWORD)
                .putString("MEMBER_ID", member.get("ID").getAsString())
                .putString("HEAD_ICON", Backend.IMAGE_PATH + member.get("HEAD_ICON").getAsString()).commit();
    }

    /** Runs what the main looper holds, without moving its clock, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                fail("condition not reached");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Moves the main looper's clock on, running what falls due. */
    protected void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches an activity to the resumed state and creates the services it starts. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        createStartedServices();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /** The next screen that this activity started, launched as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T followNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return launch(expected, next);
    }

    /** Creates each service that startService asked for, as the system does. */
    @SuppressWarnings("unchecked")
    protected void createStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1));
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
