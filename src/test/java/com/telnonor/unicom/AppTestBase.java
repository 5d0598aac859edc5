package com.telnonor.unicom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.sun.net.httpserver.HttpServer;
import com.telnonor.unicom.activity.SplashActivity;
import com.telnonor.unicom.utils.ResultParserUtils;
import com.telnonor.unicom.utils.XMPPUtils;
import com.telnonor.unicom.vo.ResultDataListVo;
import com.telnonor.unicom.vo.homepage.RegionVo;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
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
        provideSystemParts();
    }

    /**
     * What a device gives every run: the system's media provider, and a media player that knows the
     * app's raw sound (the shake's).
     */
    private void provideSystemParts() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.shake_sound_male),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * The system's media provider, as far as the framework asks it: scan_file gives a file (a camera's
     * file:// output) a content URI, whose _data is the file's path.
     */
    public static class MediaProvider extends ContentProvider {

        private final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            if (MediaStore.SCAN_FILE_CALL.equals(method)) {
                files.add(arg);
                out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
            }
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            long id = ContentUris.parseId(uri);
            if (id > 0 && id <= files.size()) {
                cursor.addRow(new Object[] {files.get((int) id - 1)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void closeApp() throws Exception {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        // Each test is a new process of the app: its statics start empty, its XMPP session ends.
        endXmppSession();
        ProjectApplication.allActivity.clear();
        if (gatewayPage != null) {
            gatewayPage.stop(0);
        }
    }

    /** Answers the app's HTTP requests in the server's stead, with a page that isn't its JSON. */
    private HttpServer gatewayPage;

    /** The app's HTTP requests get a gateway's page from now on, until backend.pointAppHere(). */
    protected void answerWithAGatewayPage() throws IOException {
        gatewayPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gatewayPage.createContext("/", exchange -> {
            byte[] body = "<html>Gateway page</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        gatewayPage.start();
        System.setProperty("http.proxyPort", String.valueOf(gatewayPage.getAddress().getPort()));
    }

    /**
     * Leaves XMPPUtils as a new process of the app finds it. The held connection ends on its own
     * thread, as the app ends it, for at most 5 s: Smack 3.2.1's disconnect can block for good when
     * its packet writer misses the shutdown's wakeup.
     */
    protected static void endXmppSession() throws Exception {
        XMPPConnection connection = heldXmppConnection();
        if (connection != null) {
            Thread disconnect = new Thread(connection::disconnect);
            disconnect.setDaemon(true);
            disconnect.start();
            disconnect.join(5000);
        }
        staticField(XMPPUtils.class, "connection").set(null, null);
        staticField(XMPPUtils.class, "instance").set(null, null);
    }

    /** Waits until each HTTP request that the app has sent is answered, then runs the answers' callbacks. */
    protected void waitForAnswers() {
        ThreadPoolExecutor requests;
        try {
            requests = (ThreadPoolExecutor) staticField(HttpUtils.class, "EXECUTOR").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor(() -> requests.getCompletedTaskCount() == requests.getTaskCount());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The stand-in answers on this path only once the screen is opened and left (the request is on
     * its way meanwhile); then the answers' callbacks run.
     */
    protected void answerOnceLeft(String path, Runnable openAndLeave) throws Exception {
        Backend.Endpoint answer = backend.endpoint(path);
        CountDownLatch left = new CountDownLatch(1);
        backend.post(path, p -> {
            left.await();
            return answer.answer(p);
        });
        try {
            openAndLeave.run();
            left.countDown();
            waitForAnswers();
        } finally {
            backend.post(path, answer);
        }
    }

    /** The XMPP connection that the app holds: null once a logout has closed it. */
    protected static XMPPConnection heldXmppConnection() {
        try {
            return (XMPPConnection) staticField(XMPPUtils.class, "connection").get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field staticField(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Stores the run member's login as LoginActivity stores it after a good login. */
    protected void storeLogin() {
        JsonObject member = backend.member(MOBILE);
        sp().edit()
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

    /** The intent that each launched activity was started with, kept as it was asked for. */
    private final Map<Activity, Intent> requests = new HashMap<>();

    /**
     * Launches an activity to the resumed state and creates the services it starts. It gets a copy of
     * the intent (BaseActivity changes the one it gets), so that the request can take its result.
     */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, new Intent(intent)).setup().get();
        requests.put(activity, intent);
        createStartedServices();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /**
     * Starts the app as a run does: launches SplashActivity, waits until it has stored the areas (the
     * home tab reads the first; the app expects them within the splash's animation), then moves the
     * clock until the splash has started the next screen.
     */
    protected SplashActivity startSplash() {
        SplashActivity splash = launch(SplashActivity.class);
        waitFor(() -> {
            try {
                return DbUtils.create(app).findFirst(Selector.from(RegionVo.class)) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> {
            advance(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        return splash;
    }

    /** The intent of the next screen that this activity started, which must be of this type. */
    protected static Intent nextStarted(Activity from, Class<?> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next == null ? null : next.getComponent().getClassName());
        return next;
    }

    /** The next screen that this activity started, launched as the system would. */
    protected <T extends Activity> T followNext(Activity from, Class<T> expected) {
        return launch(expected, nextStarted(from, expected));
    }

    /** Waits until the activity has started one of this type for a result. */
    protected IntentForResult startedForResult(Activity from, Class<?> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(type.getName()));
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Hands the result of a finished screen back to the screen that started it, as the system does. */
    protected void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(requests.get(finished), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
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

    /** The app's own settings, where LoginActivity, SplashActivity and the screens store theirs. */
    protected SharedPreferences sp() {
        return app.getSharedPreferences(Constant.APPLICATION_SP, Context.MODE_PRIVATE);
    }

    /** Stores the stand-in's areas as SplashActivity stores them; the home tab of MainActivity reads them first. */
    protected void storeAreas() throws Exception {
        DbUtils db = DbUtils.create(app);
        db.deleteAll(RegionVo.class);
        db.saveAll(ResultParserUtils.parseJSON("{\"areaInfo\":" + backend.array("areas") + "}", ResultDataListVo.class).getAreaInfo());
    }

    /** The text of the TextView with this id below root, or null where it has none. */
    protected static String text(View root, int id) {
        TextView view = root.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The list of the screen's pull-to-refresh list. */
    protected static ListView listOf(Activity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    protected static ListAdapter rows(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Pulls the list up and lets go, as the user does: the list turns to refreshing and its own refresh
     * listener runs, as the release of a drag calls it. (The touch drag that starts a refresh in the
     * goods lists here starts none in the search, message and nearby-hall lists.)
     */
    @SuppressWarnings("unchecked")
    protected static void pullUp(PullToRefreshBase<ListView> list) {
        list.setRefreshing(false);
        try {
            Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            listener.setAccessible(true);
            ((PullToRefreshBase.OnRefreshListener<ListView>) listener.get(list)).onRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the action, which must end the app with System.exit(0); the exit is stopped for the action only. */
    protected static void assertExits(Runnable action) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
