/*
 * Wraps the async HTTP library's JSON callback so each request can show an optional spinner dialog
 * and error snackbars. onStart shows the spinner when enableIndicator is set, and each success and
 * failure override here dismisses it before doing anything else. Object responses are routed by
 * their "success" flag: true goes to the abstract onSuccess(JSONObject), the "NEED_LOGIN" code
 * prompts a new login, and any other error goes to onError. The context must be an Activity,
 * because the tips and the login path cast it to one.
 */
package top.btc.pool.http.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.activity.LoginActivity_;
import top.btc.pool.util.TipUtils;

public abstract class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {

    private Context context;
    private KProgressHUD hud;
    private boolean enableIndicator;
    private boolean enableErrorToast;

    public JsonHttpResponseHandler(Context context) {
        this(context, false);
    }

    /**
     * The boxed Boolean is unboxed when passed on, so a null argument throws NullPointerException;
     * error tips stay enabled.
     */
    public JsonHttpResponseHandler(Context context, Boolean enableIndicator) {
        this(context, enableIndicator, true);
    }

    /**
     * The spinner is built once here even when enableIndicator is false, and the user can cancel
     * it.
     */
    public JsonHttpResponseHandler(Context context, boolean enableIndicator, boolean enableErrorToast) {
        this.context = context;
        this.enableIndicator = enableIndicator;
        this.enableErrorToast = enableErrorToast;

        // 进度条
        hud = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("加载中...")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (this.enableIndicator) {
            hud.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (this.enableIndicator) {
            hud.dismiss();
        }

        // The generic tip is shown before the hook runs, so an onNetFailure override cannot
        // suppress it; only enableErrorToast does.
        if (this.enableErrorToast) {
            showErrorTip();
        }

        // The hook runs last, after the spinner is dismissed and any tip is shown.
        onNetFailure();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        if (this.enableIndicator) {
            hud.dismiss();
        }

        if (this.enableErrorToast) {
            showErrorTip();
        }

        onNetFailure();
    }

    /**
     * Subclass hook for both failure overloads; by default it does nothing.
     */
    public void onNetFailure() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        if (this.enableIndicator) {
            hud.dismiss();
        }

        // optBoolean yields false when "success" is missing or not a boolean, so such responses
        // take the error branch.
        if (response.optBoolean("success")) {
            onSuccess(response);
        } else {
            // optString yields "" for a missing key, so onError gets "" rather than null and falls
            // back to the generic tip.
            String failDesc = response.optString("error_message");
            String errCode = response.optString("error");

            // Session expiry never reaches onError; confirming opens the login screen and finishes
            // the current Activity.
            if ("NEED_LOGIN".equals(errCode)) {
                TipUtils.prompt(context, "会话时间已经超时，重新登录后才能继续使用，是否重新登录？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // 登陆
                        LoginActivity_.intent(context).start();

                        // 结束
                        ((Activity)context).finish();
                    }
                });
            }
            else {
                // 错误处理
                onError(errCode, failDesc, response);
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        if (this.enableIndicator) {
            hud.dismiss();
        }

        // Array responses skip the success-flag check and go straight to onSuccess(JSONArray),
        // which does nothing by default.
        onSuccess(response);
    }

    public void onSuccess(JSONArray response) {
    }

    /**
     * Default error handling that subclasses may override per code; for example
     * {"success":false,"error":"X"} with no error_message gives failDesc "" and the generic tip.
     */
    public void onError(String code, String failDesc, JSONObject response) {
        if ("".equals(failDesc)) {
            showErrorTip();
        } else {
            showErrorTip(failDesc);
        }
    }

    @SuppressLint("ShowToast")
    private void showErrorTip() {
        // Anchors on the root view of the Activity's content view; the cast fails if the context
        // is not an Activity.
        TSnackbar.make((ViewGroup)(((Activity)context).findViewById(android.R.id.content).getRootView()), "开小差了...请重新尝试", 0, 0).setPromptThemBackground(Prompt.ERROR).show();
    }

    protected void showErrorTip(String failDesc) {
        ViewGroup parent = (ViewGroup)(((Activity)context).findViewById(android.R.id.content).getRootView());
        TSnackbar snackbar = TSnackbar.make(parent, failDesc, 0, 0);
        snackbar.setPromptThemBackground(Prompt.ERROR);
        snackbar.show();
    }

    /**
     * Same anchoring as showErrorTip(String); only the prompt theme differs.
     */
    protected void showSuccessTip(String message) {
        ViewGroup parent = (ViewGroup)(((Activity)context).findViewById(android.R.id.content).getRootView());
        TSnackbar snackbar = TSnackbar.make(parent, message, 0, 0);
        snackbar.setPromptThemBackground(Prompt.SUCCESS);
        snackbar.show();
    }

    /**
     * Receives only object responses whose "success" flag is true.
     */
    public abstract void onSuccess(JSONObject response);
}
