/*
 * A LoginTask subclass that builds the task from a Context. init_ loads the two blank-field
 * messages from the context's resources, gets a UserService, registers for view-change callbacks
 * and casts the context into the LoginActivity field. The input fields and button are found in
 * onViewChanged, so login needs that callback to have happened first. The two UI update methods
 * are overridden to post the parent's code to the main thread.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.LoginActivity;
import top.btc.pool.http.UserService_;

public final class LoginTask_
    extends LoginTask
    implements OnViewChangedListener
{

    private Context context_;

    private LoginTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance; nothing is cached between calls.
     */
    public static LoginTask_ getInstance_(Context context) {
        return new LoginTask_(context);
    }

    /**
     * Reading resources needs context_ to be non-null, so the constructor sets it before calling
     * this.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ERROR_TIP_USER_BLANK = resources_.getString(R.string.error_username_blank);
        ERROR_TIP_PWD_BLANK = resources_.getString(R.string.error_password_blank);
        userService = UserService_.getInstance_(context_);
        // With any other context type the context field stays null, so success and tip calls that
        // use it would fail.
        if (context_ instanceof LoginActivity) {
            context = ((LoginActivity) context_);
        } else {
            Log.w("LoginTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext LoginActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Looks up the four views by id; until this runs, etUserName, etPassword, btnLogin and
     * rememberPwd are null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etUserName = ((EditText) hasViews.internalFindViewById(R.id.etUserName));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        btnLogin = ((ActionProcessButton) hasViews.internalFindViewById(R.id.btnLogin));
        rememberPwd = ((CheckBox) hasViews.internalFindViewById(R.id.rememberPwd));
    }

    @Override
    protected void successUpdateUi(final JSONObject data) {
        // Posts to the main thread with an empty id and no delay, so network callbacks can safely
        // open the dashboard. The same wrapping is used for failUpdateUi.
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LoginTask_.super.successUpdateUi(data);
            }
        }, 0L);
    }

    @Override
    protected void failUpdateUi(final String failMessage) {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LoginTask_.super.failUpdateUi(failMessage);
            }
        }, 0L);
    }

}
