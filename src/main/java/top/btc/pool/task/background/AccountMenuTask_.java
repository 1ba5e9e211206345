/*
 * Creates AccountMenuTask from a Context and fills its view field. init_ registers this instance
 * with OnViewChangedNotifier. It sets context only when the Context is an AccountActivity, and
 * otherwise logs a warning. Unlike the dialog tasks, it wires no service.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.AccountActivity;

public final class AccountMenuTask_
        extends AccountMenuTask
        implements OnViewChangedListener {

    private Context context_;

    private AccountMenuTask_(Context context) {
        context_ = context;
        init_();
    }

    public static AccountMenuTask_ getInstance_(Context context) {
        return new AccountMenuTask_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (context_ instanceof AccountActivity) {
            context = ((AccountActivity) context_);
        } else {
            Log.w("AccountMenuTask_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext AccountActivity won't be populated"));
        }
    }

    /**
     * Rebinding also registers this instance again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs once the host's views are available; initList depends on this call having set
        // cardListView.
        cardListView = ((CardListView) hasViews.internalFindViewById(R.id.cardListView));
    }

}
