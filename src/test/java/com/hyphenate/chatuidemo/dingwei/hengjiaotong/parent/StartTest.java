/*
 * Drives the splash screen twice, first with no stored user and then after login stores one,
 * checking which screen it starts each time; a second case empties the server's version and checks
 * that the splash shows an error toast and starts nothing.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoadingActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoginActivity;

import org.junit.Test;

import stubserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash opens the login screen with no stored user and the home screen with one, and stays when the server has no config. */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensLoginThenHome() {
        LoadingActivity first = start(LoadingActivity.class);
        idle(3200);
        assertStarted(first, LoginActivity.class);
        // Logging in between the two splash runs is what makes the second one choose home instead
        // of login.
        login("13800000001");
        LoadingActivity second = start(LoadingActivity.class);
        idle(3200);
        assertStarted(second, HomeActivity.class);
    }

    @Test
    public void splashWithoutServerConfigSaysSoAndStays() {
        // The version is emptied before the splash starts, so its first request already sees it.
        SchoolServer.setVersion("");
        LoadingActivity splash = start(LoadingActivity.class);
        idle(3200);
        assertEquals("获取系统信息失败", toast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
