/*
 * Shared base for the app's Robolectric tests: each test starts SchoolServer and resets it, then
 * drives screens on the main looper while replies arrive in real time. idle advances the main
 * looper in 20 ms steps, alongside real sleeps, so replies can be posted and handled. waitFor
 * polls a condition between such steps and fails after about ten seconds. start, nextStarted and
 * login build on these, so a test can log in through the real login screen and follow each started
 * intent; texts gathers visible text for assertions.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the stand-in server reset to its seed, a login through the login screen, waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startServer() {
        SchoolServer.start();
        // Resetting after start gives every test the same seeded data, whatever earlier tests
        // changed.
        SchoolServer.reset();
    }

    @After
    public void settle() { // lets late replies land before the next test
        idle(500);
    }

    /** Clicks a view; xUtils drops a click within 300 ms of the last one (as a person's would not be): wait first. */
    protected static void click(Activity activity, int id) {
        idle(350);
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** Lets the main looper run (and its clock move) for about ms milliseconds of real time. */
    protected static void idle(long ms) {
        // Each step sleeps 20 ms of wall time, then advances the looper's clock 20 ms and runs
        // whatever became due. idle(50) runs steps at t = 0, 20 and 40, so 60 ms; idle(0) runs
        // none.
        for (long t = 0; t < ms; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            // 500 rounds of idle(20) come to about 10 s. The condition is checked before the first
            // idle, so one that already holds returns at once.
            for (int i = 0; i < 500; i++) {
                if (Boolean.TRUE.equals(condition.call())) return;
                idle(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition, such as a cast failure or a null row, aborts
            // the test instead of being retried.
            throw new RuntimeException(e);
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return start(type, intent, 0);
    }

    /** Starts the screen, laying it out only after ms of running its main looper (a slow phone's first layout). */
    protected static <T extends Activity> T start(Class<T> type, Intent intent, long ms) {
        // setClass replaces any component the intent carried, so an intent caught by nextStarted
        // is launched as the given type.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
        ActivityController<T> created = Robolectric.buildActivity(type, intent).create();
        idle(ms);
        T activity = created.start().postCreate(null).resume().visible().topActivityResumed(true).get();
        // The 300 ms afterwards lets requests made during the start-up lifecycle get their
        // replies.
        idle(300);
        return activity;
    }

    /** The next activity that the given one started, waiting for it. */
    protected static Intent nextStarted(final Activity from) {
        final Intent[] found = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields the next
        // start; waiting twice for the same start times out.
        waitFor(() -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    protected static void assertStarted(Activity from, Class<?> expected) {
        assertEquals(expected.getName(), nextStarted(from).getComponent().getClassName());
    }

    /** Waits for a toast and returns its text. */
    protected static String toast() {
        // ShadowToast keeps the latest toast until reset, so callers reset before the action to
        // avoid reading an older toast.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as a seeded parent through the login screen (password 123456) and returns the home screen's intent. */
    protected static Intent login(String phone) {
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText("123456");
        login.findViewById(R.id.login_button).performClick();
        // The home screen is only started once the login reply arrives, which nextStarted waits
        // for.
        Intent home = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    /** Fails when the stand-in server got that call ("module/action") or package download over plain HTTP. */
    protected static void assertEncrypted(String call) {
        // The check is a contains test on the calls SchoolServer recorded as arriving over plain
        // HTTP.
        assertFalse(call + " came over plain HTTP", SchoolServer.cleartext().contains(call));
    }

    /** Every shown text under a view, in layout order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // An invisible view hides its whole subtree, so neither its text nor its children's is
        // collected; empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        // EditText and Button are TextViews, so typed text and button labels are collected too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    protected static String text(Activity activity, int id) {
        View v = activity.findViewById(id);
        // A missing id fails this assertion instead of causing a NullPointerException on the cast.
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }
}
