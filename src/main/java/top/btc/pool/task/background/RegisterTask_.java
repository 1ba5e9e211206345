/*
 * Extends RegisterTask to fill in its dependencies and views. The factory builds an instance bound
 * to a Context, and init_ supplies the user service and the activity reference. Once the views
 * exist, onViewChanged looks up the form fields and hooks the three buttons to register,
 * sendValidCode and goLogin. The inherited view fields stay null until the notifier calls back.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.RegisterActivity;
import top.btc.pool.http.UserService_;

public final class RegisterTask_
    extends RegisterTask
    implements OnViewChangedListener
{

    private Context context_;

    /**
     * Private, so instances come only from getInstance_, which runs init_ with the given Context.
     */
    private RegisterTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on each call; nothing is cached or shared between callers.
     */
    public static RegisterTask_ getInstance_(Context context) {
        return new RegisterTask_(context);
    }

    /**
     * Registering with the notifier is what later delivers onViewChanged to this object. The
     * activity field is set only when the Context really is a RegisterActivity; otherwise it is
     * left unchanged and a warning is logged.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof RegisterActivity) {
            context = ((RegisterActivity) context_);
        } else {
            Log.w("RegisterTask_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext RegisterActivity won't be populated"));
        }
    }

    /**
     * Swaps the Context and repeats all of init_, so a fresh user service is fetched and the
     * listener is registered again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each lookup may return null when the layout lacks that id, so listeners are attached only to
     * the buttons that were found. The go-login view is kept in a local only, because nothing
     * outside this method needs it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        etUserName = ((EditText) hasViews.internalFindViewById(R.id.etUserName));
        etValidCode = ((EditText) hasViews.internalFindViewById(R.id.etValidCode));
        etMobile = ((EditText) hasViews.internalFindViewById(R.id.etMobile));
        etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        etConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.etConfirmPassword));
        btnSendValidCode = ((Button) hasViews.internalFindViewById(R.id.btnSendValidCode));
        btnRegister = ((ActionProcessButton) hasViews.internalFindViewById(R.id.btnRegister));
        final View view_btnGoLogin = hasViews.internalFindViewById(R.id.btnGoLogin);
        if (btnRegister != null) {
            btnRegister.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterTask_.this.register();
                }

            }
            );
        }
        if (btnSendValidCode != null) {
            btnSendValidCode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterTask_.this.sendValidCode();
                }

            }
            );
        }
        if (view_btnGoLogin!= null) {
            view_btnGoLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RegisterTask_.this.goLogin();
                }

            }
            );
        }
    }

}
