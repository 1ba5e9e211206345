/*
 * First step of the password reset flow. It reads a user name and, when the name is not empty,
 * posts a ForgetPwdValidUserEvent on the default EventBus for a subscriber to handle. An empty
 * name shows an error tip instead.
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
import top.btc.pool.event.ForgetPwdValidUserEvent;
import top.btc.pool.util.TipUtils;

public class ForgetPwdOneCard extends Card {

    public ForgetPwdOneCard(Context context) {
        this(context, R.layout.layout_card_forget_pwd_1);
    }

    public ForgetPwdOneCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        final EditText etUserName = (EditText) parent.findViewById(R.id.etUserName);
        Button btnValidUser = (Button) parent.findViewById(R.id.btnValidUser);
        btnValidUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = etUserName.getText().toString();
                // Only a zero-length name is rejected, so a name made only of spaces passes and is
                // posted as typed. The cast of getContext() to Activity requires the card to be
                // built with an Activity context.
                if (userName.length() == 0) {
                    TipUtils.error((Activity) getContext(), R.string.error_tip_name_empty);
                } else {
                    EventBus.getDefault().post(new ForgetPwdValidUserEvent(userName));
                }
            }
        });
    }

}
