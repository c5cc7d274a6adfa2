// The start command (README): runs the app as a user starts it, in Robolectric, against the stand-in server.
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubserver.SchoolServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        SchoolServer.start();
        String phone = System.getProperty("phone", "13800000001");
        String pass = System.getProperty("pass", "123456");
        Activity login = splash("no stored user");
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_psd)).setText(pass);
        System.out.println("-- " + phone + " logs in");
        login.findViewById(R.id.login_button).performClick();
        show(next(login));
        splash("stored user");
    }

    private Activity splash(String what) throws Exception {
        System.out.println("== splash (LoadingActivity), " + what);
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        idle(3500);
        return show(next(loading));
    }

    private Activity next(Activity from) throws Exception {
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle(50);
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) throw new IllegalStateException("no screen opened after " + from.getClass().getSimpleName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        idle(1500);
        return c.get();
    }

    private Activity show(Activity activity) {
        System.out.println("-> " + activity.getClass().getSimpleName() + " shows:");
        dump(activity.getWindow().getDecorView(), new StringBuilder());
        return activity;
    }

    private void dump(View v, StringBuilder line) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().length() > 0) {
            System.out.println("   " + (v instanceof Button ? "[" + ((TextView) v).getText() + "]" : ((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), line);
        }
    }

    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
