/*
 * Runs the three-step password reset screen: find the user, check a code, then set the new
 * password. Each step sets a response handler on UserService before it sends its request. The
 * success handler of a step hides the current card and shows the next one. Values returned or
 * entered in one step are kept in fields and sent with later requests, so the steps must run in
 * order: init, validUser, validCode, resetPassword.
 */
package top.btc.pool.task.background;

import android.view.View;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import top.btc.pool.activity.ForgetPasswordActivity;
import top.btc.pool.activity.LoginActivity_;
import top.btc.pool.component.card.ForgetPwdOneCard;
import top.btc.pool.component.card.ForgetPwdThreeCard;
import top.btc.pool.component.card.ForgetPwdTwoCard;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;

@EBean
public class ForgetPasswordTask {

    @ViewById
    CardViewNative cardViewValidUser, cardViewValidCode, cardViewChangePwd;

    @RootContext
    ForgetPasswordActivity context;

    @Bean
    UserService userService;

    ForgetPwdOneCard cardValidUser;
    ForgetPwdTwoCard cardValidCode;
    ForgetPwdThreeCard cardChangePwd;
    /**
     * validUser fills these from the "hint" and "type" fields of the response and from the name
     * that was entered; validCode is filled only once its request succeeds.
     */
    private String mobile;
    private String registerType;
    private String userName;
    private String validCode;

    /**
     * Shows only the first card; the other two views are left as they are until their steps
     * succeed.
     */
    public void init() {
        cardValidUser = new ForgetPwdOneCard(context);
        cardViewValidUser.setCard(cardValidUser);
        cardViewValidUser.setVisibility(View.VISIBLE);
    }

    public void validUser(final String name) {
        userService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonData = response.optJSONObject("data");
                // These values are stored only on success, so a failed lookup leaves any earlier
                // values in place.
                mobile = jsonData.optString("hint");
                registerType = jsonData.optString("type");
                userName = name;

                cardViewValidUser.setVisibility(View.GONE);
                // A new card is created on each success, so repeating this step replaces the old
                // card.
                cardValidCode = new ForgetPwdTwoCard(context);

                cardValidCode.setData(mobile, userName, registerType);
                cardViewValidCode.setCard(cardValidCode);
                cardViewValidCode.setVisibility(View.VISIBLE);
            }
        });
        userService.fpValidUser(name);
    }

    public void validCode(final String code) {
        userService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(JSONObject response) {
                // The code is stored only after the server accepts it, so resetPassword sends the
                // accepted code.
                validCode = code;

                cardViewValidCode.setVisibility(View.GONE);
                cardChangePwd = new ForgetPwdThreeCard(context);

                cardViewChangePwd.setCard(cardChangePwd);
                cardViewChangePwd.setVisibility(View.VISIBLE);
            }
        });
        userService.fpValidCode(userName, registerType, code);
    }

    public void resetPassword(final String newPassword) {
        userService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(JSONObject response) {
                // showSuccessTip comes from JsonHttpResponseHandler, the superclass of this
                // anonymous handler. After the tip, the login screen is started and this activity
                // is finished, so the reset screen is left behind.
                showSuccessTip("修改成功");
                LoginActivity_.intent(context).start();
                context.finish();
            }
        });
        userService.fpResetPassword(userName, registerType, validCode, newPassword);
    }

    /**
     * Uses its parameters rather than the fields, so it does not depend on validUser having
     * finished; its success handler does nothing.
     */
    public void sendResetPwdValidCode(String userName, String registerType) {
        userService.setResponseHandler(new JsonHttpResponseHandler(context) {
            @Override
            public void onSuccess(JSONObject response) {}
        });
        userService.sendResetPwdValidCode(userName, registerType);
    }

}
