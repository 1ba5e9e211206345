/*
 * Supplies SubUserTask with its user service and SubUserActivity reference at construction. It
 * binds the card list view once the layout's views are reported through onViewChanged.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.SubUserActivity;
import top.btc.pool.http.UserService_;

public final class SubUserTask_
    extends SubUserTask
    implements OnViewChangedListener
{

    private Context context_;

    private SubUserTask_(Context context) {
        context_ = context;
        init_();
    }

    public static SubUserTask_ getInstance_(Context context) {
        return new SubUserTask_(context);
    }

    /**
     * The activity field is filled only when the Context is a SubUserActivity; any other Context
     * leaves it unset and logs a warning.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        userService = UserService_.getInstance_(context_);
        if (context_ instanceof SubUserActivity) {
            context = ((SubUserActivity) context_);
        } else {
            Log.w("SubUserTask_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext SubUserActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * cardListView stays null until this runs, so buildList must not run before the views are
     * bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cardListView = ((CardListView) hasViews.internalFindViewById(R.id.cardListView));
    }

}
