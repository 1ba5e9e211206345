/*
 * Offers a dialog for creating a sub-user under SubUserActivity, with buttons that copy the parent
 * account's coin address and contact into the form. initNewSubUserDialog starts an account-info
 * request, builds the dialog once and binds its views. openAddNewDialog clears the form and shows
 * the dialog. The positive button runs addSubUser, which requires all four fields. On success,
 * addSubUser closes the dialog and posts AddSubUserSuccessEvent on the default EventBus with the
 * new user name.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.SubUserActivity;
import top.btc.pool.event.AddSubUserSuccessEvent;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.util.TipUtils;

@EBean
public class AddSubUserTask {

    @RootContext
    SubUserActivity context;

    @Bean
    UserService userService;

    MaterialDialog newDialog;

    EditText etUserName;
    EditText etPassword;
    EditText etCoinAddress;
    EditText etMobile;
    Button btnCopyAddress;
    Button btnCopyMobile;
    CheckBox chkCopyAddress;
    CheckBox chkCopyMobile;

    /**
     * These parent-account values are filled by getAccountInfo's response and stay null until it
     * arrives, so a copy button pressed before then writes no account value.
     */
    String coinAddress;
    String mobile;
    String email;


    public void initNewSubUserDialog() {
        this.getAccountInfo();

        if(this.newDialog == null) {
            // The false flag leaves the custom view unwrapped by a scroll view. autoDismiss(false)
            // means only the negative button and a successful create close the dialog.
            this.newDialog = new MaterialDialog.Builder(this.context)
                    .title(R.string.label_add_sub_user)
                    .customView(R.layout.layout_dialog_new_sub_user, false)
                    .autoDismiss(false)
                    .positiveText(R.string.btn_create_sub_user)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            addSubUser();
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

        this.btnCopyAddress = (Button) this.newDialog.findViewById(R.id.btnCopyAddress);
        this.btnCopyMobile = (Button) this.newDialog.findViewById(R.id.btnCopyMobile);
        this.chkCopyAddress = (CheckBox) this.newDialog.findViewById(R.id.chkCopyAddress);
        this.chkCopyMobile = (CheckBox) this.newDialog.findViewById(R.id.chkCopyMobile);
        this.etUserName = (EditText) this.newDialog.findViewById(R.id.etUserName);
        this.etPassword = (EditText) this.newDialog.findViewById(R.id.etPassword);
        this.etCoinAddress = (EditText) this.newDialog.findViewById(R.id.etCoinAddress);
        this.etMobile = (EditText) this.newDialog.findViewById(R.id.etMobile);

        // Each press flips the checkbox but always writes the address, so unchecking the box does
        // not clear the field.
        this.btnCopyAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkCopyAddress.setChecked(!chkCopyAddress.isChecked());
                etCoinAddress.setText(coinAddress);
            }
        });

        this.btnCopyMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chkCopyMobile.setChecked(!chkCopyMobile.isChecked());
                // Falls back to the email when the account has no mobile, so the mobile field may
                // hold an email address, which addSubUser then sends as the mobile.
                etMobile.setText(TextUtils.isEmpty(mobile) ? email : mobile);
            }
        });

    }

    /**
     * The handler is installed and the request sent before the dialog is built; the response sets
     * the three fields whenever it arrives.
     */
    protected void getAccountInfo() {
        this.userService.setResponseHandler(new JsonHttpResponseHandler(this.context) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject userJson = jsonObject.optJSONObject("data");
                coinAddress = userJson.optString("coin_address");
                mobile = userJson.optString("cell");
                email = userJson.optString("email");
            }
        });
        this.userService.getAccountInfo();
    }

    /**
     * initNewSubUserDialog must run first, because both resetDialog and show use what it bound.
     */
    public void openAddNewDialog() {
        this.resetDialog();
        this.newDialog.show();
    }

    protected void addSubUser() {

        // Declared final so the success callback can put the name into the event.
        final String userName = this.etUserName.getText().toString();
        String password = this.etPassword.getText().toString();
        String coinAddress = this.etCoinAddress.getText().toString();
        String mobile = this.etMobile.getText().toString();


        // Any single empty field blocks the request and shows one tip; for example, a full form
        // with a blank password stops here.
        if(
                userName.length() == 0 ||
                password.length() == 0 ||
                coinAddress.length() == 0 ||
                mobile.length() == 0
        ) {
            TipUtils.error(this.context, R.string.error_tip_info_invalid);
            return;
        }

        // Only this success path closes the dialog, so after a response that does not reach
        // onSuccess the form stays open with its input.
        this.userService.setResponseHandler(new JsonHttpResponseHandler(this.context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                newDialog.dismiss();

                EventBus.getDefault().post(new AddSubUserSuccessEvent(userName));
            }
        });
        this.userService.addSubUser(
            userName,
            password,
            coinAddress,
            mobile
        );
    }

    /**
     * Clears the form but not the stored parent values, so the copy buttons keep working across
     * openings.
     */
    protected void resetDialog() {
        this.chkCopyAddress.setChecked(false);
        this.chkCopyMobile.setChecked(false);
        this.etUserName.setText("");
        this.etPassword.setText("");
        this.etCoinAddress.setText("");
        this.etMobile.setText("");
    }

}
