/*
 * Shows a summary card with a total amount and a label chosen by cardType, plus an optional button
 * that opens the referral-reward screen. setData supplies the total and whether that button
 * applies, and setCardType picks the BTC or BCC label.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.Const;
import top.btc.pool.R;
import top.btc.pool.activity.ReferRewardActivity_;
import top.btc.pool.util.SpeedUtils;

public class PayRecordSummeryCard extends Card {

    double totalBtc;
    boolean hasReward = false;
    /**
     * Not initialised, so it is 0 until setCardType runs; a value that matches neither constant
     * leaves the label with its layout text.
     */
    int cardType;

    public PayRecordSummeryCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public PayRecordSummeryCard(Context context) {
        this(context, R.layout.layout_card_pay_summery);
    }

    public void setData (double totalBtc, boolean hasReward) {
        this.totalBtc = totalBtc;
        this.hasReward = hasReward;
    }

    public void setCardType (int cardType) {
        this.cardType = cardType;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView labelTotal = (TextView) parent.findViewById(R.id.labelTotal);
        TextView tvTotalBtc = (TextView) parent.findViewById(R.id.tvTotalBtc);

        if (cardType == Const.BTC_CARD)
            labelTotal.setText("BTC 总额");

        if (cardType == Const.BCH_CARD)
            labelTotal.setText("BCC 总额");

        Button btnReward = (Button) parent.findViewById(R.id.btnReward);
        tvTotalBtc.setText(SpeedUtils.formatDecimal(totalBtc, 8));

        // The button is only made visible here and never hidden, so when hasReward is false it
        // keeps whatever visibility the layout gives it.
        if (hasReward) {
            btnReward.setVisibility(View.VISIBLE);
            btnReward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReferRewardActivity_.intent(getContext()).start();
                }
            });
        }
    }
}
