/*
 * Creates ChangePasswordTask from a Context. init_ fills userService from UserService_. It sets
 * context only when the Context is an AccountActivity; otherwise it logs a warning and leaves
 * context null. rebind swaps in a new Context and repeats this wiring.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import top.btc.pool.activity.AccountActivity;
import top.btc.pool.http.UserService_;

public final class ChangePasswordTask_
        extends ChangePasswordTask {

    private Context context_;

    private ChangePasswordTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ChangePasswordTask_ getInstance_(Context context) {
        return new ChangePasswordTask_(context);
    }

    private void init_() {
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof AccountActivity) {
            context = ((AccountActivity) context_);
        } else {
            Log.w("ChangePasswordTask_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext AccountActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
