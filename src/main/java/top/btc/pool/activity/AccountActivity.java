/*
 * Account settings screen: after views exist it builds the menu list, then fetches account info
 * and, when the reply arrives, prepares the edit, password and mode-switch dialogs. The open
 * methods only show those dialogs, so they depend on the account info reply having arrived and the
 * dialogs having been initialised first.
 */
package top.btc.pool.activity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.task.background.AccountEditTask;
import top.btc.pool.task.background.AccountMenuTask;
import top.btc.pool.task.background.ChangePasswordTask;
import top.btc.pool.task.background.MaintainPasswordTask;
import top.btc.pool.task.background.SwitchModeTask;

@EActivity(R.layout.activity_account)
public class AccountActivity extends BaseActivity {

    @Bean
    UserService userService;
    @Bean
    AccountMenuTask accountMenuTask;
    @Bean
    AccountEditTask accountEditTask;
    @Bean
    MaintainPasswordTask maintainPasswordTask;
    @Bean
    ChangePasswordTask changePasswordTask;
    @Bean
    SwitchModeTask switchModeTask;

    @AfterViews
    public void init(){
        enableBack();
        setBarTitle(R.string.title_account);
        accountMenuTask.initList();
        // The handler is set before getAccountInfo runs so the reply reaches it; the same data
        // object feeds both the edit dialog and the mode dialog, while the two password dialogs
        // need no server data.
        userService.setResponseHandler(new JsonHttpResponseHandler(AccountActivity.this, true) {
            @Override
            public void onSuccess(JSONObject response) {
                accountEditTask.initDialog(response.optJSONObject("data"));
                maintainPasswordTask.initDialog();
                changePasswordTask.initDialog();
                switchModeTask.initDialog(response.optJSONObject("data"));
            }
        });
        userService.getAccountInfo();
    }

    public void openAccountInfoDialog(){
        accountEditTask.showDialog();
    }

    public void openSwitchModeDialog(){
        switchModeTask.showDialog();
    }

    public void openMaintainPasswordDialog(){
        maintainPasswordTask.showDialog();
    }

    public void openChangePasswordDialog(){
        changePasswordTask.showDialog();
    }
}
