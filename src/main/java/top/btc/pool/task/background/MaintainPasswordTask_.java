/*
 * A MaintainPasswordTask subclass that builds the task from a Context, setting userService and the
 * AccountActivity field. It registers no view listener, since the dialog supplies the password
 * field.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import top.btc.pool.activity.AccountActivity;
import top.btc.pool.http.UserService_;

public final class MaintainPasswordTask_
    extends MaintainPasswordTask
{

    private Context context_;

    private MaintainPasswordTask_(Context context) {
        context_ = context;
        init_();
    }

    public static MaintainPasswordTask_ getInstance_(Context context) {
        return new MaintainPasswordTask_(context);
    }

    private void init_() {
        userService = UserService_.getInstance_(context_);
        // Other context types leave the context field null; initDialog passes it to the dialog
        // builder.
        if (context_ instanceof AccountActivity) {
            context = ((AccountActivity) context_);
        } else {
            Log.w("MaintainPasswordTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext AccountActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
