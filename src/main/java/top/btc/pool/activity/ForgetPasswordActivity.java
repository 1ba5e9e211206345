/*
 * Password reset screen that turns EventBus events into calls on ForgetPasswordTask: checking the
 * user name, checking the code, sending a reset code and setting the new password. The order of
 * steps is set by whoever posts the events; this activity only passes each payload on.
 */
package top.btc.pool.activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.btc.pool.R;
import top.btc.pool.event.ForgetPwdChangedEvent;
import top.btc.pool.event.ForgetPwdValidCodeEvent;
import top.btc.pool.event.ForgetPwdValidUserEvent;
import top.btc.pool.event.SendResetPwdValidCodeEvent;
import top.btc.pool.task.background.ForgetPasswordTask;

@EActivity(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity {

    @Bean
    ForgetPasswordTask forgetPasswordTask;

    @AfterViews
    protected void init(){
        setBarTitle(R.string.title_forget_password);
        enableBack();
        // init runs once after views exist, and the event subscriptions start later in onStart.
        forgetPasswordTask.init();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForgetPwdValidUserEvent event) {
        forgetPasswordTask.validUser(event.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForgetPwdValidCodeEvent event) {
        forgetPasswordTask.validCode(event.getValidCode());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ForgetPwdChangedEvent event) {
        forgetPasswordTask.resetPassword(event.getPassword());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SendResetPwdValidCodeEvent event) {
        forgetPasswordTask.sendResetPwdValidCode(event.getUserName(), event.getRegisterType());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the screen is not
        // visible do not reach these handlers.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
