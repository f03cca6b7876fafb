package com.alvara.mengcp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvara.mengcp.activity.LoginActivity;
import com.alvara.mengcp.common.Configs;

import androidx.test.platform.app.InstrumentationRegistry;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ContentServer;

/**
 * Runs the app on Robolectric against the content-server stand-in, started afresh on 127.0.0.1 for
 * each test and set as Configs.WEB_PRE, the way the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ContentServer server;

    @Before
    public void startServer() throws Exception {
        // The screen is used by touch, as on a phone: windows are in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        server = ContentServer.start(0);
        Configs.WEB_PRE = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // EventBus keeps its default instance in a static field: drop it so no subscriber of
        // this test's screens sees the next test's events.
        Field field = EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Starts the launcher activity of the manifest, as Android does. */
    public static Activity startLauncher() throws ClassNotFoundException {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the given one asked for last, and returns it. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no screen was started", intent != null);
        return start(intent);
    }

    /** Logs in through the login screen as the seed user for tries. */
    public static void login() throws ClassNotFoundException {
        login("mengcp", "123456");
    }

    public static void login(String name, String password) throws ClassNotFoundException {
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.login_uername_et)).setText(name);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(password);
        tap(login.findViewById(R.id.login_button_tv));
        waitFor("the login", login::isFinishing);
    }

    /**
     * A finger's tap on the middle of view: the view is scrolled into sight, then a touch down and up
     * go to its window, so that every view on the way (lists and their rows too) applies its rules.
     * xUtils' @Event handlers drop a click that comes within 300 ms of the one before, even one of
     * the test before, so each tap waits that long first.
     */
    public static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // the view's own area, in its scrolled coordinates (a single-line text scrolls its content)
        int left = view.getScrollX();
        int top = view.getScrollY();
        view.requestRectangleOnScreen(new Rect(left, top, left + view.getWidth(), top + view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The view of row position of a list or grid (header rows count), scrolled to first when it isn't shown. */
    public static View row(AbsListView list, int position) {
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            waitFor("row " + position, () -> position >= list.getFirstVisiblePosition()
                    && position <= list.getLastVisiblePosition());
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps row position of a list or grid (header rows count). */
    public static void tapRow(AbsListView list, int position) {
        tap(row(list, position));
    }

    /** Runs the main looper until the condition holds: answers of the server arrive on it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for a while: long enough for an answer on its way to arrive. */
    public static void aWhile(long millis) {
        long until = System.currentTimeMillis() + millis;
        waitFor("a while", () -> System.currentTimeMillis() > until);
    }

    /** Every text of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String shown : texts(activity.getWindow().getDecorView())) {
            if (shown.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
