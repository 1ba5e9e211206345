/*
 * Handles the register screen through click handlers bound by view id. register checks that the
 * four required fields are filled, that the user name matches the allowed pattern and that both
 * passwords match, then sends the sign-up request. On success it opens the login screen with the
 * new user name and closes this one. sendValidCode asks for a verification code and starts a
 * countdown on the send button when the request succeeds.
 */
package top.btc.pool.task.background;

import android.widget.Button;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import java.util.regex.Pattern;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.LoginActivity_;
import top.btc.pool.activity.RegisterActivity;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.manager.CountdownButtonManager;
import top.btc.pool.util.TipUtils;

@EBean
public class RegisterTask {
    @ViewById
    EditText etUserName;

    @ViewById
    EditText etMobile;

    @ViewById
    EditText etValidCode;

    @ViewById
    EditText etPassword;

    @ViewById
    EditText etConfirmPassword;

    @ViewById
    Button btnSendValidCode;

    @ViewById
    protected ActionProcessButton btnRegister;

    @RootContext
    RegisterActivity context;

    @Bean
    UserService userService;

    CountdownButtonManager countdownButtonManager;

    @Click(R.id.btnRegister)
    public void register() {

        final String userName=etUserName.getText().toString();
        String mobile=etMobile.getText().toString();
        String validCode=etValidCode.getText().toString();
        String password=etPassword.getText().toString();
        String confirmPassword=etConfirmPassword.getText().toString();

        // inputValues and resIds are parallel arrays: index i's message is shown when field i is
        // empty. The confirm field is not included and is checked only by the equality test below.
        String[] inputValues=new String[]{userName,mobile,validCode,password};
        int[] resIds=new int[]{
          R.string.error_tip_name_empty,
          R.string.error_tip_mobile_empty,
          R.string.error_tip_validcode_empty,
          R.string.error_tip_password_empty
        };

        // Stops at the first empty field in name, mobile, code, password order, so only one tip is
        // shown.
        for(int i=0;i<inputValues.length;i++){
            String input=inputValues[i];

            if(input.length()==0){
                TipUtils.error(context,resIds[i]);
                return;
            }
        }


        // The whole name must be one or more lowercase letters, digits, underscores or hyphens.
        // "miner_01" passes, while "Miner" fails because of its uppercase M.
        if(!Pattern.matches("[a-z\\d_-]+",userName)){
            TipUtils.error(context,R.string.error_user_name_input);
            return;
        }

        // An empty confirm field fails here whenever the password is non-empty, which the earlier
        // loop has already ensured.
        if(!password.equals(confirmPassword)){
            TipUtils.error(context,R.string.error_tip_pwd_not_equal);
            return;
        }


        // The button is not moved to an in-progress state before sending; the handler only sets it
        // to 100 or back to 0.
        userService.setResponseHandler(new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject json) {
                showSuccessTip("注册成功，正前往登陆");
                btnRegister.setProgress(100);
                
                // Passes the user name to the login screen, then finishes this activity so it is
                // not left behind the new one.
                LoginActivity_.intent(context).registerUserName(userName).start();
                context.finish();
            }

            @Override
            public void onError(String errorCode, String failDesc,JSONObject json) {
                showErrorTip(failDesc);
                btnRegister.setProgress(0);
            }
            @Override
            public void onNetFailure() {
                btnRegister.setProgress(0);
            }

        });

        userService.register(userName,password,mobile,validCode);

    }


    @Click(R.id.btnSendValidCode)
    public void sendValidCode(){
        // Created on the first send and reused on later sends, so every send drives the same
        // countdown on btnSendValidCode.
        if(countdownButtonManager==null){
            countdownButtonManager=new CountdownButtonManager(context,btnSendValidCode);
        }

        // The handler is installed before the fields are checked, so it is set even when an empty
        // field stops the request.
        userService.setResponseHandler(new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject json) {

                // The countdown starts only after the code request succeeds; on failure the button
                // stays as it was.
                countdownButtonManager.start();
            }
        });

        String userName=etUserName.getText().toString();
        String mobile=etMobile.getText().toString();

        // The user name is checked before the mobile number, and only one tip is shown.
        if(userName.length()==0){
            TipUtils.error(context,R.string.error_tip_name_empty);
        }
        else if(mobile.length()==0){
            TipUtils.error(context,R.string.error_tip_mobile_empty);
        }else {
            userService.sendRegValidCode(userName,mobile);
        }
    }


    /**
     * Only finishes this activity and starts no new screen.
     */
    @Click(R.id.btnGoLogin)
    public void goLogin(){
        context.finish();
    }
    
}
