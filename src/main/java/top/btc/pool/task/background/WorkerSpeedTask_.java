/*
 * Provides WorkerSpeedTask with its worker service and WorkerSpeedActivity reference at
 * construction. It then binds the two chart card views when onViewChanged reports the layout's
 * views.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.WorkerSpeedActivity;
import top.btc.pool.http.WorkerService_;

public final class WorkerSpeedTask_
    extends WorkerSpeedTask
    implements OnViewChangedListener
{

    private Context context_;

    private WorkerSpeedTask_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkerSpeedTask_ getInstance_(Context context) {
        return new WorkerSpeedTask_(context);
    }

    /**
     * Registering with the notifier is what later triggers onViewChanged. The activity field is
     * filled only when the Context is a WorkerSpeedActivity; otherwise a warning is logged.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        workerService = WorkerService_.getInstance_(context_);
        if (context_ instanceof WorkerSpeedActivity) {
            context = ((WorkerSpeedActivity) context_);
        } else {
            Log.w("WorkerSpeedTask_", (("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext WorkerSpeedActivity won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Until this runs, both card view fields are null, so a speed response handled earlier would
     * have no view to fill.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cardHourChartView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardHourChartView));
        cardDayChartView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardDayChartView));
    }

}
