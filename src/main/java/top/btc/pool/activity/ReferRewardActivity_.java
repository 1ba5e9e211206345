/*
 * Starts the referral reward screen. onCreate creates the ReferRewardTask bean under a notifier
 * owned by this instance and restores the prior notifier after super.onCreate. It then inflates
 * activity_refer_reward, which triggers onViewChanged and so init(). IntentBuilder_ starts the
 * screen.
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
import top.btc.pool.task.background.ReferRewardTask_;

/**
 * ReferRewardTask is registered for view changes before this activity, so it binds first.
 */
public final class ReferRewardActivity_
    extends ReferRewardActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Lives as long as the activity and is the notifier fired by the setContentView overloads
     * below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Sits between the two replaceNotifier calls so this activity's registration reaches its
        // own notifier rather than another one.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The only setContentView call in onCreate, so init() runs once per creation unless the
        // content is replaced later.
        setContentView(R.layout.activity_refer_reward);
    }

    private void init_(Bundle savedInstanceState) {
        this.referRewardTask = ReferRewardTask_.getInstance_(this);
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
        // Same notify step for the view-and-params variant, so every way of setting content leads
        // to init().
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ReferRewardActivity_.IntentBuilder_ intent(Context context) {
        return new ReferRewardActivity_.IntentBuilder_(context);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) this.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Nothing is looked up before init(); this activity holds no bound views.
        init();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReferRewardActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, ReferRewardActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                // From a non-Activity context the request code has no effect and no result
                // returns.
                context.startActivity(intent, lastOptions);
            }
            // Returned whichever branch ran.
            return new PostActivityStarter(context);
        }

    }

}
