/*
 * Referral reward screen: it sets a back button, a purple toolbar and the title, then asks
 * ReferRewardTask to load the data once views are ready.
 */
package top.btc.pool.activity;

import android.support.v4.content.ContextCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import top.btc.pool.R;
import top.btc.pool.task.background.ReferRewardTask;

@EActivity(R.layout.activity_refer_reward)
public class ReferRewardActivity extends BaseActivity {

    @Bean
    ReferRewardTask referRewardTask;

    @AfterViews
    protected void init(){
        enableBack();
        getToolBar().setBackground(ContextCompat.getDrawable(this, R.color.colorPurple));
        setBarTitle(R.string.title_refer_reward);
        referRewardTask.load();
    }

}
