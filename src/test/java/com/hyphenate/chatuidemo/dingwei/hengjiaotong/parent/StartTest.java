package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.HomeActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoadingActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.LoginActivity;

import org.junit.Test;

/** The splash opens the login screen with no stored user and the home screen with one. */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensLoginThenHome() {
        LoadingActivity first = start(LoadingActivity.class);
        idle(3200);
        assertStarted(first, LoginActivity.class);
        login("13800000001");
        LoadingActivity second = start(LoadingActivity.class);
        idle(3200);
        assertStarted(second, HomeActivity.class);
    }
}
