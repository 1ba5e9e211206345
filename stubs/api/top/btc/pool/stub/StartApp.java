// Start command: runs the app in its host, Robolectric, against the stand-in pool web API
// (PoolApiServer). Run as: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// It opens the launcher activity under Robolectric and prints what the login screen shows.
package top.btc.pool.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        PoolApiServer.start();
        PoolApiServer.reset();
        // Must be set before any other app class is touched: BaseHttpService reads it once.
        top.btc.pool.Config.TEST_API_SITE = PoolApiServer.site();
        com.loveplusplus.update.UpdateChecker.SOURCE = PoolApiServer.site() + "/app_update.json";

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || resolved.activityInfo == null) {
            throw new AssertionError("no launcher activity for " + pkg + " in the manifest");
        }
        String name = resolved.activityInfo.name.startsWith(".") ? pkg + resolved.activityInfo.name
                : resolved.activityInfo.name;
        intent.setClassName(pkg, name);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(name), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String[] login = PoolApiServer.seedLogin();
        System.out.println("[pool-api] site: " + PoolApiServer.site());
        System.out.println("[pool-api] sign in as: " + login[0] + " (password " + login[1] + ")");
        System.out.println("Screen " + name + ":");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText();
            boolean hint = text == null || text.length() == 0;
            CharSequence shown = hint ? t.getHint() : text;
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + v.getClass().getSimpleName() + idName(v) + ": "
                        + (hint ? "(hint) " : "") + shown);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i));
            }
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
