/*
 * Payment record screen with a purple toolbar whose menu item switches the coin shown;
 * PayRecordTask does both the first load and the switching.
 */
package top.btc.pool.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import top.btc.pool.R;
import top.btc.pool.task.background.PayRecordTask;

@EActivity(R.layout.activity_pay_record)
public class PayRecordActivity extends BaseActivity {

    @Bean
    PayRecordTask payTask;

    @AfterViews
    protected void init() {
        enableBack();
        setBarTitle(R.string.title_pay_record);
        getToolBar().setBackground(ContextCompat.getDrawable(this, R.color.purple_progress));
        // The menu is inflated before the listener is attached; only actionSwitchCoin is handled,
        // and the listener returns false in every case.
        initBarMenu(R.menu.pay_record_toolbar_menu);
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.actionSwitchCoin)
                    payTask.switchCoin();
                return false;
            }
        });
        // The first load runs once, after views and toolbar are set up.
        payTask.load();
    }
}
