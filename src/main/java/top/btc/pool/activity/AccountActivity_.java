/*
 * Builds the account screen. onCreate creates the six service and task beans while this instance's
 * notifier is current, then inflates activity_account. The notifier then calls onViewChanged,
 * which runs the superclass init(). The nested IntentBuilder_ starts this screen, with or without
 * a request code. Order inside onCreate matters, because a listener joins whichever notifier is
 * current when it registers.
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
import top.btc.pool.http.UserService_;
import top.btc.pool.task.background.AccountEditTask_;
import top.btc.pool.task.background.AccountMenuTask_;
import top.btc.pool.task.background.ChangePasswordTask_;
import top.btc.pool.task.background.MaintainPasswordTask_;
import top.btc.pool.task.background.SwitchModeTask_;

/**
 * All beans are registered before this activity, so cardListView is bound when init() runs.
 */
public final class AccountActivity_
    extends AccountActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per instance: it holds the listeners registered during onCreate, and every
     * setContentView overload below fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current. It is put back after
        // super.onCreate, so registrations made later elsewhere do not land on this screen's
        // notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here, after the notifier is restored, fires onViewChanged and so init(). Any
        // later setContentView call would run init() a second time.
        setContentView(R.layout.activity_account);
    }

    private void init_(Bundle savedInstanceState) {
        this.userService = UserService_.getInstance_(this);
        this.accountMenuTask = AccountMenuTask_.getInstance_(this);
        this.accountEditTask = AccountEditTask_.getInstance_(this);
        this.maintainPasswordTask = MaintainPasswordTask_.getInstance_(this);
        this.changePasswordTask = ChangePasswordTask_.getInstance_(this);
        this.switchModeTask = SwitchModeTask_.getInstance_(this);
        // Registers after the bean lines above, so this activity comes after any listener those
        // beans add.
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

    public static AccountActivity_.IntentBuilder_ intent(Context context) {
        return new AccountActivity_.IntentBuilder_(context);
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
        extends ActivityIntentBuilder<AccountActivity_.IntentBuilder_>
    {

        public IntentBuilder_(Context context) {
            super(context, AccountActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. From any other context the request code is
            // dropped and the screen starts without one.
            if (context instanceof Activity) {
                Activity activity = ((Activity) context);
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
