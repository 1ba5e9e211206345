/*
 * Subclass of DashboardTask that fills its injected fields. getInstance_ stores the Context,
 * registers with OnViewChangedNotifier and takes a StatService_ instance. It sets context only
 * when the Context is a DashboardActivity; otherwise it logs a warning and leaves context unset.
 * The five card view fields are filled later, when onViewChanged looks them up by id, so load's
 * success handler needs that call to have happened.
 */
package top.btc.pool.task.background;

import android.content.Context;
import android.util.Log;

import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.activity.DashboardActivity;
import top.btc.pool.http.StatService_;

public final class DashboardTask_
    extends DashboardTask
    implements OnViewChangedListener
{

    private Context context_;

    private DashboardTask_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new instance; none is cached.
     */
    public static DashboardTask_ getInstance_(Context context) {
        return new DashboardTask_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        statService = StatService_.getInstance_(context_);
        if (context_ instanceof DashboardActivity) {
            context = ((DashboardActivity) context_);
        } else {
            Log.w("DashboardTask_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext DashboardActivity won't be populated"));
        }
    }

    /**
     * rebind reruns all of init_, so the task registers for view changes again and gets a new
     * StatService_ instance for the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is found by its resource id and cast to CardViewNative.
        cardSpeedView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardSpeedView));
        cardWorkerView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardWorkerView));
        cardPayView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardPayView));
        cardHourChartView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardHourChartView));
        cardDayChartView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardDayChartView));
    }

}
