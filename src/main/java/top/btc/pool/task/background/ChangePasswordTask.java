/*
 * Shows a change-password dialog under AccountActivity and sends the change, together with a
 * verification code, through UserService. initDialog builds the dialog once, binds its fields, and
 * wires the send-code button to a countdown that starts only after the code request succeeds.
 * showDialog clears every field and opens the dialog. The positive button runs changePassword,
 * which validates the input locally and closes the dialog only on a successful response.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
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
import top.btc.pool.manager.CountdownButtonManager;
import top.btc.pool.util.TipUtils;

@EBean
public class ChangePasswordTask {

    @RootContext
    AccountActivity context;

    @Bean
    UserService userService;

    private MaterialDialog editDialog;
    EditText etOldPassword;
    EditText etNewPassword;
    EditText etConfirmPassword;
    EditText etValidCode;
    Button btnSendValidCode;
    CountdownButtonManager countdownButtonManager;

    public void initDialog() {
        if(editDialog == null) {
            // autoDismiss(false) keeps the dialog open on either button press. The negative
            // callback dismisses it directly, and the positive one leaves closing to the success
            // handler.
            editDialog = new MaterialDialog.Builder(this.context)
                    .title(R.string.label_change_user_pwd)
                    .customView(R.layout.layout_dialog_reset_user_pwd, false)
                    .autoDismiss(false)
                    .positiveText(R.string.btn_confirm)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            changePassword();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog,
                                            @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
        }

        // The views are bound on every call, so the fields and the button belong to the current
        // dialog even when it is reused.
        this.etOldPassword = (EditText) editDialog.findViewById(R.id.etOldPassword);
        this.etNewPassword = (EditText) editDialog.findViewById(R.id.etNewPassword);
        this.etConfirmPassword = (EditText) editDialog.findViewById(R.id.etConfirmPassword);
        this.etValidCode = (EditText) editDialog.findViewById(R.id.etValidCode);
        this.btnSendValidCode = (Button) editDialog.findViewById(R.id.btnSendValidCode);

        this.btnSendValidCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userService.setResponseHandler(new JsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        countdownButtonManager.start();
                    }
                });
                userService.sendChangePwdValidCode();
            }
        });

        // Replaced on each initDialog call; the click listener reads the field, so it starts the
        // most recent manager.
        this.countdownButtonManager = new CountdownButtonManager(this.context, this.btnSendValidCode);
    }


    /**
     * initDialog must run first; otherwise the fields and editDialog are null.
     */
    public void showDialog() {
        this.etOldPassword.setText("");
        this.etNewPassword.setText("");
        this.etConfirmPassword.setText("");
        this.etValidCode.setText("");
        this.editDialog.show();
    }

    private void changePassword() {
        // The old password is passed through as typed; only the new password, the code and the
        // confirmation are tested here.
        String oldPassword = this.etOldPassword.getText().toString();
        String newPassword = this.etNewPassword.getText().toString();
        String confirmPassword = this.etConfirmPassword.getText().toString();
        String validCode = this.etValidCode.getText().toString();

        // The checks run in this order and stop at the first failure: with both the new password
        // and the code empty, only the empty-password tip shows. The confirmation is compared
        // exactly, so an extra trailing space makes it fail.
        if(newPassword.length() == 0) {
            TipUtils.error(context, R.string.error_tip_password_empty);
            return;
        }

        if(validCode.length() == 0) {
            TipUtils.error(context, R.string.error_tip_validcode_invalid);
            return;
        }

        if(!confirmPassword.equals(newPassword)) {
            TipUtils.error(context, R.string.error_tip_pwd_not_equal);
            return;
        }

        // The handler is installed right before the request, because the send-code button sets its
        // own handler on the same userService field.
        this.userService.setResponseHandler(new JsonHttpResponseHandler(this.context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showSuccessTip("修改成功");
                editDialog.dismiss();
            }
        });

        this.userService.changeAccountPassword(oldPassword, newPassword, validCode);
    }

}
