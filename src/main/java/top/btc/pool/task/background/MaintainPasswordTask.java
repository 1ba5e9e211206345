/*
 * Lets the account screen set a maintain password through a dialog. initDialog builds the dialog
 * once and looks up its password field. showDialog clears that field and shows the dialog.
 * Confirming sends the text through userService and closes the dialog only when the request
 * succeeds.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.widget.EditText;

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
public class MaintainPasswordTask {


    @RootContext
    AccountActivity context;


    /**
     * Not view-injected; it is taken from the dialog's custom layout in initDialog, so it is null
     * until initDialog has run.
     */
    EditText etPassword;

    @Bean
    UserService userService;


    private MaterialDialog editDialog;

    /**
     * Must run before showDialog, which uses both editDialog and etPassword. Repeat calls reuse
     * the dialog and only look up the field again.
     */
    public void initDialog(){
        if(editDialog==null) {
            // autoDismiss(false) keeps the dialog open after a button press. Confirm closes it
            // only in the success handler, and cancel closes it by hand.
            editDialog = new MaterialDialog.Builder(context)
                    .title(R.string.label_set_maintain_pwd)
                    .customView(R.layout.layout_dialog_maintain_password, false)
                    .autoDismiss(false)
                    .positiveText(R.string.btn_confirm)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            setMaintainPwd();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();

        }

        etPassword=(EditText)editDialog.findViewById(R.id.etPassword);

    }

    /**
     * Clearing the field first means each opening starts empty, even though the same dialog and
     * field are reused.
     */
    public void showDialog(){
        etPassword.setText("");
        editDialog.show();
    }


    private void setMaintainPwd(){
        final String password=etPassword.getText().toString();

        // The true flag is passed to the handler's constructor. Only onSuccess is overridden, so a
        // failed request leaves the dialog open with the typed password.
        userService.setResponseHandler(new JsonHttpResponseHandler(context,true) {
            @Override
            public void onSuccess(JSONObject json) {
                showSuccessTip("修改成功");
                editDialog.dismiss();
            }
        });
        userService.setMaintainPassword(password);
    }

}
