/*
 * Tests the sign-up screen, reached from the login screen's sign-up button, against PoolApiServer.
 * A code requested with a name and mobile lets the account register, return to login with the name
 * filled in, and sign in. The send button refuses an empty name or mobile and counts down after a
 * send. The register button reports only the first failing field, and a wrong code keeps the
 * screen open with the server's message.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppDriver {
    /**
     * Every sign-up here uses this number; PoolApiServer stores register codes under "register:"
     * plus the number sent as email_cell, which is how codeFor reads the code back.
     */
    private static final String MOBILE = "13700000000";

    /**
     * Starts at the login screen and returns the screen that the sign-up tap started.
     */
    private Activity openRegister() throws Exception {
        Activity login = launch();
        view(login, R.id.btnSignUp).performClick();
        return next(login);
    }

    /**
     * values[i] goes into ids[i], so both arrays must keep the same order; an empty string clears
     * that field.
     */
    private static void fill(Activity a, String name, String mobile, String code, String pwd, String confirm) {
        int[] ids = {R.id.etUserName, R.id.etMobile, R.id.etValidCode, R.id.etPassword, R.id.etConfirmPassword};
        String[] values = {name, mobile, code, pwd, confirm};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) view(a, ids[i])).setText(values[i]);
        }
    }

    @Test
    public void registerWithSentCodeOpensLoginWithNameAndSignsIn() throws Exception {
        Activity register = openRegister();
        assertTrue(register instanceof RegisterActivity);
        fill(register, "carol", MOBILE, "", "", "");
        view(register, R.id.btnSendValidCode).performClick();
        // The send is asynchronous, and codeFor returns null until the server has stored a code,
        // so the next line waits here.
        await(() -> PoolApiServer.codeFor("register:" + MOBILE) != null);
        // The name must stay "carol": the server binds the register code to the username sent with
        // it, and checkCode refuses the code under any other name.
        fill(register, "carol", MOBILE, PoolApiServer.codeFor("register:" + MOBILE), "carol123", "carol123");
        view(register, R.id.btnRegister).performClick();

        Activity login = next(register);
        assertTrue(login instanceof LoginActivity);
        // A successful registration starts login and also finishes itself.
        assertTrue(register.isFinishing());
        // The login screen receives the new user name already filled in.
        assertEquals("carol", ((EditText) view(login, R.id.etUserName)).getText().toString());
        ((EditText) view(login, R.id.etPassword)).setText("carol123");
        view(login, R.id.btnLogin).performClick();
        assertTrue(next(login) instanceof DashboardActivity);
    }

    @Test
    public void sendCodeNeedsNameAndMobileThenCountsDown() throws Exception {
        Activity register = openRegister();
        Button send = view(register, R.id.btnSendValidCode);
        send.performClick();
        awaitText(register, register.getString(R.string.error_tip_name_empty));
        fill(register, "carol", "", "", "", "");
        send.performClick();
        awaitText(register, register.getString(R.string.error_tip_mobile_empty));
        // sendCode sets lastCode on every send, so a null here shows that neither refused click
        // reached the server.
        assertNull(PoolApiServer.lastCode());

        fill(register, "carol", MOBILE, "", "", "");
        send.performClick();
        // A disabled button is the sign that the send was accepted.
        await(() -> !send.isEnabled());
        assertTrue(PoolApiServer.codeFor("register:" + MOBILE) != null);
        // One second of main-looper time moves the button label to the countdown text with 59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(register.getString(R.string.btn_text_countdown, "59"), send.getText().toString());
    }

    @Test
    public void registerChecksFieldsInOrderBeforeSending() throws Exception {
        Activity register = openRegister();
        // Each row clears the failure reported by the row before it. Row 3 leaves the password
        // empty while the confirmation differs, and row 4 uses "Carol" with mismatched passwords,
        // so the name-format tip wins over the mismatch. The checks therefore run in the order
        // name, mobile, code, password, name format, confirmation.
        String[][] steps = {
                {"", "", "", "", ""},
                {"carol", "", "", "", ""},
                {"carol", MOBILE, "", "", ""},
                {"carol", MOBILE, "123456", "", "x"},
                {"Carol", MOBILE, "123456", "pw", "other"},
                {"carol", MOBILE, "123456", "pw", ""}};
        // tips[i] is the message that row i must raise.
        int[] tips = {R.string.error_tip_name_empty, R.string.error_tip_mobile_empty, R.string.error_tip_validcode_empty,
                R.string.error_tip_password_empty, R.string.error_user_name_input, R.string.error_tip_pwd_not_equal};
        for (int i = 0; i < steps.length; i++) {
            String[] s = steps[i];
            fill(register, s[0], s[1], s[2], s[3], s[4]);
            view(register, R.id.btnRegister).performClick();
            assertTrue(shows(register, register.getString(tips[i])));
            // The following tip must not show yet, so a row that breaks several rules reports only
            // the first of them.
            if (i + 1 < tips.length) {
                assertFalse(shows(register, register.getString(tips[i + 1])));
            }
        }
        // None of the six refused clicks started another screen.
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void wrongCodeShowsServerMessageAndStays() throws Exception {
        Activity register = openRegister();
        fill(register, "carol", MOBILE, "", "", "");
        view(register, R.id.btnSendValidCode).performClick();
        await(() -> PoolApiServer.codeFor("register:" + MOBILE) != null);
        // Picks a six-digit value that surely differs from the issued code: if the code is 000000
        // it uses 111111, and otherwise it uses 000000.
        String wrong = PoolApiServer.codeFor("register:" + MOBILE).equals("000000") ? "111111" : "000000";
        fill(register, "carol", MOBILE, wrong, "carol123", "carol123");
        view(register, R.id.btnRegister).performClick();
        // checkCode fails with code CODE_INVALID, and this is its error_message, which the screen
        // shows unchanged.
        awaitText(register, "验证码错误");
        assertNull(shadowOf(register).getNextStartedActivity());
        assertFalse(register.isFinishing());
    }
}
