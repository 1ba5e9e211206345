/*
 * Creates AddSubUserTask from a Context. init_ fills userService from UserService_. It sets
 * context only when the Context is a SubUserActivity; otherwise it logs a warning and leaves
 * context null. rebind swaps in a new Context and repeats this wiring.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import top.btc.pool.activity.SubUserActivity;
import top.btc.pool.http.UserService_;

public final class AddSubUserTask_
        extends AddSubUserTask {

    private Context context_;

    private AddSubUserTask_(Context context) {
        context_ = context;
        init_();
    }

    public static AddSubUserTask_ getInstance_(Context context) {
        return new AddSubUserTask_(context);
    }

    private void init_() {
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof SubUserActivity) {
            context = ((SubUserActivity) context_);
        } else {
            Log.w("AddSubUserTask_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext SubUserActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
