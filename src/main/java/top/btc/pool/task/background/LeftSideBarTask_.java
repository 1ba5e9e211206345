/*
 * A LeftSideBarTask subclass that builds the task from a Context and fills its dependencies. The
 * constructor runs init_, which registers the instance for view-change callbacks, sets
 * applicationContext and userService, and casts the context into the DashboardActivity field. The
 * toolbar field stays unset until onViewChanged delivers the views.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.ApplicationContext_;
import top.btc.pool.R;
import top.btc.pool.activity.DashboardActivity;
import top.btc.pool.http.UserService_;

public final class LeftSideBarTask_
    extends LeftSideBarTask
    implements OnViewChangedListener
{

    private Context context_;

    private LeftSideBarTask_(Context context) {
        context_ = context;
        init_();
    }

    public static LeftSideBarTask_ getInstance_(Context context) {
        return new LeftSideBarTask_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        applicationContext = ApplicationContext_.getInstance();
        userService = UserService_.getInstance_(context_);
        // A context that is not a DashboardActivity leaves the context field unset and only logs a
        // warning, so later uses of it will find null.
        if (context_ instanceof DashboardActivity) {
            context = ((DashboardActivity) context_);
        } else {
            Log.w("LeftSideBarTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext DashboardActivity won't be populated");
        }
    }

    /**
     * Swaps in a new context and runs init_ again, which repeats the listener registration and the
     * userService lookup for that context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Called once the host's views exist; only here does toolbarTop get its value.
        toolbarTop = ((Toolbar) hasViews.internalFindViewById(R.id.toolbarTop));
    }

}
