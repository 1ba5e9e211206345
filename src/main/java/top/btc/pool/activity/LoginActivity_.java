/*
 * Creates the login screen. Before the superclass onCreate, init_ copies an optional user name
 * from the launch intent into registerUserName and fetches the LoginTask bean. The layout is then
 * inflated, and onViewChanged binds the form fields, wires the three buttons to the login, sign-up
 * and forgotten-password actions, and calls init(). IntentBuilder_ can put that user name into the
 * intent it builds.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dd.processbutton.iml.ActionProcessButton;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.task.background.LoginTask_;

/**
 * Binds the login form and its buttons; LoginTask registers first, so it binds before init().
 */
public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Shared key: the builder writes the user name under it and injectExtras_ reads it back, so
     * both sides must use this same string.
     */
    public static final String REGISTER_USER_NAME_EXTRA = "registerUserName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_login);
    }

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate and before init(), so the superclass sees registerUserName
        // already filled.
        injectExtras_();
        this.loginTask = LoginTask_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginActivity_.IntentBuilder_ intent(Context context) {
        return new LoginActivity_.IntentBuilder_(context);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no entry for the key, registerUserName keeps whatever it held before,
        // which is null on a fresh instance.
        if (extras_!= null) {
            if (extras_.containsKey(REGISTER_USER_NAME_EXTRA)) {
                this.registerUserName = extras_.getString(REGISTER_USER_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent. Only the field changes: views are not bound
        // again and init() does not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // T is inferred from the assignment in onViewChanged, for example EditText for etUserName.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.etUserName = ((EditText) hasViews.internalFindViewById(R.id.etUserName));
        this.etPassword = ((EditText) hasViews.internalFindViewById(R.id.etPassword));
        this.btnLogin = ((ActionProcessButton) hasViews.internalFindViewById(R.id.btnLogin));
        this.rememberPwd = ((CheckBox) hasViews.internalFindViewById(R.id.rememberPwd));
        // Kept as plain locals because only their click listeners are needed, not fields.
        View view_btnSignUp = hasViews.internalFindViewById(R.id.btnSignUp);
        View view_btnForgetPassword = hasViews.internalFindViewById(R.id.btnForgetPassword);
        // A button missing from the layout is left without a listener instead of failing.
        if (btnLogin!= null) {
            btnLogin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.login();
                }

            }
            );
        }
        if (view_btnSignUp!= null) {
            view_btnSignUp.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openRegister();
                }

            }
            );
        }
        if (view_btnForgetPassword!= null) {
            view_btnForgetPassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LoginActivity_.this.openForgetPassword();
                }

            }
            );
        }
        // Called last so that all fields and click listeners are set when init() runs.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<LoginActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // Only from an Activity does a result come back, tagged with requestCode.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public LoginActivity_.IntentBuilder_ registerUserName(String registerUserName) {
            // Example: intent(ctx).registerUserName("newuser") stores "newuser" under
            // registerUserName, and the started screen's injectExtras_ then sets the field to
            // "newuser".
            return super.extra(REGISTER_USER_NAME_EXTRA, registerUserName);
        }

    }

}
