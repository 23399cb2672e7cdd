/*
 * Covers the account flows end to end: registering with an SMS code and password, resetting a
 * forgotten password, logging in and out, refreshing the drawer profile, editing avatar and
 * nickname, and daily sign-in with its score. Each test starts the app and uses a phone number of
 * its own on the test server. Helpers type into and tap views by id, and post() talks to the
 * server directly to act as a second client or to probe a password. Results are read from toasts,
 * dialogs, the finishing state of screens and the user stored by LocalUserManager.
 */
package cn.jaldatix.business.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import cn.jaldatix.AppRun;
import cn.jaldatix.ApplicationLiveManager;
import cn.jaldatix.R;
import cn.jaldatix.basic.bean.User;
import cn.jaldatix.basic.local.LocalUserManager;
import cn.jaldatix.business.article.Activity_NewsList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12, first half: register, reset password, log in/out, drawer profile, edit profile, sign-in, score. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    // ------------------------------------------------------------------ what a user does and sees

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Pumping 200 after the click lets queued UI work from it run before the next assertion.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        AppRun.pump(200);
    }

    /** A request to the server from another client (e.g. the same user on a second phone). */
    static String post(String path, String json) throws Exception {
        // Posts the JSON as UTF-8 and returns the response body as text; an error status makes
        // getInputStream throw, which fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(AppRun.server().baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
        // Closing the output stream ends the request body before the response is read.
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static User me() {
        // Null when nobody is logged in, so assertNull(me()) means logged out.
        return LocalUserManager.isLocalLogined() ? LocalUserManager.getCurrLoginedUser() : null;
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registerFromDrawerWithSmsCodeAndPassword() {
        Activity_NewsList home = AppRun.startApp();
        // As a guest the user-info row opens the register screen.
        tap(AppRun.drawer(home), R.id.slidinguser_userinfo_layout);
        Activity reg = AppRun.waitForActivity(Activity_User_Register.class, 10);
        assertEquals("用户注册", AppRun.text(reg, R.id.topBar_tv_C));
        // AppRun.smsCode requests a code for the number and returns it.
        String code = AppRun.smsCode(reg, "13800001801");
        assertEquals("请求验证码成功，请接受到验证码后填写并点击下一步。", AppRun.toast());
        // On this screen user_pwd_ed holds the SMS code, not a password.
        type(reg, R.id.user_pwd_ed, code);
        tap(reg, R.id.register_next);
        Activity pwd = AppRun.waitForActivity(Activity_User_CreatePassword.class, 10);
        type(pwd, R.id.user_pwd_new_ed, "secret18");
        tap(pwd, R.id.btn_login);
        // Setting the password logs the new user in and finishes the screen.
        assertTrue(AppRun.waitFor(pwd::isFinishing, 10));
        assertEquals("登录成功", AppRun.toast());
        assertEquals("13800001801", me().getPhone_num());
        AppRun.back();
        // Without a nickname the drawer shows the phone number as the name.
        assertEquals("13800001801", AppRun.text(home, R.id.slidinguser_nick));
        assertNotNull(AppRun.findText(home.findViewById(R.id.slidinguser_lay_logout), "退出"));
    }

    @Test
    public void registerRulesShowTheirMessages() {
        AppRun.startApp();
        Activity reg = AppRun.open(Activity_User_Register.class);
        // A seven-digit number is rejected: the code button shows the error text and is disabled.
        type(reg, R.id.user_phone_ed, "1380000");
        assertEquals("手机号码不正确", AppRun.text(reg, R.id.get_pwd));
        assertFalse(reg.findViewById(R.id.get_pwd).isEnabled());
        type(reg, R.id.user_pwd_ed, "123456");
        // Next stays disabled while the phone number is invalid, even with a code typed.
        assertFalse(reg.findViewById(R.id.register_next).isEnabled());
        String code = AppRun.smsCode(reg, "13800001802");
        // Chooses a code that must differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(reg, R.id.user_pwd_ed, code.equals("000000") ? "111111" : "000000");
        tap(reg, R.id.register_next);
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("错误:验证码错误"), 10));
        type(reg, R.id.user_pwd_ed, code);
        tap(reg, R.id.register_next);
        Activity pwd = AppRun.waitForActivity(Activity_User_CreatePassword.class, 10);
        tap(pwd, R.id.btn_login);
        // An empty password is refused with a prompt and the screen stays open.
        assertEquals("请将内容填写完整", AppRun.toast());
        assertFalse(pwd.isFinishing());
    }

    // ------------------------------------------------------------------ reset password

    @Test
    public void resetForgottenPasswordFromLoginScreen() throws Exception {
        Activity_NewsList home = AppRun.startApp();
        AppRun.login("13800001901", "old19");
        AppRun.back();
        tap(AppRun.drawer(home), R.id.slidinguser_lay_logout);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> !LocalUserManager.isLocalLogined(), 10));
        tap(AppRun.drawer(home), R.id.slidinguser_userinfo_layout);
        Activity login = AppRun.waitForActivity(Activity_User_Login.class, 10);
        tap(login, R.id.tv_forgetpwd);
        Activity reg = AppRun.waitForActivity(Activity_User_Register.class, 10);
        // Opened from forgotten password, the register screen is titled 重置密码.
        assertEquals("重置密码", AppRun.text(reg, R.id.topBar_tv_C));
        type(reg, R.id.user_pwd_ed, AppRun.smsCode(reg, "13800001901"));
        tap(reg, R.id.register_next);
        Activity pwd = AppRun.waitForActivity(Activity_User_CreatePassword.class, 10);
        // The modify-info button is hidden while resetting.
        assertEquals(android.view.View.GONE, pwd.findViewById(R.id.btn_modifyinfo).getVisibility());
        type(pwd, R.id.user_pwd_new_ed, "new19");
        tap(pwd, R.id.btn_login);
        assertTrue(AppRun.waitFor(pwd::isFinishing, 10));
        assertEquals("13800001901", me().getPhone_num());
        // After the reset the old password fails at the login endpoint.
        assertTrue(post("v1/user/login/", "{\"username\":\"13800001901\",\"password\":\"old19\"}").contains("\"isSuccess\":false"));
    }

    // ------------------------------------------------------------------ log in, log out

    @Test
    public void logOutThenLogInAgainFromDrawer() {
        Activity_NewsList home = AppRun.startApp();
        AppRun.login("13800002001", "pw20");
        AppRun.back();
        tap(AppRun.drawer(home), R.id.slidinguser_lay_logout);
        assertTrue(AppRun.dialog().contains("您确定要退出登录吗"));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppRun.waitFor(() -> AppRun.toast().contains("退出登录成功"), 10));
        assertEquals("点击登录", AppRun.text(home, R.id.slidinguser_nick));
        assertNull(me());

        tap(AppRun.drawer(home), R.id.slidinguser_userinfo_layout);
        Activity login = AppRun.waitForActivity(Activity_User_Login.class, 10);
        // The login screen comes filled with the last phone number used.
        assertEquals("13800002001", AppRun.text(login, R.id.user_phone_ed));
        type(login, R.id.user_pwd_ed, "pw20");
        tap(login, R.id.btn_login);
        assertTrue(AppRun.waitFor(login::isFinishing, 10));
        assertEquals("登录成功", AppRun.toast());
        AppRun.back();
        assertEquals("13800002001", AppRun.text(home, R.id.slidinguser_nick));
    }

    @Test
    public void loginRulesShowTheirMessages() {
        AppRun.startApp();
        AppRun.login("13800002002", "pw20");
        Activity login = AppRun.open(Activity_User_Login.class);
        type(login, R.id.user_phone_ed, "13800002002");
        tap(login, R.id.btn_login);
        // A missing password is refused with a prompt before any request.
        assertEquals("请填写完整内容", AppRun.toast());
        type(login, R.id.user_pwd_ed, "wrong");
        tap(login, R.id.btn_login);
        assertTrue(AppRun.waitFor(() -> AppRun.toast().contains("错误:手机号或密码错误"), 10));
        assertFalse(login.isFinishing());
    }

    // ------------------------------------------------------------------ drawer profile, edit profile

    @Test
    public void drawerProfileIsRefreshedFromServer() throws Exception {
        Activity_NewsList home = AppRun.startApp();
        AppRun.login("13800002201", "pw22");
        // the same user names himself on a second phone
        String other = "{\"client_token\":\"second-phone-22\"";
        // Keeps the digits after "uid": in the login response, so {"uid":42,…} gives "42".
        String uid = post("v1/user/login/", other + ",\"username\":\"13800002201\",\"password\":\"pw22\"}").replaceAll(".*\"uid\":(\\d+).*", "$1");
        post("v1/user/modify/", other + ",\"uid\":" + uid + ",\"nickname\":\"江城小王\"}");
        AppRun.back();
        // Opening the drawer fetches the profile again, so the nickname set by the second client
        // appears.
        AppRun.drawer(home);
        assertTrue(AppRun.waitFor(() -> "江城小王".equals(AppRun.text(home, R.id.slidinguser_nick)), 10));
        assertEquals("江城小王", me().getNickname());
        // The drawer's version text is the app's version name.
        assertEquals(ApplicationLiveManager.getVerName(), AppRun.text(home, R.id.user_app_version));
    }

    @Test
    public void editAvatarAndNickname() throws Exception {
        Activity_NewsList home = AppRun.startApp();
        AppRun.login("13800002301", "pw23");
        AppRun.back();
        tap(AppRun.drawer(home), R.id.slidinguser_userinfo_layout);
        Activity edit = AppRun.waitForActivity(Activity_User_ModifyUserInfo.class, 10);
        ShadowActivity se = shadowOf(edit);
        // the avatar row: 本机图片, the system picker gives a photo, the system crop returns its square
        ((android.view.View) edit.findViewById(R.id.usercenter_modify_item_avator).getParent()).performClick();
        AppRun.pump(200);
        android.support.v7.app.AlertDialog choose = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the chooser is 本机图片, the local picture.
        choose.getListView().performItemClick(null, 0, 0);
        AppRun.pump(200);
        Intent pick = se.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(edit.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), jpeg(640));
        // Answers the picker with a file URI to the written photo, which makes the app start the
        // crop.
        se.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = se.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        byte[] square = jpeg(216);
        // The crop writes to the URI in its output extra, so the test writes the square bytes
        // there as the crop's result.
        Files.write(new File(((Uri) crop.getParcelableExtra("output")).getPath()).toPath(), square);
        // The result carries no data because the output file holds the image.
        se.receiveResult(crop, Activity.RESULT_OK, null);
        AppRun.waitFor(() -> !AppRun.dialog().contains("正在转换"), 10);
        // The typed nickname has a space that the saved one lacks: "小 李" is stored as "小李".
        type(edit, R.id.usercenter_modify_item_editnick, "小 李");
        tap(edit, R.id.topBar_layout_R);
        assertTrue(AppRun.waitFor(() -> AppRun.dialog().contains("修改成功"), 10));
        // After saving, the nickname field is disabled.
        assertFalse(edit.findViewById(R.id.usercenter_modify_item_editnick).isEnabled());
        assertEquals("小李", me().getNickname());
        HttpURLConnection c = (HttpURLConnection) new URL(me().getAvator()).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The avatar URL serves exactly the cropped bytes.
            assertArrayEquals(square, in.readAllBytes());
        }
        AppRun.back();
        assertEquals("小李", AppRun.text(home, R.id.slidinguser_nick));
    }

    static byte[] jpeg(int size) throws Exception {
        // A size×size RGB image with a filled circle, encoded as JPEG; 640 serves as the picked
        // photo and 216 as the crop.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillOval(0, 0, size, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    @Test
    public void nicknameLongerThan20BytesHidesDone() {
        AppRun.startApp();
        AppRun.login("13800002302", "pw23");
        Activity edit = AppRun.open(Activity_User_ModifyUserInfo.class);
        // Nine characters hide the done button and six show it again.
        type(edit, R.id.usercenter_modify_item_editnick, "江城新闻客户端用户");
        assertFalse(edit.findViewById(R.id.topBar_layout_R).isShown());
        type(edit, R.id.usercenter_modify_item_editnick, "江城新闻用户");
        assertTrue(edit.findViewById(R.id.topBar_layout_R).isShown());
    }

    // ------------------------------------------------------------------ sign-in, score

    @Test
    public void signInOnceADayThenSeeMyScore() {
        Activity_NewsList home = AppRun.startApp();
        AppRun.login("13800002401", "pw24");
        AppRun.back();
        tap(AppRun.drawer(home), R.id.user_sign);
        assertTrue(AppRun.waitFor(() -> AppRun.toast().contains("签到成功，积分+10"), 10));
        // A second sign-in on the same day is refused.
        tap(home, R.id.user_sign);
        assertTrue(AppRun.waitFor(() -> AppRun.toast().contains("您今天已经签过到了"), 10));

        tap(home, R.id.slidinguser_lay_score);
        Activity score = AppRun.waitForActivity(Activity_User_Score.class, 10);
        // The total is 10 from the single sign-in, and the rows list the sign-in and sharing
        // rules.
        assertTrue(AppRun.waitFor(() -> "10".equals(AppRun.text(score, R.id.user_score_totalvalue)), 10));
        String rows = AppRun.screen(score.findViewById(R.id.user_score_item_container));
        assertTrue(rows, rows.contains("每日签到") && rows.contains("+10") && rows.contains("分享内容"));
    }

    @Test
    public void signInAndScoreNeedLogin() {
        Activity_NewsList home = AppRun.startApp();
        tap(AppRun.drawer(home), R.id.user_sign);
        // As a guest both sign-in and score give the login toast at once and open the register
        // screen.
        assertEquals("您尚未登录，请您登录后再做此操作", AppRun.toast());
        AppRun.waitForActivity(Activity_User_Register.class, 10);
        AppRun.back();
        tap(AppRun.drawer(home), R.id.slidinguser_lay_score);
        assertEquals("您尚未登录，请您登录后再做此操作", AppRun.toast());
        AppRun.waitForActivity(Activity_User_Register.class, 10);
    }
}
