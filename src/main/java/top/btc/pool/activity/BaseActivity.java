package top.btc.pool.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import top.btc.pool.R;

/**
 * Base of every screen: helpers for the toolbar with id toolbarTop that each layout holds. They
 * must be called after the content view is set (in an @AfterViews method).
 */
public class BaseActivity extends AppCompatActivity {

    public Toolbar getToolBar() {
        return (Toolbar) findViewById(R.id.toolbarTop);
    }

    public void setBarTitle(int resId) {
        getToolBar().setTitle(resId);
    }

    public void setBarTitle(String title) {
        getToolBar().setTitle(title);
    }

    /**
     * Shows the back arrow; tapping it closes the screen.
     */
    public void enableBack() {
        Toolbar toolbar = getToolBar();
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adds the menu's items to the toolbar. The caller sets the item click listener.
     */
    public void initBarMenu(int menuRes) {
        getToolBar().inflateMenu(menuRes);
    }
}
