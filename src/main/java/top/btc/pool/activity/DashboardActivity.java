/*
 * Home screen after login: once views exist it wires the toolbar menu (help, call support, about
 * with a version check, logout), loads the side bar and runs an update check, and it reloads the
 * dashboard data on every resume. It stays on the default EventBus from view setup until
 * destruction and forwards each added or unbound sub-user name to the side bar. Back must be
 * pressed twice within two seconds to close.
 */
package top.btc.pool.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.loveplusplus.update.AppUtils;
import com.loveplusplus.update.UpdateChecker;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.btc.pool.R;
import top.btc.pool.event.AddSubUserSuccessEvent;
import top.btc.pool.event.UnbindSubUserSuccessEvent;
import top.btc.pool.task.background.DashboardTask;
import top.btc.pool.task.background.LeftSideBarTask;

@EActivity(R.layout.activity_dashboard)
public class DashboardActivity extends BaseActivity {

    @ViewById
    Toolbar toolbarTop;
    @Bean
    LeftSideBarTask leftSideBarTask;
    @Bean
    DashboardTask dashboardTask;

    private long lastBackTime = 0;

    @AfterViews
    protected void init() {
        // Registered here and unregistered only in onDestroy, so events still arrive while the
        // screen is paused or stopped behind another activity.
        EventBus.getDefault().register(this);

        toolbarTop.setTitle("首页");
        toolbarTop.inflateMenu(R.menu.base_toolbar_menu);
        toolbarTop.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.actionHelp) {
                    HelpActivity_.intent(DashboardActivity.this).start();
                }
                if (item.getItemId() == R.id.actionPhone) {
                    // The intent is built before the permission check but only started from the
                    // confirm dialog's positive button.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:00000000000"));
                    // ACTION_CALL needs CALL_PHONE. Without it the tap only asks for it; once it is
                    // granted, the next tap shows the dialog.
                    if (ActivityCompat.checkSelfPermission(DashboardActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DashboardActivity.this, new String[] {Manifest.permission.CALL_PHONE}, 0);
                        return false;
                    }
                    // Dialing happens only after the user confirms; the negative button just
                    // dismisses the dialog.
                    new MaterialDialog.Builder(DashboardActivity.this)
                            .title(R.string.tip_confirm)
                            .content(R.string.text_confirm_dial_cs)
                            .positiveText(R.string.btn_confirm)
                            .negativeText(R.string.btn_cancel)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    startActivity(intent);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    materialDialog.dismiss();
                                }
                            })
                            .build().show();
                }
                if (item.getItemId() == R.id.actionAbout) {
                    new MaterialDialog.Builder(DashboardActivity.this)
                            .title(R.string.title_about_us)
                            .content(String.format(getString(R.string.about_us_content), AppUtils.getVersionName(DashboardActivity.this)))
                            .positiveText(R.string.btn_confirm)
                            .negativeText(R.string.btn_check_version)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Passes true, unlike the silent startup call in init which
                                    // passes false.
                                    UpdateChecker.checkForDialog(DashboardActivity.this, true);
                                    dialog.dismiss();
                                }
                            })
                            .build().show();
                }
                if (item.getItemId() == R.id.actionLogout)
                    leftSideBarTask.logout();

                // Every item falls through to here, so the click is always reported as not
                // consumed.
                return false;
            }
        });
        // The side bar loads once per view setup, while the dashboard itself loads in onResume,
        // which on first show runs after this.
        leftSideBarTask.load();
        UpdateChecker.checkForDialog(this, false);
    }

    /**
     * Lets other code refresh the dashboard without waiting for the next resume.
     */
    public void reloadData() {
        dashboardTask.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, coming back from any screen started here refreshes
        // the data.
        dashboardTask.load();
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at 10000 ms is more than 2000 after the initial 0, so it toasts
        // and stores 10000; a press at 11500 gives 1500, so the activity finishes; a press at
        // 12500 instead gives 2500, which toasts again and restarts the window.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 2000) {
            Toast.makeText(this, R.string.tip_backpressed_info, Toast.LENGTH_SHORT).show();
            lastBackTime = currentTime;
        } else {
            finish();
        }
    }

    /**
     * MAIN thread mode lets the side bar views be changed directly, whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AddSubUserSuccessEvent event) {
        leftSideBarTask.addSubUserProfile(event.getUserName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnbindSubUserSuccessEvent event) {
        leftSideBarTask.removeSubUserProfile(event.getUserName());
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
