/*
 * A PayRecordTask subclass that builds the task from a Context. It sets payRecordService and the
 * PayRecordActivity field, and registers for view-change callbacks. The list and speed card views
 * are filled only when onViewChanged runs, so buildCardList needs that callback first.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.PayRecordActivity;
import top.btc.pool.http.PayRecordService_;

public final class PayRecordTask_
    extends PayRecordTask
    implements OnViewChangedListener
{

    private Context context_;

    private PayRecordTask_(Context context) {
        context_ = context;
        init_();
    }

    public static PayRecordTask_ getInstance_(Context context) {
        return new PayRecordTask_(context);
    }

    /**
     * Registration comes first so the instance is listening before the host's views are built.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        payRecordService = PayRecordService_.getInstance_(context_);
        // Other context types leave the context field null, and the cards and adapter built from
        // it would receive null.
        if (context_ instanceof PayRecordActivity) {
            context = ((PayRecordActivity) context_);
        } else {
            Log.w("PayRecordTask_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext PayRecordActivity won't be populated");
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * cardListView must be set before a load result arrives, because buildCardList hands the
     * adapter to it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cardSpeedView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardSpeedView));
        cardListView = ((CardListView) hasViews.internalFindViewById(R.id.cardListView));
    }

}
