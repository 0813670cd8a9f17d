/*
 * Checks the login screen as the launcher starts it. Empty fields are refused with a toast and
 * send no request, a good password opens MainActivity on the Mine tab with the profile filled in,
 * and a wrong one stays on the screen. It also checks that a saved session skips login on the next
 * launch, the clear-name and show-password icons, the buttons that switch the server address, and
 * sign-out. typeAndLogin fills both fields and taps login without waiting for any reply; tests
 * that need the reply wait for it themselves.
 */
package com.cn.elrivel.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import com.cn.elrivel.myapplication.Util.Constant;
import com.cn.elrivel.myapplication.activity.LoginActivity;
import com.cn.elrivel.myapplication.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestSupport {

    /**
     * Returns the login activity right after the tap; the reply, if any, is still pending.
     */
    private Activity typeAndLogin(String name, String password) {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.edt_inputph)).setText(name);
        ((EditText) login.findViewById(R.id.edt_inputps)).setText(password);
        login.findViewById(R.id.btn_login1).performClick();
        return login;
    }

    @Test
    public void launcherOpensLoginAndAnEmptyNameSendsNothing() throws Exception {
        // A name made only of spaces counts as empty.
        Activity login = typeAndLogin("  ", "123456");
        assertTrue(login instanceof LoginActivity);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        // Gives any stray request time to reach the server before the test checks that none came.
        Thread.sleep(200);
        assertTrue(server.requests.isEmpty());

        // A second launch in the same test; the latest toast now replaces the first.
        typeAndLogin("zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void signInOpensTheMineTabWithTheProfile() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The hidden top tab shows that login opened the Mine tab and not the home tab.
        assertEquals(View.GONE, main.findViewById(R.id.top_tab).getVisibility());
        assertEquals("zhangsan", text(main, R.id.tv_accountName));
        assertEquals("张三", text(main, R.id.tv_person_name));
        assertEquals("星河科技", text(main, R.id.tv_person_company));
        assertEquals("研发中心", text(main, R.id.tv_persondepartment1));
        assertEquals("移动开发部", text(main, R.id.tv_persondepartment2));
        assertEquals("安卓组", text(main, R.id.tv_persondepartment3));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        Activity login = typeAndLogin("zhangsan", "wrong");
        waitForRequests("/webapp/login", 1);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // Null means the failed login started no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void nextStartSkipsLoginOpensHomeAndPrefillsTheName() throws Exception {
        signIn("zhangsan").get();
        Activity login = launch();
        // With a saved session, the launcher screen forwards straight to MainActivity with
        // starttype "1" and finishes itself.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("starttype"));
        assertTrue(login.isFinishing());
        MainActivity main = start(MainActivity.class, next).get();
        assertEquals(context.getString(R.string.bar_main), text(main, R.id.tv_maintitle));

        // Blanking userId ends the session but keeps the stored name, so the next launch shows
        // login with the name already filled in.
        main.getSharedPreferences("AppMessage", 0).edit().putString("userId", "").commit();
        login = launch();
        assertEquals("zhangsan", text(login, R.id.edt_inputph));
        assertEquals(View.VISIBLE, login.findViewById(R.id.img_clearip).getVisibility());
    }

    @Test
    public void clearAndShowPasswordIcons() {
        Activity login = launch();
        EditText name = login.findViewById(R.id.edt_inputph);
        EditText password = login.findViewById(R.id.edt_inputps);
        name.setText("zhangsan");
        assertEquals(View.VISIBLE, login.findViewById(R.id.img_clearip).getVisibility());
        login.findViewById(R.id.img_clearip).performClick();
        assertEquals("", name.getText().toString());
        // An empty name hides the clear icon as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.img_clearip).getVisibility());

        password.setText("123456");
        login.findViewById(R.id.img_showpw).performClick();
        // The first tap removes the password masking and the second puts it back.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_showpw).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void networkButtonsSwitchTheServerAddress() throws Exception {
        Activity login = launch();
        login.findViewById(R.id.btn4G).performClick();
        assertEquals("切换至4G", ShadowToast.getTextOfLatestToast());
        // The button rewrites the static server address, and the sign-in below still works after
        // the switch.
        assertEquals(Constant.URI_4G, Constant.URI);
        MainActivity main = signIn("zhangsan").get();
        assertEquals("张三", text(main, R.id.tv_person_name));

        // Taps a button on the first login screen, which is still alive after signIn launched
        // another one.
        login.findViewById(R.id.btnInternet).performClick();
        assertEquals("切换至内网", ShadowToast.getTextOfLatestToast());
        assertEquals(Constant.URI_INTRANET, Constant.URI);
    }

    @Test
    public void unsetNamesShowAsUnset() throws Exception {
        // This account's profile fields are unset on the server.
        MainActivity main = signIn("wangwu").get();
        assertEquals("未设置", text(main, R.id.tv_person_name));
        assertEquals("未设置", text(main, R.id.tv_person_company));
        assertEquals("未设置", text(main, R.id.tv_persondepartment1));
    }

    @Test
    public void signOutClearsTheProfileAndShowsLogin() throws Exception {
        MainActivity main = signIn("zhangsan").get();
        main.findViewById(R.id.btn_out).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out stores an empty userId rather than removing the key, so the null default is not
        // returned.
        assertEquals("", main.getSharedPreferences("AppMessage", 0).getString("userId", null));
        Activity login = launch();
        // No forward to MainActivity means the session really was cleared.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
