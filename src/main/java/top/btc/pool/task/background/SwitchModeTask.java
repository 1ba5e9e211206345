/*
 * Lets the user pick the account's worker mode from a single-choice dialog and sends the choice to
 * the user service. initDialog must run before showDialog, since the dialog is only built there,
 * and it preselects the mode found in the user JSON. Confirming maps the chosen row to a mode
 * string, and switchMode sends it, closing the dialog when the request succeeds.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.AccountActivity;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;

@EBean
public class SwitchModeTask {

    @RootContext
    AccountActivity context;

    @Bean
    UserService userService;

    private MaterialDialog editDialog;


    public void initDialog(JSONObject userJson){

        initData(userJson);
    }

    /**
     * The dialog is built once; later calls find it non-null and change neither the dialog nor its
     * selection. For preselection, switch_mode "bch" selects row 1, and any other value selects
     * row 0, including a missing key read as an empty string.
     */
    private void initData(JSONObject data){
        String mode = data.optString("switch_mode");
        if(editDialog == null){


            editDialog = new MaterialDialog.Builder(context)
                    .title(R.string.label_mode)
                    .items(R.array.worker_modes)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            return true;
                        }
                    })
                    .positiveText(R.string.btn_confirm)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The selected index picks the mode string: index 0 sends btc and
                            // index 1 sends bch.
                            String[] modes = {"btc", "bch"};
                            switchMode(modes[dialog.getSelectedIndex()]);
                        }
                    }).build();

            int selectedIndex = 0;
            if("bch".equals(mode)){
                selectedIndex = 1;
            }
            editDialog.setSelectedIndex(selectedIndex);
        }
    }


    public void showDialog(){
        editDialog.show();
    }


    private void switchMode(String mode){


        userService.setResponseHandler(new JsonHttpResponseHandler(context, true){

            @Override
            public void onSuccess(JSONObject json) {
                editDialog.dismiss();
            }
        });

        userService.switchWorkerMode(mode);
    }

}
