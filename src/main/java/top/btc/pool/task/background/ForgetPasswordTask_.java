/*
 * Subclass of ForgetPasswordTask that fills its injected fields. init_ registers with
 * OnViewChangedNotifier, takes a UserService_ instance and sets context only when the Context is a
 * ForgetPasswordActivity; otherwise it logs a warning. The three card views are looked up by id in
 * onViewChanged, so init and the step methods need that call to have happened first.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.ForgetPasswordActivity;
import top.btc.pool.http.UserService_;

public final class ForgetPasswordTask_
    extends ForgetPasswordTask
    implements OnViewChangedListener
{

    private Context context_;

    private ForgetPasswordTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Every call returns a new instance.
     */
    public static ForgetPasswordTask_ getInstance_(Context context) {
        return new ForgetPasswordTask_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof ForgetPasswordActivity) {
            context = ((ForgetPasswordActivity) context_);
        } else {
            Log.w("ForgetPasswordTask_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext ForgetPasswordActivity won't be populated"));
        }
    }

    /**
     * rebind swaps the Context and reruns init_, which also gets a new UserService_ instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardViewValidUser = ((CardViewNative) hasViews.internalFindViewById(R.id.cardViewValidUser));
        cardViewValidCode = ((CardViewNative) hasViews.internalFindViewById(R.id.cardViewValidCode));
        cardViewChangePwd = ((CardViewNative) hasViews.internalFindViewById(R.id.cardViewChangePwd));
    }

}
