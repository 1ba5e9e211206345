/*
 * Drives the account screen against PoolApiServer. Each test signs in, opens the account screen
 * from the drawer, taps one of its menu cards and works the dialog form it opens. Card 0 edits
 * payout and contact details, card 1 sets the maintenance password, card 2 changes the sign-in
 * password and card 3 picks the switch mode. Verification codes are read straight from
 * PoolApiServer by a purpose:user key. Results are checked in the reopened form and through the
 * detail-info endpoint.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppDriver {

    @Test
    public void accountInfoSendsCodeAndSavesTheChanges() throws Exception {
        Activity dashboard = signIn();
        View form = menu(account(dashboard), 0);
        // The form opens filled with the demo account's stored details, and both spinners start on
        // their first entry.
        assertEquals("demo", text(form, R.id.etUserName));
        assertEquals("1DemoPayoutAddr7Hq4s2kT9xWv3LmN8pRbYz", text(form, R.id.etCoinAddress));
        assertEquals("qpdemo0bch9address5x7k2m8w3r4t6y1u0zs", text(form, R.id.etBccAddress));
        assertEquals("13800000000", text(form, R.id.etMobile));
        assertEquals("demo@example.com", text(form, R.id.etEmail));
        assertEquals(0, spinner(form, R.id.spnAddressType).getSelectedItemPosition());
        assertEquals(0, spinner(form, R.id.spnSwitchMode).getSelectedItemPosition());

        Button send = form.findViewById(R.id.btnSendValidCode);
        // This click issues the change_info code that is typed in further down, and no second send
        // happens before confirming.
        send.performClick();
        await(() -> !send.isEnabled());
        // Once the button is disabled, one second of main-looper time must bring the countdown
        // label down to 59 seconds.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59秒后重发", send.getText().toString());

        // Address type 1 accepts an email-like address here, while type 0 is checked as a coin
        // address further down.
        spinner(form, R.id.spnAddressType).setSelection(1);
        set(form, R.id.etCoinAddress, "pay@example.com");
        spinner(form, R.id.spnSwitchMode).setSelection(2);
        set(form, R.id.etValidCode, PoolApiServer.codeFor("change_info:demo"));
        MaterialDialog edit = confirm();
        await(() -> !edit.isShowing());

        // Reopening card 0 reloads the form, so these asserts read back what the server stored
        // rather than what was typed.
        form = menu(account(dashboard), 0);
        assertEquals("pay@example.com", text(form, R.id.etCoinAddress));
        assertEquals(1, spinner(form, R.id.spnAddressType).getSelectedItemPosition());
        assertEquals(2, spinner(form, R.id.spnSwitchMode).getSelectedItemPosition());
    }

    @Test
    public void accountInfoRefusesBadAddressesAndMissingCode() throws Exception {
        AccountActivity account = account(signIn());
        View form = menu(account, 0);
        spinner(form, R.id.spnAddressType).setSelection(1);
        set(form, R.id.etCoinAddress, "alipay-user");
        confirm();
        awaitText(account, account.getString(R.string.error_tip_ali_address_invalid));
        spinner(form, R.id.spnAddressType).setSelection(0);
        set(form, R.id.etCoinAddress, "2Bad");
        confirm();
        awaitText(account, account.getString(R.string.error_tip_btc_address_invalid));
        spinner(form, R.id.spnAddressType).setSelection(1);
        set(form, R.id.etCoinAddress, "13912345678");
        confirm();
        awaitText(account, account.getString(R.string.error_tip_validcode_invalid));
        // Each refusal keeps the dialog open and leaves the server's coin address at its original
        // value.
        assertTrue(dialog().isShowing());
        assertEquals("1DemoPayoutAddr7Hq4s2kT9xWv3LmN8pRbYz", info().getString("coin_address"));
    }

    @Test
    public void maintainPasswordIsSet() throws Exception {
        AccountActivity account = account(signIn());
        set(menu(account, 1), R.id.etPassword, "maint-new");
        MaterialDialog dialog = confirm();
        awaitText(account, "修改成功");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void changedPasswordSignsIn() throws Exception {
        AccountActivity account = account(signIn());
        View form = menu(account, 2);
        form.findViewById(R.id.btnSendValidCode).performClick();
        // The test polls until the server has issued a code, since reading it earlier could give
        // null.
        await(() -> PoolApiServer.codeFor("change_password:demo") != null);
        set(form, R.id.etOldPassword, PASSWORD);
        set(form, R.id.etNewPassword, "fresh456");
        set(form, R.id.etConfirmPassword, "fresh456");
        set(form, R.id.etValidCode, PoolApiServer.codeFor("change_password:demo"));
        confirm();
        awaitText(account, "修改成功");

        // A fresh login with the new password must reach the dashboard, so the server must have
        // kept the change.
        Activity login = launch();
        set(login.getWindow().getDecorView(), R.id.etUserName, USER);
        set(login.getWindow().getDecorView(), R.id.etPassword, "fresh456");
        view(login, R.id.btnLogin).performClick();
        assertTrue(next(login) instanceof DashboardActivity);
    }

    @Test
    public void changePasswordChecksInputsAndOldPassword() throws Exception {
        AccountActivity account = account(signIn());
        View form = menu(account, 2);
        // With every field empty the first refusal is for the empty password. The local checks
        // then report a bad code before a mismatched confirmation, which is why the fields are
        // filled in that order.
        confirm();
        awaitText(account, account.getString(R.string.error_tip_password_empty));
        set(form, R.id.etNewPassword, "fresh456");
        confirm();
        awaitText(account, account.getString(R.string.error_tip_validcode_invalid));
        set(form, R.id.etConfirmPassword, "fresh457");
        set(form, R.id.etValidCode, "123456");
        confirm();
        awaitText(account, account.getString(R.string.error_tip_pwd_not_equal));

        form.findViewById(R.id.btnSendValidCode).performClick();
        await(() -> PoolApiServer.codeFor("change_password:demo") != null);
        set(form, R.id.etOldPassword, "wrong");
        set(form, R.id.etConfirmPassword, "fresh456");
        set(form, R.id.etValidCode, PoolApiServer.codeFor("change_password:demo"));
        // Only the old password is wrong now, so the refusal comes from the server and the dialog
        // stays open.
        confirm();
        awaitText(account, "原密码错误");
        assertTrue(dialog().isShowing());
    }

    @Test
    public void switchModeChangesTheAccountMode() throws Exception {
        AccountActivity account = account(signIn());
        menu(account, 3);
        MaterialDialog modes = dialog();
        assertEquals(0, modes.getSelectedIndex());
        modes.setSelectedIndex(1);
        assertEquals("确定", modes.getActionButton(DialogAction.POSITIVE).getText().toString());
        confirm();
        // Picking index 1 and confirming must make the server report the bch switch mode.
        await(() -> "bch".equals(info().optString("switch_mode")));
    }

    /**
     * Selects drawer item 5 and returns the account activity it starts, once that activity's
     * switch-mode dialog field is set, so the menu cards are only tapped after that point.
     */
    private AccountActivity account(Activity dashboard) throws Exception {
        Object bar = ((DashboardActivity) dashboard).leftSideBarTask;
        // The drawer field can still be null right after sign-in, so it is polled for before use.
        await(() -> field(bar, "drawer") != null);
        ((Drawer) field(bar, "drawer")).setSelection(5, true);
        AccountActivity account = next(dashboard);
        await(() -> field(account.switchModeTask, "editDialog") != null);
        return account;
    }

    /** Clicks the menu card and returns the opened dialog's form. */
    private View menu(Activity account, int card) {
        ListView list = view(account, R.id.cardListView);
        // Builds the card's row through the adapter and clicks it directly instead of simulating a
        // tap in the list.
        list.getAdapter().getView(card, null, list).performClick();
        return dialog().getCustomView();
    }

    private MaterialDialog confirm() {
        MaterialDialog dialog = dialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /**
     * Turns any failure into an AssertionError so that callers, including the condition passed to
     * await, need no try block.
     */
    private static org.json.JSONObject info() {
        try {
            return api("/api/user/get_detail_info", "").getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static AppCompatSpinner spinner(View form, int id) {
        return form.findViewById(id);
    }

    private static void set(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }


}
