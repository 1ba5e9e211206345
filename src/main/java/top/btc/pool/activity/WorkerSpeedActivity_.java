/*
 * Wires WorkerSpeedActivity into the lifecycle and carries a worker's name in. onCreate reads the
 * workerName extra, injects WorkerSpeedTask, then sets the layout, and the layout's view-change
 * notification runs init(). The extra is read before the bean is created and before
 * super.onCreate, so workerName is set by the time init() runs. The intent builder writes the same
 * key the activity reads, and setIntent reads it again.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.task.background.WorkerSpeedTask_;

/**
 * Reads the "workerName" extra; WorkerSpeedTask is registered first, so it binds before init().
 */
public final class WorkerSpeedActivity_
    extends WorkerSpeedActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The one key shared by the builder's workerName(...) and injectExtras_, so a name written by
     * one is found by the other.
     */
    public static final String WORKER_NAME_EXTRA = "workerName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate and after the previous notifier is restored. This call is what
        // leads to init().
        setContentView(R.layout.activity_worker_speed);
    }

    private void init_(Bundle savedInstanceState) {
        // Extras are read first, ahead of the bean, so nothing created afterwards sees workerName
        // before it is assigned.
        injectExtras_();
        this.workerSpeedTask = WorkerSpeedTask_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static WorkerSpeedActivity_.IntentBuilder_ intent(Context context) {
        return new WorkerSpeedActivity_.IntentBuilder_(context);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no workerName key, the field keeps its current value: null on first
        // creation, or the earlier name after setIntent.
        if (extras_!= null) {
            if (extras_.containsKey(WORKER_NAME_EXTRA)) {
                this.workerName = extras_.getString(WORKER_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reads the extras again so a new intent can replace workerName. init() is not called from
        // here.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WorkerSpeedActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, WorkerSpeedActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity caller can receive the result. Other contexts start the screen
            // without the request code.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        /**
         * For example, intent(context).workerName("w1").start() puts "w1" under "workerName",
         * where injectExtras_ reads it back.
         */
        public WorkerSpeedActivity_.IntentBuilder_ workerName(String workerName) {
            return super.extra(WORKER_NAME_EXTRA, workerName);
        }

    }

}
