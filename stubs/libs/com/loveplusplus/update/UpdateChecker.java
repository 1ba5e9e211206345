// Stand-in for the update service (com.loveplusplus.update), which can't be had: there is no update
// server to ask, so a check the user asked for always reports the installed version as the latest.
package com.loveplusplus.update;

import android.content.Context;
import android.widget.Toast;

public class UpdateChecker {

    private UpdateChecker() {
    }

    /** showResult true: a Toast "当前已是最新版本 <versionName>"; false: nothing visible. */
    public static void checkForDialog(Context context, boolean showResult) {
        if (!showResult) {
            return;
        }
        String version = AppUtils.getVersionName(context);
        String text = version.isEmpty() ? "当前已是最新版本" : "当前已是最新版本 " + version;
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
