/*
 * Gives SwitchModeTask its user service and AccountActivity reference when built. It binds no
 * views, so unlike the other task subclasses here it registers no view listener.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import top.btc.pool.activity.AccountActivity;
import top.btc.pool.http.UserService_;

public final class SwitchModeTask_
    extends SwitchModeTask
{

    private Context context_;

    private SwitchModeTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SwitchModeTask_ getInstance_(Context context) {
        return new SwitchModeTask_(context);
    }

    /**
     * The activity field is set only for an AccountActivity Context; otherwise a warning is
     * logged.
     */
    private void init_() {
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof AccountActivity) {
            context = ((AccountActivity) context_);
        } else {
            Log.w("SwitchModeTask_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext AccountActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
