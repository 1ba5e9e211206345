/*
 * Middle step of the password reset flow. setData supplies the mobile number, user name and
 * register type. setupInnerViewElements shows the mobile number and wires two buttons. The
 * send-code button posts a SendResetPwdValidCodeEvent and starts a countdown on itself. The submit
 * button posts a ForgetPwdValidCodeEvent once the typed code passes a digits-only check. setData
 * must be called before setup, or the field and the event receive nulls.
 */
package top.btc.pool.component.card;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import top.btc.pool.R;
import top.btc.pool.event.ForgetPwdValidCodeEvent;
import top.btc.pool.event.SendResetPwdValidCodeEvent;
import top.btc.pool.manager.CountdownButtonManager;
import top.btc.pool.util.TipUtils;

public class ForgetPwdTwoCard extends Card {
    private CountdownButtonManager countdownButtonManager;
    private String mobile;
    private String userName;
    private String registerType;

    public ForgetPwdTwoCard(Context context) {
        this(context, R.layout.layout_card_forget_pwd_2);
    }

    public ForgetPwdTwoCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(String mobile, String userName, String registerType) {
        this.mobile = mobile;
        this.userName = userName;
        this.registerType = registerType;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        Button btnSendValidCode = (Button) parent.findViewById(R.id.btnSendValidCode);
        Button btnValidCode = (Button) parent.findViewById(R.id.btnSubmit);
        // A new countdown manager is created on every setup pass and bound to that pass's send
        // button.
        countdownButtonManager = new CountdownButtonManager((Activity) getContext(), btnSendValidCode);

        btnSendValidCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SendResetPwdValidCodeEvent(userName, registerType));
                // The countdown starts right after posting, without waiting for any result of the
                // send request.
                countdownButtonManager.start();
            }
        });

        final EditText etValidCode = (EditText) parent.findViewById(R.id.etValidCode);
        final EditText etMobile = (EditText) parent.findViewById(R.id.etMobile);
        etMobile.setText(mobile);

        btnValidCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String validCode = etValidCode.getText().toString();
                // Pattern.matches requires the whole string to be digits. "482913" passes, while
                // "", "12a" and " 123" fail and show the invalid-code tip.
                if (Pattern.matches("\\d+", validCode)) {
                    EventBus.getDefault().post(new ForgetPwdValidCodeEvent(validCode));
                } else {
                    TipUtils.error((Activity) getContext(), R.string.error_tip_validcode_invalid);
                }
            }
        });
    }
}
