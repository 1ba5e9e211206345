/*
 * Help screen that loads the app help page from the API site into a WebView.
 */
package top.btc.pool.activity;

import android.webkit.WebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import top.btc.pool.ApplicationContext;
import top.btc.pool.R;

@EActivity(R.layout.activity_help)
public class HelpActivity extends BaseActivity {

    @App
    ApplicationContext applicationContext;
    @ViewById
    WebView webView;

    @AfterViews
    protected void init(){
        setBarTitle(R.string.title_help);
        enableBack();
        // A UTF-8 default lets pages that declare no charset still show their text correctly.
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // getAPISite is static but reached through the injected instance; the page path is
        // appended to that base address.
        webView.loadUrl(applicationContext.getAPISite() + "/app_help.html");
    }
}
