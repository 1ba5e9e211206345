/*
 * Binds one sub-account to its card, showing its name, its active and total worker counts and its
 * speeds over four time windows, and offers a remove button. Pressing the button posts an
 * UnbindSubUserEvent carrying the name on the default EventBus. Any unbinding is left to whatever
 * subscriber handles that event.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import org.greenrobot.eventbus.EventBus;

import top.btc.pool.R;
import top.btc.pool.event.UnbindSubUserEvent;
import top.btc.pool.object.SubUser;

public class SubUserCard extends Card {

    private SubUser data;

    public SubUserCard(Context context) {
        this(context, R.layout.layout_card_sub_user);
    }

    public SubUserCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData (SubUser data) {
        this.data = data;
    }

    public SubUser getData() {
        return data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        Button btnRemove = (Button) parent.findViewById(R.id.btnRemove);

        // The account flagged as self gets no remove button, so it cannot be unbound from this
        // card.
        if (data.isSelf()) {
            btnRemove.setVisibility(View.GONE);
        } else {
            btnRemove.setVisibility(View.VISIBLE);
        }

        btnRemove.setOnClickListener(null);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data is read when the click happens, not when the listener is set, so the event
                // carries the name of the record set most recently.
                EventBus.getDefault().post(new UnbindSubUserEvent(data.getName()));
            }
        });

        TextView tv5MSpeed = (TextView) parent.findViewById(R.id.tv5MSpeed);
        TextView tv10MSpeed = (TextView) parent.findViewById(R.id.tv10MSpeed);
        TextView tv30MSpeed = (TextView) parent.findViewById(R.id.tv30MSpeed);
        TextView tv24HSpeed = (TextView) parent.findViewById(R.id.tv24HSpeed);
        TextView tvWorkerCount = (TextView) parent.findViewById(R.id.tvWorkerCount);
        TextView tvUserName = (TextView) parent.findViewById(R.id.tvUserName);

        tvUserName.setText(data.getName());
        // The active count comes first, then the total; 3 active workers out of 5 show as "3/5".
        tvWorkerCount.setText(String.format("%d/%d", data.getActiveCount(), data.getWorkerCount()));
        tv5MSpeed.setText(String.valueOf(data.getSpeed5M()));
        tv10MSpeed.setText(String.valueOf(data.getSpeed10M()));
        tv30MSpeed.setText(String.valueOf(data.getSpeed30M()));
        tv24HSpeed.setText(String.valueOf(data.getSpeed24H()));
    }
}
