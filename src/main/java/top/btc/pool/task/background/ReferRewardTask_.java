/*
 * A ReferRewardTask subclass that builds the task from a Context. It sets payRecordService and the
 * ReferRewardActivity field, and registers for view-change callbacks so cardListView is found once
 * the views exist.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.ReferRewardActivity;
import top.btc.pool.http.PayRecordService_;

public final class ReferRewardTask_
    extends ReferRewardTask
    implements OnViewChangedListener
{

    private Context context_;

    private ReferRewardTask_(Context context) {
        context_ = context;
        init_();
    }

    public static ReferRewardTask_ getInstance_(Context context) {
        return new ReferRewardTask_(context);
    }

    /**
     * The context is stored before this runs, because the service lookup and the cast both read
     * context_.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        payRecordService = PayRecordService_.getInstance_(context_);
        if (context_ instanceof ReferRewardActivity) {
            context = ((ReferRewardActivity) context_);
        } else {
            Log.w("ReferRewardTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext ReferRewardActivity won't be populated");
        }
    }

    /**
     * Replaces the context and repeats all of init_, including the listener registration.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * buildList needs this to have run, because it calls setAdapter on cardListView.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cardListView = ((CardListView) hasViews.internalFindViewById(R.id.cardListView));
    }

}
