/*
 * Shows short messages and confirm dialogs. error and success put a TSnackbar on the activity's
 * top-level view, styled with Prompt.ERROR or Prompt.SUCCESS, and take either the message text or
 * a string resource id. prompt opens a confirm/cancel MaterialDialog.
 */
package top.btc.pool.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import top.btc.pool.R;

public class TipUtils {

    /**
     * getRootView climbs from the content view to the topmost view of the window, so the bar
     * attaches there rather than inside the content layout.
     */
    public static ViewGroup getActivityRootView(Activity context) {
        return (ViewGroup)context.findViewById(android.R.id.content).getRootView();
    }


    public static void error(String message, Activity context) {
        ViewGroup viewGroup = TipUtils.getActivityRootView(context);
        TSnackbar.make(viewGroup, message, 0, 0)
                .setPromptThemBackground(Prompt.ERROR)
                .show();
    }

    public static void success(String message, Activity context) {
        ViewGroup viewGroup = TipUtils.getActivityRootView(context);
        TSnackbar.make(viewGroup, message, 0, 0)
                .setPromptThemBackground(Prompt.SUCCESS)
                .show();
    }

    /**
     * Same as error(String, Activity), but looks up the text from resId first; the parameter order
     * is reversed.
     */
    public static void error(Activity context, int resId) {
        ViewGroup viewGroup = TipUtils.getActivityRootView(context);

        TSnackbar.make(viewGroup, context.getString(resId), 0, 0)
                .setPromptThemBackground(Prompt.ERROR)
                .show();
    }

    public static void success(Activity context, int resId) {
        ViewGroup viewGroup = TipUtils.getActivityRootView(context);

        TSnackbar.make(viewGroup, context.getString(resId), 0, 0)
                .setPromptThemBackground(Prompt.SUCCESS)
                .show();
    }

    /**
     * The caller supplies only the positive action; cancel just dismisses.
     */
    public static void prompt(Context context, String content, MaterialDialog.SingleButtonCallback positiveCallback) {
        new MaterialDialog.Builder(context)
                .title(R.string.tip_confirm)
                .content(content)
                .positiveText(R.string.btn_confirm)
                .negativeText(R.string.btn_cancel)
                .onPositive(positiveCallback)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }
}
