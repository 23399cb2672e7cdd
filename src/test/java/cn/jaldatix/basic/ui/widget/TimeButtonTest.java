package cn.jaldatix.basic.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.jaldatix.AppRun;
import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.R;
import cn.jaldatix.business.user.Activity_User_Register;

/**
 * The SMS code button of the register screen: a tap asks for a code and starts a 60 s countdown during which the
 * button stays disabled, also on a register screen opened meanwhile; at the end it offers a new code.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeButtonTest {

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void countdownBlocksRequestsUntilItEndsAndSurvivesReopeningTheScreen() {
        AppStaticConfig.TimeButton_timeStore.clear();
        Activity_User_Register a = AppRun.open(Activity_User_Register.class);
        TimeButton b = a.findViewById(R.id.get_pwd);
        EditText phone = a.findViewById(R.id.user_phone_ed);
        assertFalse(b.isEnabled());
        phone.setText("13907310001");
        assertTrue(b.isEnabled());
        assertEquals("获取验证码", b.getText().toString());

        b.performClick();
        assertFalse(b.isEnabled());
        assertEquals("60秒后重新获取", b.getText().toString());

        pass(30_500);
        assertEquals("30秒后重新获取", b.getText().toString());
        // editing the number (which enables the button) and tapping again change nothing while it counts
        phone.setText("13907310002");
        assertFalse(b.isEnabled());
        b.performClick();

        // a register screen opened now goes on with the same countdown
        Activity_User_Register again = AppRun.open(Activity_User_Register.class);
        TimeButton b2 = again.findViewById(R.id.get_pwd);
        assertFalse(b2.isEnabled());
        int left = Integer.parseInt(b2.getText().toString().replace("秒后重新获取", ""));
        assertTrue("left: " + left, left >= 28 && left <= 30);

        pass(30_000);
        assertTrue(b.isEnabled());
        assertEquals("获取验证码", b.getText().toString());

        // one code was asked for: the first number's
        assertTrue(AppRun.waitFor(() -> AppRun.server().log().toString().contains("13907310001"), 20));
        AppRun.pump(500);
        assertFalse(AppRun.server().log().toString().contains("13907310002"));
    }
}
