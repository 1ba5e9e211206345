/*
 * Exercises the login screen and the two ways back to it from the dashboard: an expired session
 * and logout. Blank fields are refused with a tip, and no screen starts. A wrong password is
 * refused with the server's message. A successful sign-in replaces login with the dashboard. A
 * remembered password is checked by launching a second time.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import android.support.v7.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppDriver {

    @Test
    public void launcherOpensLoginAndBlankNameShowsTipWithoutRequest() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof LoginActivity);
        view(login, R.id.btnLogin).performClick();
        awaitText(login, login.getString(R.string.error_username_blank));
        // The progress button stays at 0, and no screen is started.
        assertEquals(0, ((ActionProcessButton) view(login, R.id.btnLogin)).getProgress());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void blankPasswordShowsItsTip() throws Exception {
        Activity login = launch();
        ((EditText) view(login, R.id.etUserName)).setText(USER);
        view(login, R.id.btnLogin).performClick();
        // With a name but no password, the password tip shows and nothing starts.
        awaitText(login, login.getString(R.string.error_password_blank));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndResetsProgress() throws Exception {
        Activity login = launch();
        ActionProcessButton button = view(login, R.id.btnLogin);
        ((EditText) view(login, R.id.etUserName)).setText(USER);
        ((EditText) view(login, R.id.etPassword)).setText("wrong");
        button.performClick();
        // The click sets the progress to 10 at once, and the server's refusal resets it to 0 while
        // login stays open.
        assertEquals(10, button.getProgress());
        awaitText(login, "用户名或密码错误");
        assertEquals(0, button.getProgress());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInOpensDashboardAndFinishesLogin() throws Exception {
        Activity login = launch();
        ((EditText) view(login, R.id.etUserName)).setText(USER);
        ((EditText) view(login, R.id.etPassword)).setText(PASSWORD);
        view(login, R.id.btnLogin).performClick();
        assertTrue(next(login) instanceof DashboardActivity);
        assertTrue(login.isFinishing());
    }

    @Test
    public void rememberedPasswordFillsTheNextLaunch() throws Exception {
        Activity login = launch();
        ((EditText) view(login, R.id.etUserName)).setText(USER);
        ((EditText) view(login, R.id.etPassword)).setText(PASSWORD);
        ((CheckBox) view(login, R.id.rememberPwd)).setChecked(true);
        view(login, R.id.btnLogin).performClick();
        next(login);

        // The second launch must refill both fields and tick the box again from what the first
        // sign-in stored.
        Activity again = launch();
        assertEquals(USER, ((EditText) view(again, R.id.etUserName)).getText().toString());
        assertEquals(PASSWORD, ((EditText) view(again, R.id.etPassword)).getText().toString());
        assertTrue(((CheckBox) view(again, R.id.rememberPwd)).isChecked());
    }

    @Test
    public void expiredSessionPromptsAndReturnsToLogin() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn();
        // Resetting PoolApiServer after sign-in is what leaves the reload facing an expired
        // session here.
        PoolApiServer.reset();
        dashboard.reloadData();
        MaterialDialog prompt = dialog();
        assertTrue(prompt.getContentView().getText().toString().contains("重新登录"));
        // Accepting the prompt starts login and finishes the dashboard.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(next(dashboard) instanceof LoginActivity);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) signIn();
        ((Toolbar) view(dashboard, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionLogout, 0);
        assertTrue(next(dashboard) instanceof LoginActivity);
        assertTrue(dashboard.isFinishing());
    }
}
