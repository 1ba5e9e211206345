// Stand-in for the update checker (com.loveplusplus.update), written from this app's calls. The update
// server can't be had: SOURCE points the check at a URL answering the latest version as JSON
// {"version_code", "version_name", "notes", "download_url"}, which the pool API stand-in serves. The
// check compares that version code with the installed one.
package com.loveplusplus.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {

    /** URL of the latest version's JSON; while unset, every check fails. */
    public static String SOURCE;

    private UpdateChecker() {
    }

    /**
     * A newer version: a dialog with its name and notes, whose download button opens its address.
     * Otherwise, only when showResult is true: a Toast "当前已是最新版本 <versionName>", or one saying
     * the check failed when the source gave no answer or a bad one.
     */
    public static void checkForDialog(final Context context, final boolean showResult) {
        if (SOURCE == null) {
            failed(context, showResult);
            return;
        }
        new AsyncHttpClient().get(SOURCE, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String body) {
                try {
                    JSONObject latest = new JSONObject(body);
                    if (latest.getInt("version_code") > AppUtils.getVersionCode(context)) {
                        showDialog(context, latest);
                    } else if (showResult) {
                        String version = AppUtils.getVersionName(context);
                        String text = version.isEmpty() ? "当前已是最新版本" : "当前已是最新版本 " + version;
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    failed(context, showResult);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
                failed(context, showResult);
            }
        });
    }

    private static void showDialog(final Context context, JSONObject latest) {
        final Uri download = Uri.parse(latest.optString("download_url"));
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + latest.optString("version_name"))
                .setMessage(latest.optString("notes"))
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, download));
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }

    private static void failed(Context context, boolean showResult) {
        if (showResult) {
            Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
        }
    }
}
