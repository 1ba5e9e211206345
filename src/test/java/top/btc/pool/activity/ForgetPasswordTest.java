/*
 * Walks the three-step password reset that starts from the login screen. A name check reveals the
 * code card, and a correct code from PoolApiServer reveals the new-password card. A matching pair
 * of passwords then sends the user back to login. openStepTwo and passStepTwo bring a fresh screen
 * to the start of steps two and three, so each test checks only its own step.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetPasswordTest extends AppDriver {

    private Activity openForget() throws Exception {
        Activity login = launch();
        view(login, R.id.btnForgetPassword).performClick();
        return next(login);
    }

    private Activity openStepTwo() throws Exception {
        Activity forget = openForget();
        type(forget, R.id.etUserName, USER);
        view(forget, R.id.btnValidUser).performClick();
        // The name is checked by the server, so the test polls until the code card becomes
        // visible.
        await(() -> visible(forget, R.id.cardViewValidCode));
        return forget;
    }

    private void passStepTwo(Activity forget) {
        view(forget, R.id.btnSendValidCode).performClick();
        // The code is read from PoolApiServer under a reset_pass:user key once the send request
        // has produced it.
        await(() -> PoolApiServer.codeFor("reset_pass:" + USER) != null);
        type(forget, R.id.etValidCode, PoolApiServer.codeFor("reset_pass:" + USER));
        view(forget, R.id.btnSubmit).performClick();
        await(() -> visible(forget, R.id.cardViewChangePwd));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void resetWithSentCodeOpensLoginAndNewPasswordSignsIn() throws Exception {
        Activity forget = openStepTwo();
        assertTrue(forget instanceof ForgetPasswordActivity);
        assertFalse(visible(forget, R.id.cardViewValidUser));
        // Only the first three and last four digits of the stored mobile are shown: 13800000000
        // becomes 138****0000.
        assertEquals("138****0000", ((TextView) view(forget, R.id.etMobile)).getText().toString());
        passStepTwo(forget);
        assertFalse(visible(forget, R.id.cardViewValidCode));
        type(forget, R.id.etNewPassword, "fresh456");
        type(forget, R.id.etConfirmPassword, "fresh456");
        view(forget, R.id.btnResetPwd).performClick();

        // A successful reset starts login and finishes the reset screen, and the new password then
        // signs in.
        Activity login = next(forget);
        assertTrue(login instanceof LoginActivity);
        assertTrue(forget.isFinishing());
        type(login, R.id.etUserName, USER);
        type(login, R.id.etPassword, "fresh456");
        view(login, R.id.btnLogin).performClick();
        assertTrue(next(login) instanceof DashboardActivity);
    }

    @Test
    public void stepOneRejectsEmptyAndUnknownNames() throws Exception {
        Activity forget = openForget();
        view(forget, R.id.btnValidUser).performClick();
        // An empty name is refused at once, while an unknown name waits for the server's answer
        // and leaves step one showing.
        assertTrue(shows(forget, forget.getString(R.string.error_tip_name_empty)));
        type(forget, R.id.etUserName, "nobody");
        view(forget, R.id.btnValidUser).performClick();
        awaitText(forget, "用户不存在");
        assertTrue(visible(forget, R.id.cardViewValidUser));
        assertFalse(visible(forget, R.id.cardViewValidCode));
    }

    @Test
    public void stepTwoCountsDownAndRejectsNonDigitAndWrongCodes() throws Exception {
        Activity forget = openStepTwo();
        view(forget, R.id.btnSendValidCode).performClick();
        // The send button is disabled as soon as it is clicked, before the code has been issued.
        assertFalse(view(forget, R.id.btnSendValidCode).isEnabled());
        await(() -> PoolApiServer.codeFor("reset_pass:" + USER) != null);
        String code = PoolApiServer.codeFor("reset_pass:" + USER);

        // Dropping the first character and appending a letter keeps the length but adds a
        // non-digit, which the screen refuses without waiting for the server.
        type(forget, R.id.etValidCode, code.substring(1) + "a");
        view(forget, R.id.btnSubmit).performClick();
        assertTrue(shows(forget, forget.getString(R.string.error_tip_validcode_invalid)));
        // Choosing between two all-digit codes always gives one that differs from the real code,
        // so the server must reject it.
        type(forget, R.id.etValidCode, code.equals("000000") ? "111111" : "000000");
        view(forget, R.id.btnSubmit).performClick();
        awaitText(forget, "验证码错误");
        assertFalse(visible(forget, R.id.cardViewChangePwd));
    }

    @Test
    public void stepThreeNeedsMatchingPasswords() throws Exception {
        Activity forget = openStepTwo();
        passStepTwo(forget);
        view(forget, R.id.btnResetPwd).performClick();
        assertTrue(shows(forget, forget.getString(R.string.error_tip_password_empty)));
        type(forget, R.id.etNewPassword, "fresh456");
        type(forget, R.id.etConfirmPassword, "fresh457");
        view(forget, R.id.btnResetPwd).performClick();
        assertTrue(shows(forget, forget.getString(R.string.error_tip_pwd_not_equal)));
        // Neither refusal may start another screen.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
