/*
 * Login screen: it prefills the user name from a registration extra or from remembered
 * credentials, and hands the sign-in itself to LoginTask when the button is tapped. Other buttons
 * open registration and password recovery; openDashboard is the way out after a successful login.
 */
package top.btc.pool.activity;

import android.widget.CheckBox;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import top.btc.pool.R;
import top.btc.pool.security.SecurePreferences;
import top.btc.pool.task.background.LoginTask;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById
    EditText etUserName;
    @ViewById
    EditText etPassword;
    @ViewById
    ActionProcessButton btnLogin;
    @ViewById
    CheckBox rememberPwd;

    @Bean
    LoginTask loginTask;
    @Extra
    String registerUserName;

    @AfterViews
    protected void init() {
        // Endless mode shows an indeterminate animation instead of a percentage, and progress 0
        // starts the button in its normal idle state.
        btnLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        btnLogin.setProgress(0);
        // A name passed in from registration wins, and then saved credentials are not loaded at
        // all, so the password field stays empty.
        if (registerUserName != null)
            etUserName.setText(registerUserName);
        else
            loadRememberPwd();
    }

    // Fill in the credentials saved when "remember password" was checked
    public void loadRememberPwd() {
        SecurePreferences prefs = new SecurePreferences(this, "btctop-info", "SECURE_PREFS_KEY_PLACEHOLDER", true);
        String username = prefs.getString("name");
        // With no saved name nothing is filled and the checkbox keeps its layout default; the
        // password is read only when a name exists.
        if (username != null) {
            etUserName.setText(username);
            String pwd = prefs.getString("token");
            etPassword.setText(pwd);
            rememberPwd.setChecked(true);
        }
    }

    @Click(R.id.btnLogin)
    protected void login() {
        loginTask.login();
    }

    @Click(R.id.btnSignUp)
    protected void openRegister() {
        RegisterActivity_.intent(this).start();
    }

    @Click(R.id.btnForgetPassword)
    protected void openForgetPassword() {
        ForgetPasswordActivity_.intent(this).start();
    }

    public void openDashboard() {
        DashboardActivity_.intent(this).start();
        // finish takes login off the back stack, so Back on the dashboard does not come back here.
        finish();
    }

}
