/*
 * Exercises the account screens against SchoolServer: each test starts an activity, types into its
 * fields, clicks, then checks the toast, the next started intent and the User kept in preferences.
 * The helpers wrap the repeated steps: typing into a field, clicking for a toast, logging in with
 * a phone and password, waiting for a newly shown dialog, and following a started intent into the
 * next activity. Tests that register or change a password log in again afterwards, so the change
 * is proven on the server side. assertEncrypted is checked against each account call's path.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.AppTestCase;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import stubserver.SchoolServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, forgotten password, change password, feedback and logout, each from its screen. */
public class AccountTest extends AppTestCase {

    /**
     * Replaces the field's whole text, so a later call for the same id overwrites rather than
     * appends; the cast fails if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks (xUtils drops a click within 300 ms of the last) and returns the toast that follows. */
    private static String clickForToast(Activity a, int id) {
        // Resetting first keeps a toast left over from an earlier click from being returned as
        // this click's result.
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    private static LoginActivity loginAs(String phone, String pass) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_username, phone);
        type(a, R.id.et_psd, pass);
        // Calls performClick directly and returns without reading a toast, so callers read toast()
        // or wait for a dialog themselves; the reset makes that read see only this login's
        // message.
        ShadowToast.reset();
        a.findViewById(R.id.login_button).performClick();
        return a;
    }

    private static AlertDialog dialogAfter(final AlertDialog previous) {
        // The comparison with the previous dialog matters because getLatestAlertDialog keeps
        // returning the last one shown, so without it a second wait would return the dialog
        // already answered.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Checks that the activity opened the expected screen and opens it. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // The same intent is then used to start the next screen, so its extras reach it; the check
        // fails the test if the class differs.
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    private static User stored() {
        // Tests read .id straight off the result, including before any login, so a null id, not a
        // null object, is what means nobody is stored.
        return PreferenceUtils.getObject(RuntimeEnvironment.getApplication(), User.class);
    }

    @Test
    public void loginChecksInputThenServerThenOpensHome() {
        LoginActivity a = start(LoginActivity.class);
        assertEquals("请输入账号", clickForToast(a, R.id.login_button));
        // Ten digits pass the empty check but fail the phone-number check.
        type(a, R.id.et_username, "1380000000");
        assertEquals("请输入正确的手机号码", clickForToast(a, R.id.login_button));
        type(a, R.id.et_username, "13800000001");
        assertEquals("请输入密码", clickForToast(a, R.id.login_button));
        // Five characters, one short of the six-to-twenty range the toast names.
        type(a, R.id.et_psd, "12345");
        assertEquals("请输入6至20位的密码", clickForToast(a, R.id.login_button));
        // A well-formed but wrong password is rejected by the server: nothing is started and no
        // user id is stored.
        type(a, R.id.et_psd, "654321");
        assertEquals("账号或密码错误", clickForToast(a, R.id.login_button));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(stored().id);

        // Only the right password opens home, finishes login and stores user 1 with child 张小明.
        type(a, R.id.et_psd, "123456");
        assertEquals("登录成功", clickForToast(a, R.id.login_button));
        assertStarted(a, HomeActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("1", stored().id);
        assertEquals("张小明", stored().students.name);
        assertEncrypted("user/login");
    }

    @Test
    public void loginWithoutChildAsksToBindOrQuits() {
        // Phone 13800000002 logs in but has no child, so a bind dialog appears instead of home.
        LoginActivity yes = loginAs("13800000002", "123456");
        AlertDialog ask = dialogAfter(null);
        assertEquals("您尚未绑定学生！是否立即绑定？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent bind = nextStarted(yes);
        assertEquals(AddChildActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getBooleanExtra("isLogin", false));
        assertTrue(yes.isFinishing());

        // Second login on the same account; dialogAfter(ask) waits for a fresh dialog rather than
        // returning the one already answered.
        LoginActivity no = loginAs("13800000002", "123456");
        AlertDialog ask2 = dialogAfter(ask);
        ask2.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog quit = dialogAfter(ask2);
        assertEquals("对不起，您当前无权访问更多界面，点击确定退出！", shadowOf(quit).getMessage().toString());
        // The user is still stored while the quit dialog shows and is cleared only once it is
        // confirmed.
        assertEquals("2", stored().id);
        quit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(no.isFinishing());
        assertNull(shadowOf(no).getNextStartedActivity());
        assertNull(stored().id);
    }

    @Test
    public void registerWithSmsCodeThenLogin() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.to_registor).performClick();
        RegistorActivity r = follow(login, RegistorActivity.class);
        type(r, R.id.registor_mobile, "13900000009");
        assertEquals("验证码已发送，请注意查收", clickForToast(r, R.id.registor_get_code));
        // The code the server generated for this number is read back, so the test types the real
        // value.
        String code = SchoolServer.lastCode("13900000009");
        assertEquals(6, code.length());
        waitFor(() -> text(r, R.id.registor_get_code).startsWith("重新发送"));
        assertFalse(r.findViewById(R.id.registor_get_code).isClickable());
        // Advancing the main looper 62 seconds lets the resend countdown run out, after which the
        // button's label and clickability return.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("获取验证码", text(r, R.id.registor_get_code));
        assertTrue(r.findViewById(R.id.registor_get_code).isClickable());

        type(r, R.id.registor_pass, "abc123");
        type(r, R.id.registor_code_edit, "12345");
        assertEquals("请输入6位验证码", clickForToast(r, R.id.registor));
        // Picks a six-digit code that always differs from the real one, so the wrong-code path is
        // hit whatever the server generated.
        type(r, R.id.registor_code_edit, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", clickForToast(r, R.id.registor));
        assertFalse(r.isFinishing());
        type(r, R.id.registor_code_edit, code);
        assertEquals("注册成功", clickForToast(r, R.id.registor));
        assertTrue(r.isFinishing());
        assertEncrypted("user/register");

        // The new account logs in with its own password but has no child yet, so the bind dialog
        // is expected.
        loginAs("13900000009", "abc123");
        assertEquals("您尚未绑定学生！是否立即绑定？", shadowOf(dialogAfter(null)).getMessage().toString());
    }

    @Test
    public void forgottenPasswordIsReplacedByCode() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.to_findpass).performClick();
        ForgetPassWordActivity f = follow(login, ForgetPassWordActivity.class);
        type(f, R.id.forget_mobile, "13800000001");
        assertEquals("验证码已发送，请注意查收", clickForToast(f, R.id.forget_get_code));
        waitFor(() -> text(f, R.id.forget_get_code).startsWith("重新发送"));
        type(f, R.id.forget_pass, "abc123");
        type(f, R.id.forget_code_edit, SchoolServer.lastCode("13800000001"));
        assertEquals("密码重置成功，请重新登录", clickForToast(f, R.id.forget));
        assertTrue(f.isFinishing());
        assertEncrypted("user/backpass");

        // The old password now fails and the new one reaches home, showing the reset took effect
        // on the server.
        loginAs("13800000001", "123456");
        assertEquals("账号或密码错误", toast());
        assertStarted(loginAs("13800000001", "abc123"), HomeActivity.class);
    }

    @Test
    public void changePasswordFromSettingsChecksOldOne() {
        // Logs in user 1, whose current password 123456 is the only old password the change
        // accepts.
        login("13800000001");
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.setting_changepass).performClick();
        ChangePassWordActivity c = follow(s, ChangePassWordActivity.class);
        // Both fields are empty; the old password is checked first.
        assertEquals("请输入旧密码", clickForToast(c, R.id.change_pass));
        type(c, R.id.change_old_pass, "654321");
        type(c, R.id.change_new_pass, "abc123");
        assertEquals("修改失败，请检查旧密码是否输入正确", clickForToast(c, R.id.change_pass));
        type(c, R.id.change_old_pass, "123456");
        assertEquals("密码修改成功", clickForToast(c, R.id.change_pass));
        assertEncrypted("user/changepass");

        loginAs("13800000001", "123456");
        assertEquals("账号或密码错误", toast());
        assertStarted(loginAs("13800000001", "abc123"), HomeActivity.class);
    }

    @Test
    public void feedbackFromSettingsIsStored() {
        login("13800000001");
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity f = follow(s, FeedbackActivity.class);
        assertEquals("请输入您的意见", clickForToast(f, R.id.submit_feedback));
        // The empty submit must not reach the server.
        assertTrue(SchoolServer.suggestions().isEmpty());
        type(f, R.id.feed_back_content, "希望增加请假功能");
        assertEquals("提交成功，感谢您的反馈", clickForToast(f, R.id.submit_feedback));
        // Feedback is recorded as the user id and the text joined by a colon, here user 1.
        assertEquals(Collections.singletonList("1:希望增加请假功能"), SchoolServer.suggestions());
        assertTrue(f.isFinishing());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsUser() {
        login("13800000001");
        HomeActivity home = start(HomeActivity.class);
        SettingActivity s = start(SettingActivity.class);
        s.findViewById(R.id.setting_logout).performClick();
        assertStarted(s, LoginActivity.class);
        assertTrue(s.isFinishing());
        // Logout also finishes the home screen opened before settings, not only settings itself.
        assertTrue(home.isFinishing());
        assertNull(stored().id);

        // A fresh splash after logout goes to login, so the cleared user stays cleared.
        LoadingActivity splash = start(LoadingActivity.class);
        idle(3200);
        assertStarted(splash, LoginActivity.class);
    }
}
