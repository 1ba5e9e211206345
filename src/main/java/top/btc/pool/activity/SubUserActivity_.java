/*
 * Opens the sub-user list. onCreate creates the list and add-dialog beans under its own notifier
 * and inflates activity_sub_user, and the resulting view change runs init() in SubUserActivity.
 * That init() reads the toolbar, loads the list and builds the add dialog, so it must run only
 * once the layout exists. IntentBuilder_ launches the screen.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.content.Context;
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
import top.btc.pool.task.background.AddSubUserTask_;
import top.btc.pool.task.background.SubUserTask_;

/**
 * Both sub-user beans are registered before this activity, so they bind before init().
 */
public final class SubUserActivity_
    extends SubUserActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Both beans are assigned here, before super.onCreate, so init() can call load() and
        // initNewSubUserDialog() on non-null fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Without this call, getToolBar() inside init() would find no toolbarTop, since
        // BaseActivity looks it up in the content view.
        setContentView(R.layout.activity_sub_user);
    }

    private void init_(Bundle savedInstanceState) {
        this.subUserTask = SubUserTask_.getInstance_(this);
        this.addSubUserTask = AddSubUserTask_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A new content view makes init() run again, inflating the toolbar menu, loading the list
        // and building the add dialog another time.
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

    public static SubUserActivity_.IntentBuilder_ intent(Context context) {
        return new SubUserActivity_.IntentBuilder_(context);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Null for ids absent from activity_sub_user; this screen binds no view fields.
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SubUserActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, SubUserActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                // The result arrives in the caller's onActivityResult with requestCode.
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // From a non-Activity context requestCode goes unused.
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
