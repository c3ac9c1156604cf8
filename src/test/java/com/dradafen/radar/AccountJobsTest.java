/*
 * Robolectric tests that drive the account and My-tab screens with real clicks and typed text.
 * Each test runs against a fresh local CloudServer. setUp saves that server's URL where the app
 * reads it and resets RetrofitManager so requests go there. Helpers chain the flows: myTab, the
 * bind helpers, login, the register helpers and the server-settings helpers. Replies from the
 * network are awaited with AppRun.waitFor on a toast or a finishing screen, while local form
 * checks are asserted right away. Each test checks both the screen and stored state: settings, the
 * SpData token, the MMKV password and the server's login record.
 */
package com.dradafen.radar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dradafen.radar.activity.LoginActivity;
import com.dradafen.radar.activity.MainActivity;
import com.dradafen.radar.activity.RegisterActivity;
import com.dradafen.radar.activity.SafeActivity;
import com.dradafen.radar.activity.ThirdActivity;
import com.dradafen.radar.activity.UserInfoActivity;
import com.dradafen.radar.activity.app.ServiceAgreementActivity;
import com.dradafen.radar.activity.app.WebViewActivity;
import com.dradafen.radar.activity.app.WelcomeActivity;
import com.dradafen.radar.common.data.CacheKeys;
import com.dradafen.radar.common.data.MMKVUtils;
import com.dradafen.radar.common.data.SPUtil;
import com.dradafen.radar.iot.http.RetrofitManager;
import com.dradafen.radar.manager.SpData;
import com.dradafen.radar.ui.edittext.SuperEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud account and the settings reached from the My tab, and the account screens of
 * the manifest (login, register, user info), against the stand-in cloud server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Eleven digits, so it passes the login form's phone-number check that rejects "12345".
     */
    private static final String ACC = "13800138000";
    /**
     * Long enough for the 6-to-16 character rule both forms apply.
     */
    private static final String PWD = "secret123";

    /**
     * A fresh server for each test. One test stops it and sets it to null, which tearDown allows
     * for.
     */
    private CloudServer server;
    /**
     * Set by myTab so that bind and other tests can bring the main screen back to the front.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = new CloudServer();
        // start() returns the base URL, which is saved under the key the app reads; reset() makes
        // RetrofitManager build its next requests against it.
        SPUtil.putSetting("DATA_HTTP_URL", server.start());
        RetrofitManager.getInstance().reset();
        server.addAccount(ACC, PWD);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /** Launches the app as after consent, and switches to the My tab. */
    private MainActivity myTab() {
        // Marks consent as given, so the welcome screen goes on to MainActivity.
        SPUtil.putSetting(CacheKeys.getDataPrivateFlagKey(), true);
        AppRun.open(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN));
        // Advances time so the welcome screen's delayed launch has run before next() reads the
        // started activity.
        AppRun.idle(900);
        main = (MainActivity) AppRun.next();
        AppRun.click(main, R.id.rb_my);
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((SuperEditText) activity.findViewById(id)).setEditText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        // Polls until the latest toast equals text; used for results that arrive from server
        // replies.
        AppRun.waitFor("toast " + text, () -> text.equals(toast()));
    }

    private Activity bindForm(MainActivity my) {
        // While no account is bound, the header opens the binding form; bindCloudAccount checks
        // that it opens nothing once bound.
        AppRun.click(my, R.id.rl_top);
        Activity safe = AppRun.next();
        assertTrue(safe instanceof SafeActivity);
        return safe;
    }

    private static void submitBind(Activity safe, String acc, String pwd, String code) {
        type(safe, R.id.et_1, acc);
        type(safe, R.id.et_2, pwd);
        type(safe, R.id.et_3, code);
        AppRun.click(safe, R.id.bt_ok);
    }

    private void bind(MainActivity my) {
        Activity safe = bindForm(my);
        submitBind(safe, ACC, PWD, CloudServer.CODE);
        // The form closes itself on success, which shows the server's reply has arrived.
        AppRun.waitFor("bind", safe::isFinishing);
        // Brings MainActivity back to the front so its views refresh and later clicks reach it.
        AppRun.front(main);
    }

    @Test
    public void bindCloudAccount() {
        MainActivity my = myTab();
        assertTrue(AppRun.texts(my).contains("Not bound"));
        bind(my);
        assertEquals("Account bound", toast());
        // A successful bind logs in on the server, stores a token in SpData and the account in
        // settings, and shows the account in the header.
        assertTrue(server.isLoggedIn(ACC));
        assertFalse(SpData.getInstance().getToken().isEmpty());
        assertEquals(ACC, SPUtil.getSetting(CacheKeys.getUserAccountCacheKey(), ""));
        assertTrue(AppRun.texts(my).contains("Account: " + ACC));
        AppRun.click(my, R.id.rl_top);
        // While bound, tapping the header starts no screen.
        assertNull("no sign-in screen while bound", AppRun.next());
    }

    @Test
    public void unbindCloudAccount() {
        MainActivity my = myTab();
        bind(my);
        AppRun.click(my, R.id.bt_unbind);
        // Unbinding is awaited by its toast because it waits for a server reply.
        waitToast("Account unbound");
        assertEquals("", SpData.getInstance().getToken());
        assertFalse(server.isLoggedIn(ACC));
        assertTrue(AppRun.texts(my).contains("Not bound"));
        // Once unbound, the token is empty, the server login is gone, the header reads Not bound
        // and the unbind button is hidden.
        assertEquals(View.GONE, my.findViewById(R.id.bt_unbind).getVisibility());
    }

    @Test
    public void bindChecksAndServerErrors() {
        Activity safe = bindForm(myTab());
        // A blank code is rejected on the phone, so its toast is checked at once.
        submitBind(safe, ACC, PWD, " ");
        assertEquals("Fill in every field", toast());
        // The following submissions reuse the same open form and type over the previous values;
        // each server error is awaited by its toast.
        submitBind(safe, ACC, "wrong-pass", CloudServer.CODE);
        waitToast("wrong password");
        submitBind(safe, "13900000000", PWD, CloudServer.CODE);
        waitToast("The account does not exist");
        submitBind(safe, ACC, PWD, "ABCD");
        waitToast("Wrong code");
        // After every failure the form stays open and no token was stored.
        assertFalse(safe.isFinishing());
        assertEquals("", SpData.getInstance().getToken());
    }

    private LoginActivity login(String acc, String pwd, boolean remember) {
        // Each call opens a new LoginActivity; remember sets the remember-password box before the
        // button is pressed.
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        type(login, R.id.set_account, acc);
        type(login, R.id.set_pwd, pwd);
        ((CheckBox) login.findViewById(R.id.cb_rememb)).setChecked(remember);
        AppRun.click(login, R.id.bt_login);
        return login;
    }

    @Test
    public void logInRemembersPassword() {
        LoginActivity login = login(ACC, PWD, true);
        AppRun.waitFor("login", login::isFinishing);
        assertEquals("Logged in", toast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started MainActivity carries intentCode 1.
        assertEquals(1, next.getIntExtra("intentCode", 0));
        assertTrue(server.isLoggedIn(ACC));
        assertEquals(true, SPUtil.getSetting(CacheKeys.getLoginSuccessKey(), false));
        // With remember on, the password is kept in MMKV under a per-account key, and a new login
        // screen prefills the account, the password and the box.
        assertEquals(PWD, MMKVUtils.getValue("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(ACC), ""));
        LoginActivity again = AppRun.open(LoginActivity.class, new Intent());
        assertEquals(ACC, ((SuperEditText) again.findViewById(R.id.set_account)).getEditText());
        assertEquals(PWD, ((SuperEditText) again.findViewById(R.id.set_pwd)).getEditText());
        assertTrue(((CheckBox) again.findViewById(R.id.cb_rememb)).isChecked());
    }

    @Test
    public void loginChecksAndServerErrors() {
        // The local checks come in this order: empty account, invalid phone number, empty
        // password, then length. Each toast appears at once.
        login("", PWD, false);
        assertEquals("Enter your account", toast());
        login("12345", PWD, false);
        assertEquals("Enter a valid phone number", toast());
        login(ACC, "", false);
        assertEquals("Enter your password", toast());
        login(ACC, "12345", false);
        assertEquals("The password must be 6 to 16 characters", toast());
        // A remembered login is done first so the failed one below can be seen to clear the stored
        // password.
        login(ACC, PWD, true);
        AppRun.waitFor("login", () -> "Logged in".equals(toast()));
        LoginActivity wrong = login(ACC, "wrong-pass", true);
        waitToast("wrong password");
        // After a server error, the login button is enabled again for another try.
        assertTrue(wrong.findViewById(R.id.bt_login).isEnabled());
        assertEquals("remembered password dropped", "",
                MMKVUtils.getValue("secret_mmkv_key", CacheKeys.getLoginSecretCacheKey(ACC), ""));
        // With the server stopped, the next request cannot connect and the app shows its
        // no-network toast. The null keeps tearDown from stopping the server twice.
        server.stop();
        server = null;
        login(ACC, PWD, false);
        waitToast("Network unavailable, check the network and try again");
    }

    private Activity registerForm() {
        // RegisterActivity is reached through the login screen's register button.
        LoginActivity login = AppRun.open(LoginActivity.class, new Intent());
        AppRun.click(login, R.id.bt_register);
        Activity register = AppRun.next();
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private static void submitRegister(Activity register, String acc, String pwd, String affirm, boolean agree) {
        type(register, R.id.set_account, acc);
        type(register, R.id.set_pwd, pwd);
        type(register, R.id.set_pwd_affirm, affirm);
        ((CheckBox) register.findViewById(R.id.cb_agree)).setChecked(agree);
        AppRun.click(register, R.id.bt_register);
    }

    @Test
    public void register() {
        Activity register = registerForm();
        submitRegister(register, "13700000001", "newpass1", "newpass1", true);
        AppRun.waitFor("register", register::isFinishing);
        assertEquals("Registration complete", toast());
        // The server now holds the new account, and the login screen that follows is prefilled
        // with it.
        assertEquals("newpass1", server.getPassword("13700000001"));
        Activity login = AppRun.next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("13700000001", ((SuperEditText) login.findViewById(R.id.set_account)).getEditText());
    }

    @Test
    public void registerChecksAndServerErrors() {
        Activity register = registerForm();
        // The local checks come in this order: empty account, short password, empty confirmation,
        // mismatch, then agreement unchecked.
        submitRegister(register, "", "newpass1", "newpass1", true);
        assertEquals("Enter your account", toast());
        submitRegister(register, "13700000001", "new", "new", true);
        assertEquals("The password must be 6 to 16 characters", toast());
        submitRegister(register, "13700000001", "newpass1", "", true);
        assertEquals("Confirm your password", toast());
        submitRegister(register, "13700000001", "newpass1", "newpass2", true);
        assertEquals("The passwords do not match", toast());
        submitRegister(register, "13700000001", "newpass1", "newpass1", false);
        assertEquals("Please agree to the User Agreement and Privacy Policy", toast());
        // None of the rejected attempts reached the server.
        assertNull(server.getPassword("13700000001"));
        // ACC already exists from setUp, so the server refuses it, leaves the stored password
        // unchanged and keeps the form open.
        submitRegister(register, ACC, "newpass1", "newpass1", true);
        waitToast("account already exists");
        assertEquals(PWD, server.getPassword(ACC));
        assertFalse(register.isFinishing());
    }

    @Test
    public void userInfoAndLogOut() {
        // Logs in without remembering and waits for the login screen to close; next() is then the
        // MainActivity it started.
        AppRun.waitFor("login", login(ACC, PWD, false)::isFinishing);
        Activity home = AppRun.next();
        Activity info = AppRun.open(UserInfoActivity.class, new Intent());
        assertTrue(AppRun.texts(info).contains(ACC));
        AppRun.click(info, R.id.bt_exit);
        // The wait ends only when the flag is stored as false; if the key were absent, the default
        // true would keep waiting.
        AppRun.waitFor("logout", () -> !(boolean) SPUtil.getSetting(CacheKeys.getLoginSuccessKey(), true));
        assertFalse(server.isLoggedIn(ACC));
        assertEquals("", SpData.getInstance().getToken());
        // Logging out ends the server login, clears the token and the stored current user, closes
        // both screens and opens LoginActivity.
        assertTrue(home.isFinishing() && info.isFinishing());
        assertEquals("", SPUtil.getSetting(CacheKeys.getCurrentUser(), ""));
        assertTrue(AppRun.next() instanceof LoginActivity);
    }

    private Activity third(MainActivity my) {
        AppRun.click(my, R.id.si_third);
        Activity third = AppRun.next();
        assertTrue(third instanceof ThirdActivity);
        return third;
    }

    private static void submitThird(Activity third, String url, String addr, String port) {
        // Only the HTTP URL, MQTT address and port vary between tests; the two credential fields
        // always get the same values.
        type(third, R.id.et_1, url);
        type(third, R.id.et_2, addr);
        type(third, R.id.et_3, port);
        type(third, R.id.et_4, "user");
        type(third, R.id.et_5, "pass");
        AppRun.click(third, R.id.bt_ok);
    }

    @Test
    public void serverSettings() throws Exception {
        // A second server with the same account, used to show that a saved URL redirects later
        // calls.
        CloudServer other = new CloudServer();
        String url = other.start();
        other.addAccount(ACC, PWD);
        MainActivity my = myTab();
        Activity third = third(my);
        // The form opens prefilled with the URL currently in use.
        assertEquals(SPUtil.getSetting("DATA_HTTP_URL", ""), ((SuperEditText) third.findViewById(R.id.et_1)).getEditText());
        submitThird(third, url, "mqtt.local", "1883");
        assertEquals("保存成功", toast());
        assertTrue(third.isFinishing());
        assertEquals(url, SPUtil.getSetting("DATA_HTTP_URL", ""));
        // The MQTT details are stored as one string setting that contains the address.
        assertTrue(((String) SPUtil.getSetting("data_mqtt_info", "")).contains("mqtt.local"));
        AppRun.front(main);
        // Binding after the save goes to the new URL: the other server sees the login and the
        // setUp server does not.
        bind(my);
        assertTrue("the next call goes to the new server", other.isLoggedIn(ACC));
        assertFalse(server.isLoggedIn(ACC));
        other.stop();
    }

    @Test
    public void serverSettingsChecks() {
        Activity third = third(myTab());
        String url = (String) SPUtil.getSetting("DATA_HTTP_URL", "");
        // The checks come in this order: a URL that is not http, an empty MQTT address, an empty
        // port, then a missing trailing slash.
        submitThird(third, "ftp://x/", "mqtt.local", "1883");
        assertEquals("http url地址不能为空或格式不正确！", toast());
        submitThird(third, url, "", "1883");
        assertEquals("mqtt url地址不能为空！", toast());
        submitThird(third, url, "mqtt.local", "");
        assertEquals("mqtt端口不能为空！", toast());
        // The server's own URL passes every check, as serverSettings saves it, so appending "api"
        // breaks only the trailing-slash rule.
        submitThird(third, url + "api", "mqtt.local", "1883");
        assertEquals("http url需要以/结尾", toast());
        assertFalse(third.isFinishing());
        // After all the rejected saves, the form is open and the stored URL is unchanged.
        assertEquals(url, SPUtil.getSetting("DATA_HTTP_URL", ""));
    }

    @Test
    public void aboutDeveloperSwitchAndKeys() {
        MainActivity my = myTab();
        // The firmware item stays hidden until developer mode is on.
        assertEquals(View.GONE, my.findViewById(R.id.si_firmware).getVisibility());
        AppRun.click(my, R.id.si_about);
        Activity about = AppRun.next();
        assertTrue(AppRun.texts(about).contains("Radar 2.8.72"));
        // Six taps on the about screen's back icon leave the flag off, and the seventh turns it
        // on; these taps never close the page.
        for (int i = 0; i < 6; i++) {
            AppRun.click(about, R.id.iv_back);
        }
        assertEquals(false, SPUtil.getSetting("app_developer", false));
        AppRun.click(about, R.id.iv_back);
        assertEquals(true, SPUtil.getSetting("app_developer", false));
        assertEquals("Developer mode on", toast());
        assertFalse(about.isFinishing());
        // A long press on the title opens a dialog; all its texts are joined and checked for both
        // key labels.
        about.findViewById(R.id.tb_title).performLongClick();
        AppRun.idle(100);
        String keys = String.join("\n", AppRun.texts(AppRun.dialog().getWindow().getDecorView()));
        assertTrue(keys, keys.contains("netKey: [") && keys.contains("appKey: ["));
        AppRun.dialog().dismiss();
        // The toolbar's back button, unlike the icon, closes the page.
        AppRun.click(about, R.id.tb_back);
        assertTrue(about.isFinishing());
        AppRun.front(main);
        // Back on the My tab, developer mode now shows the firmware item.
        assertEquals(View.VISIBLE, my.findViewById(R.id.si_firmware).getVisibility());
    }

    @Test
    public void agreementAndPrivacy() {
        AppRun.click(myTab(), R.id.si_feedback);
        Activity agreement = AppRun.next();
        assertTrue(agreement instanceof ServiceAgreementActivity);
        AppRun.click(agreement, R.id.si_licence);
        Activity page = AppRun.next();
        // Each agreement row starts WebViewActivity with url and title extras, read here from the
        // started page's intent.
        assertEquals(WebViewActivity.SYKJ_USER_AGREEMENT_CN, page.getIntent().getStringExtra("url"));
        assertEquals("User Agreement", page.getIntent().getStringExtra("title"));
        assertTrue("this flavor closes the page at once", page.isFinishing());
        AppRun.click(agreement, R.id.si_privacy);
        page = AppRun.next();
        assertEquals(WebViewActivity.SYKJ_PRIVACY_CN, page.getIntent().getStringExtra("url"));
        assertEquals("Privacy Policy", page.getIntent().getStringExtra("title"));
        assertTrue(page.isFinishing());
    }

    /**
     * The code ends the process with System.exit(0) right after the relaunch request: a security manager
     * turns that exit into an exception here, so the test JVM lives on and sees the relaunch intent.
     */
    @Test
    public void restartApp() {
        MainActivity my = myTab();
        AppRun.click(my, R.id.si_app);
        // The toast appears as soon as the item is tapped.
        assertEquals("Restarting the app…", toast());
        AppRun.idle(800);
        // After 800 ms nothing has been started yet; the relaunch comes in the later step below.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        SecurityManager before = System.getSecurityManager();
        boolean[] exited = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The remaining time runs the delayed restart; the exit's SecurityException comes out
            // of this call.
            AppRun.idle(300);
        } catch (SecurityException expected) {
            // the exit the code calls
        } finally {
            // Restoring in finally means later tests run with the previous manager, even if the
            // idle throws something else.
            System.setSecurityManager(before);
        }
        assertTrue("process exit requested", exited[0]);
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        // The relaunch targets WelcomeActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
