/*
 * Registration screen that only sets the title, back button and a transparent toolbar; the
 * injected RegisterTask is never called from this class.
 */
package top.btc.pool.activity;

import android.support.v4.content.ContextCompat;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;

import top.btc.pool.R;
import top.btc.pool.task.background.RegisterTask;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {

    @Bean
    RegisterTask registerTask;

    @AfterViews
    protected void init(){
        setBarTitle(R.string.title_register);
        enableBack();
        getToolBar().setBackground(ContextCompat.getDrawable(this, R.color.colorTransparent));
    }

}
