/*
 * Last step of the password reset flow. It takes a new password and its confirmation, checks them,
 * and on success posts a ForgetPwdChangedEvent carrying the new password on the default EventBus.
 */
package top.btc.pool.component.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import it.gmariotti.cardslib.library.internal.Card;

import org.greenrobot.eventbus.EventBus;

import top.btc.pool.R;
import top.btc.pool.event.ForgetPwdChangedEvent;
import top.btc.pool.util.TipUtils;

public class ForgetPwdThreeCard extends Card {

    public ForgetPwdThreeCard(Context context) {
        this(context, R.layout.layout_card_forget_pwd_3);
    }

    public ForgetPwdThreeCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        final EditText etNewPassword = (EditText) parent.findViewById(R.id.etNewPassword);
        final EditText etConfirmPassword = (EditText) parent.findViewById(R.id.etConfirmPassword);
        Button btnResetPwd = (Button) parent.findViewById(R.id.btnResetPwd);
        btnResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPassword = etNewPassword.getText().toString();
                String confirmPassword = etConfirmPassword.getText().toString();

                // Emptiness is checked first, so two empty fields get the empty-password tip
                // rather than passing the equality test. After that, any difference fails: "abc"
                // against "abc " is a mismatch, because equals compares exactly, including case
                // and trailing spaces.
                if (newPassword.length() == 0) {
                    TipUtils.error((Activity) getContext(), R.string.error_tip_password_empty);
                } else if (!newPassword.equals(confirmPassword)) {
                    TipUtils.error((Activity) getContext(), R.string.error_tip_pwd_not_equal);
                } else {
                    // Only the new password travels in the event, since the confirmation is needed
                    // only for the equality check.
                    EventBus.getDefault().post(new ForgetPwdChangedEvent(newPassword));
                }
            }
        });
    }

}
