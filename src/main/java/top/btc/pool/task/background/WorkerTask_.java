/*
 * Subclass of WorkerTask that fills its injected fields: the constructor and rebind store the
 * context, register for view-change callbacks and get a WorkerService_ instance, and onViewChanged
 * later looks up the two card views by id. context is set only when the given Context is a
 * WorkerActivity; otherwise it is left as it was and a warning is logged.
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
import top.btc.pool.activity.WorkerActivity;
import top.btc.pool.http.WorkerService_;

public final class WorkerTask_
    extends WorkerTask
    implements OnViewChangedListener
{

    private Context context_;

    private WorkerTask_(Context context) {
        context_ = context;
        init_();
    }

    public static WorkerTask_ getInstance_(Context context) {
        // Each call builds a new instance; nothing is cached.
        return new WorkerTask_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        workerService = WorkerService_.getInstance_(context_);
        if (context_ instanceof WorkerActivity) {
            context = ((WorkerActivity) context_);
        } else {
            Log.w("WorkerTask_", ("Due to Context class "+ context_ .getClass().getSimpleName()+", the @RootContext WorkerActivity won't be populated"));
        }
    }

    /**
     * Runs init_ again, which registers this object once more and gets a service instance for the
     * new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardSpeedView = ((CardViewNative) hasViews.internalFindViewById(R.id.cardSpeedView));
        cardListView = ((CardListView) hasViews.internalFindViewById(R.id.cardListView));
    }

}
