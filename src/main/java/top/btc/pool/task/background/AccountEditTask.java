/*
 * Shows a form for editing the user's account, fills it from a JSON object and submits the changes
 * through UserService. initDialog must run before showDialog. It builds the dialog once, binds the
 * form's views, wires the send-code button to a countdown, and chooses both spinner selections
 * from the stored address and switch mode. The positive button calls modifyAccount, which checks
 * the address against the chosen type and requires a verification code before it sends anything.
 * The dialog closes only after a successful response.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.regex.Pattern;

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
public class AccountEditTask {

    @RootContext
    AccountActivity context;

    @Bean
    UserService userService;

    /**
     * Built on the first initDialog call and reused after that; later calls only refill its views.
     */
    MaterialDialog editDialog;
    AppCompatSpinner spnAddressType;
    EditText etUserName;
    EditText etCoinAddress;
    EditText etBccAddress;
    AppCompatSpinner spnSwitchMode;
    EditText etMobile;
    EditText etEmail;
    EditText etValidCode;
    Button btnSendValidCode;

    /**
     * These are raw spinner positions, and both the initial selection and modifyAccount's checks
     * compare against them, so they must match the order of the spinner's entries.
     */
    static final int SPN_BTC_ADDRESS = 0;
    static final int SPN_ALI_PAY_ADDRESS = 1;

    /**
     * The same positions index switchModes in modifyAccount, so positions 0, 1 and 2 send "btc",
     * "bch" and "auto".
     */
    static final int SPN_SWITCH_MODE_BTC = 0;
    static final int SPN_SWITCH_MODE_BCH = 1;
    static final int SPN_SWITCH_MODE_AUTO = 2;

    CountdownButtonManager countdownButtonManager;


    public void initDialog(JSONObject userJson) {
        initData(userJson);
    }

    private void initData(JSONObject jsonObject) {
        if(editDialog == null) {
            // autoDismiss(false) keeps the dialog open when either button is pressed, so a failed
            // check leaves the input in place; the negative button dismisses the dialog itself.
            // The true flag wraps the custom view in a scroll view.
            editDialog = new MaterialDialog.Builder(this.context)
                    .title(R.string.label_modify_user_account)
                    .customView(R.layout.layout_dialog_account_info, true)
                    .autoDismiss(false)
                    .positiveText(R.string.btn_modify_user_account)
                    .negativeText(R.string.btn_cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            modifyAccount();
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

        // The views are looked up on every call, even when the dialog is reused, so each field
        // points into the current dialog.
        this.etUserName = (EditText) editDialog.findViewById(R.id.etUserName);
        this.spnAddressType = (AppCompatSpinner) editDialog.findViewById(R.id.spnAddressType);
        this.etCoinAddress = (EditText) editDialog.findViewById(R.id.etCoinAddress);
        this.etBccAddress = (EditText) editDialog.findViewById(R.id.etBccAddress);
        this.spnSwitchMode = (AppCompatSpinner) editDialog.findViewById(R.id.spnSwitchMode);
        this.etMobile = (EditText) editDialog.findViewById(R.id.etMobile);
        this.etEmail = (EditText) editDialog.findViewById(R.id.etEmail);
        this.etValidCode = (EditText) editDialog.findViewById(R.id.etValidCode);
        this.btnSendValidCode = (Button) editDialog.findViewById(R.id.btnSendValidCode);

        // The countdown starts only after the server accepts the code request. It is read from the
        // field, so the most recent manager is the one started.
        this.btnSendValidCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userService.setResponseHandler(new JsonHttpResponseHandler(context) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        countdownButtonManager.start();
                    }
                });
                userService.sendChangeInfoValidCode();
            }
        });

        // Each call replaces the previous manager. This line must come after the button lookup,
        // because the manager takes that button.
        this.countdownButtonManager = new CountdownButtonManager(this.context, this.btnSendValidCode);

        // optString returns an empty string for a missing key, so fields that are absent show
        // blank.
        etUserName.setText(jsonObject.optString("username"));
        etMobile.setText(jsonObject.optString("cell"));
        etEmail.setText(jsonObject.optString("email"));
        etCoinAddress.setText(jsonObject.optString("coin_address"));
        etBccAddress.setText(jsonObject.optString("bcc_address"));


        // an e-mail or a mobile number means an Alipay address
        String coinAddress = etCoinAddress.getText().toString();
        // Text containing "@", or "1" followed by exactly ten digits, selects Alipay. Everything
        // else, including an empty address, selects BTC. This test is looser than the one in
        // modifyAccount, which needs non-space text on both sides of "@".
        if (
                coinAddress.contains("@") ||
                Pattern.matches("^1\\d{10}$", coinAddress)
        ) {
            spnAddressType.setSelection(SPN_ALI_PAY_ADDRESS);
        } else {
            spnAddressType.setSelection(SPN_BTC_ADDRESS);
        }

        // Any value other than "auto" or "bch", including a missing key, falls back to BTC.
        String switchMode = jsonObject.optString("switch_mode");
        if("auto".equals(switchMode)) {
            spnSwitchMode.setSelection(SPN_SWITCH_MODE_AUTO);
        } else if("bch".equals(switchMode)) {
            spnSwitchMode.setSelection(SPN_SWITCH_MODE_BCH);
        } else {
            spnSwitchMode.setSelection(SPN_SWITCH_MODE_BTC);
        }
    }

    /**
     * Only the code field is cleared here, so unsubmitted edits to the other fields stay until
     * initDialog refills them. initDialog must run first, or editDialog is null.
     */
    public void showDialog() {
        this.etValidCode.setText("");
        this.editDialog.show();
    }

    protected void modifyAccount() {

        String[] switchModes = {"btc", "bch", "auto"};
        
        int addressType = this.spnAddressType.getSelectedItemPosition();
        int switchMode = this.spnSwitchMode.getSelectedItemPosition();
        String coinAddress = this.etCoinAddress.getText().toString();
        String email = this.etEmail.getText().toString();

        String mobile = this.etMobile.getText().toString();
        String validCode = this.etValidCode.getText().toString();
        String bccAddress = this.etBccAddress.getText().toString();

        // An empty address skips both checks and is sent as it is. A BTC address must start with 1
        // or 3 and be followed by at least one more non-space character: "3abc" passes, and text
        // starting with any other character fails.
        if(coinAddress.length() > 0) {
            if(addressType == SPN_ALI_PAY_ADDRESS
                    && !Pattern.matches("^\\S+@\\S+$", coinAddress)
                    && !Pattern.matches("^1\\d{10}$", coinAddress)) {
                TipUtils.error(context, R.string.error_tip_ali_address_invalid);
                return;
            }

            if(addressType == SPN_BTC_ADDRESS
                    && !Pattern.matches("^[13]\\S+$", coinAddress)) {
                TipUtils.error(context, R.string.error_tip_btc_address_invalid);
                return;
            }
        }

        // The code is the only field that is required every time; the email, the mobile and the
        // second address may be empty.
        if(validCode.length() <= 0) {
            TipUtils.error(this.context, R.string.error_tip_validcode_invalid);
            return;
        }

        // The handler is installed just before the call it belongs to, because the send-code
        // button uses this same userService field. The dialog is dismissed here, on success.
        this.userService.setResponseHandler(new JsonHttpResponseHandler(this.context, true) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                showSuccessTip("修改成功");
                editDialog.dismiss();
            }
        });
        this.userService.modifyAccount(
            coinAddress,
            bccAddress,
            switchModes[switchMode],
            email,
            mobile,
            validCode
        );
    }

}
