/*
 * Drives the login screen: it reads the user name and password fields, checks that neither is
 * blank, and sends them through userService with a response handler. The handler moves the login
 * button's progress, opens the dashboard when the reply's success flag is true, and stores the
 * credentials when the remember box is checked. Tips and navigation go through the two UiThread
 * methods, which a subclass can run on the main thread.
 */
package top.btc.pool.task.background;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.dd.processbutton.iml.ActionProcessButton;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.LoginActivity;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.security.SecurePreferences;
import top.btc.pool.util.TipUtils;

@EBean
public class LoginTask {
    @RootContext
    protected LoginActivity context;
    @ViewById
    protected EditText etPassword;
    @ViewById
    protected EditText etUserName;

    @ViewById
    protected CheckBox rememberPwd;

    @ViewById
    protected ActionProcessButton btnLogin;


    @StringRes(R.string.error_username_blank)
    protected String ERROR_TIP_USER_BLANK;

    @StringRes(R.string.error_password_blank)
    protected String ERROR_TIP_PWD_BLANK;

    @Bean
    protected UserService userService;
    
    /**
     * Checks the user name first, so at most one tip is shown. An empty user name returns false
     * without looking at the password.
     */
    private Boolean valid(String userName,String password){
    	
    	if(userName.length()==0)
    	{
    		failUpdateUi(ERROR_TIP_USER_BLANK);
    		return false;
    	}
    	
    	if(password.length()==0)
    	{
    		failUpdateUi(ERROR_TIP_PWD_BLANK);
    		return false;
    	}
    	return true;
    }

    public void login() {

    	final String userName=etUserName.getText().toString();
    	final String password=etPassword.getText().toString();
    	
    	if(valid(userName,password)){
    		// A progress of 10 puts the button into its in-progress state while the request runs.
    		// It is set only after validation passes.
    		btnLogin.setProgress(10);
    		userService.setResponseHandler(
    		        new JsonHttpResponseHandler(context,false) {

						@Override
    					public void onSuccess(JSONObject json) {

                            // Navigation and storing credentials happen only when the reply
                            // carries success=true. A reply without that flag still reaches the
                            // next step and sets progress 100, with no tip shown.
                            if(json.optBoolean("success")) {
                                successUpdateUi(json.optJSONObject("data"));

                                if (rememberPwd.isChecked()) {
                                    // userName and password are the final locals captured when
                                    // login was called, not the current field text.
                                    setRememberPwd(userName, password);
                                }

                            }
    						btnLogin.setProgress(100);

    					}
	

						@Override
						public void onError(String errorCode, String failDesc,JSONObject json) {
							failUpdateUi(failDesc);
							// Progress 0 returns the button to its idle state so the user can try
							// again; onNetFailure does the same without showing a tip.
							btnLogin.setProgress(0);
						}

						@Override
						public void onNetFailure() {
							btnLogin.setProgress(0);
						}

    		        });

    		userService.login(userName, password);
    	}
    	
    }

    @UiThread
    protected void successUpdateUi(JSONObject data) {
        context.openDashboard();
    }

    @UiThread
    protected void failUpdateUi(String failMessage) {
    	TipUtils.error(failMessage,context);
    }
    
    /**
     * Null or empty text gets the plain icon and any other text gets the blue one. For example, ""
     * gives iconRes and "a" gives iconBlueRes.
     */
    private void changeEditHintIcon(ImageView hintImage,int iconRes,int iconBlueRes,CharSequence text){
    	
    	if(text==null || "".equals(text.toString())){
    		hintImage.setImageResource(iconRes);
    	}
    	else
    	{
    		hintImage.setImageResource(iconBlueRes);
    	}
    }

    /**
     * Opens the "btctop-info" SecurePreferences file and writes the user name under "name" and the
     * password under "token".
     */
    private void setRememberPwd(String username, String token){
        SecurePreferences preferences = new SecurePreferences(context, "btctop-info", "SECURE_PREFS_KEY_PLACEHOLDER", true);
        preferences.put("name", username);
        preferences.put("token", token);
    }

}
