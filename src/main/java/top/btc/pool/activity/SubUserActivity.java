package top.btc.pool.activity;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.btc.pool.R;
import top.btc.pool.event.AddSubUserSuccessEvent;
import top.btc.pool.event.UnbindSubUserEvent;
import top.btc.pool.task.background.AddSubUserTask;
import top.btc.pool.task.background.SubUserTask;

/**
 * Sub-user list with a toolbar action to add one. Unbind requests from the cards and finished
 * additions arrive as events.
 */
@EActivity(R.layout.activity_sub_user)
public class SubUserActivity extends BaseActivity {

    @Bean
    SubUserTask subUserTask;
    @Bean
    AddSubUserTask addSubUserTask;

    @AfterViews
    protected void init() {
        enableBack();
        setBarTitle(R.string.title_sub_user);
        initBarMenu(R.menu.sub_user_toolbar_menu);
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.actionAddSubUser)
                    addSubUserTask.openAddNewDialog();
                return false;
            }
        });
        subUserTask.load();
        // Builds the add dialog once, before the menu item can open it.
        addSubUserTask.initNewSubUserDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnbindSubUserEvent event) {
        subUserTask.confirmUnbindSubUser(event.getUserName());
    }

    /**
     * Reloads the list so the new sub-user shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddSubUserSuccessEvent event) {
        subUserTask.load();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is visible, like ForgetPasswordActivity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
}
