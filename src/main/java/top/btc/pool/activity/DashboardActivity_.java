/*
 * Opens the dashboard. onCreate creates the side bar and dashboard beans under this instance's
 * notifier, then inflates activity_dashboard so that onViewChanged runs. That callback looks up
 * the toolbar view and hands control to init() in the superclass. The static intent() method
 * returns a builder that launches this class.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import top.btc.pool.R;
import top.btc.pool.task.background.DashboardTask_;
import top.btc.pool.task.background.LeftSideBarTask_;

/**
 * Binds toolbarTop; both beans are registered before this activity, so they bind before init().
 */
public final class DashboardActivity_
    extends DashboardActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the notifier that was current so it can be restored once super.onCreate returns.
        // Listeners registered in between go to onViewChangedNotifier_ instead.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the restore, so the notification this triggers reaches only the listeners
        // collected above.
        setContentView(R.layout.activity_dashboard);
    }

    private void init_(Bundle savedInstanceState) {
        this.leftSideBarTask = LeftSideBarTask_.getInstance_(this);
        this.dashboardTask = DashboardTask_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change fires the notifier again, so toolbarTop is looked up again and
        // init() repeats.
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

    public static DashboardActivity_.IntentBuilder_ intent(Context context) {
        return new DashboardActivity_.IntentBuilder_(context);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Set before init() so the superclass can use it. It is null if activity_dashboard has no
        // view with id toolbarTop.
        this.toolbarTop = ((Toolbar) hasViews.internalFindViewById(R.id.toolbarTop));
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DashboardActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, DashboardActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // ActivityCompat passes lastOptions along, and the result returns to this
                // activity's onActivityResult under requestCode.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
