/*
 * Fills the inner views of one payout-record card from a PayRecord, using one of two field sets
 * picked by cardType: a BTC set or a BCH set. setData and setCardType must be called before the
 * card library invokes setupInnerViewElements, because both setup methods read data without a null
 * check and cardType decides which one runs. Each setup method sets the column labels, the figures
 * and the address button text. It then makes the whole card toggle its expanded section and builds
 * a lock or unlock notice with an icon. The two methods follow the same steps on the same view ids
 * and differ only in which PayRecord getters they read and in the currency prefix.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.ViewToClickToExpand;

import top.btc.pool.Const;
import top.btc.pool.R;
import top.btc.pool.object.PayRecord;
import top.btc.pool.util.SpeedUtils;

public class PayRecordCard extends Card {

    /**
     * Record shown by this card; it is read on every bind, so setData must have given it a
     * non-null value by then.
     */
    PayRecord data;
    /**
     * Selects the field set in setupInnerViewElements; the BTC layout is used when setCardType is
     * never called.
     */
    private int cardType = Const.BTC_CARD;

    public PayRecordCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public PayRecordCard(Context context) {
        this(context, R.layout.layout_card_pay_item);
    }

    public void setData (PayRecord data) {
        this.data = data;
    }

    public void setCardType (int cardType) {
        this.cardType = cardType;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        // The two checks are independent ifs, so a cardType that matches neither constant leaves
        // every inner view with its layout text.
        if (cardType == Const.BTC_CARD) {
            setupBTCView(parent, view);
        }

        if (cardType == Const.BCH_CARD) {
            setupBCHView(parent, view);
        }
    }

    private void setupBTCView(ViewGroup parent, View view) {

        TextView labelTotalPay = (TextView) parent.findViewById(R.id.labelTotalPay);
        TextView labelWork = (TextView) parent.findViewById(R.id.labelWork);
        TextView labelReward = (TextView) parent.findViewById(R.id.labelReward);

        labelTotalPay.setText(R.string.label_total_pay);
        labelWork.setText(R.string.label_work_btc);
        labelReward.setText(R.string.label_reward_btc);

        TextView tvDate = (TextView) parent.findViewById(R.id.tvDate);
        TextView tvTotalProfit = (TextView) parent.findViewById(R.id.tvTotalProfit);
        TextView tvProfit = (TextView) parent.findViewById(R.id.tvProfit);
        TextView tvProfitPerP = (TextView) parent.findViewById(R.id.tvProfitPerP);
        TextView tvReward = (TextView) parent.findViewById(R.id.tvReward);
        TextView tvAverageSpeed = (TextView) parent.findViewById(R.id.tvAverageSpeed);
        Button btnAddress = (Button) parent.findViewById(R.id.btnAddress);

        tvDate.setText(data.getDate());
        // Profit figures are passed 8 as the digits argument of formatDecimal and the average
        // speed 3, while getProfitPerP goes through String.valueOf with no formatting.
        tvTotalProfit.setText(SpeedUtils.formatDecimal(data.getTotalProfit(), 8));
        tvProfit.setText(SpeedUtils.formatDecimal(data.getProfit(), 8));
        tvProfitPerP.setText(String.valueOf(data.getProfitPerP()));
        tvReward.setText(SpeedUtils.formatDecimal(data.getReward(), 8));
        tvAverageSpeed.setText(SpeedUtils.formatDecimal(data.getAverageSpeed(), 3));
        // The text_pay_address string is used as a format pattern, so it must hold one placeholder
        // for the shortened address.
        btnAddress.setText(String.format(getContext().getString(R.string.text_pay_address), data.getAddressShort()));

        // Makes the whole card, not a single child view, toggle the expanded section, with no
        // highlight on press.
        ViewToClickToExpand viewToClickToExpand = ViewToClickToExpand.builder()
                .highlightView(false)
                .setupCardElement(ViewToClickToExpand.CardElementUI.CARD);

        setViewToClickToExpand(viewToClickToExpand);

        TextView tvTotalPay = (TextView) parent.findViewById(R.id.tvTotalPay);
        ImageView imgStatus = (ImageView) parent.findViewById(R.id.imgStatus);

        // Both status views start hidden and only one of the two branches below can show them, so
        // a record with no lock and no surplus shows neither icon nor notice.
        tvTotalPay.setVisibility(View.INVISIBLE);
        imgStatus.setVisibility(View.INVISIBLE);

        String notice = "";
        // In the lock branch an RMB lock wins over a BTC lock when the notice is chosen; with both
        // flags set the notice is "RMB " plus getAccRmbToPay formatted with 2 as the digits
        // argument.
        if (data.isBtcLocked() || data.isRmbLocked()) {
            imgStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_lock));
            tvTotalPay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange));

            if (data.isRmbLocked())
                notice = "RMB " + SpeedUtils.formatDecimal(data.getAccRmbToPay(), 2);
            else
                notice = "BTC " + SpeedUtils.formatDecimal(data.getAccBtcToPay(), 8);

            tvTotalPay.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
        }

        // This branch runs after the lock branch and overwrites its icon, color and notice, so a
        // record that is both locked and over its amount to pay shows the unlock state. Example:
        // with isBtcLocked and isBtcMoreThanToPay both true and both RMB flags false, the card
        // shows the unlock icon, the primary color and "BTC " plus getBtcLockedBefore.
        if (data.isBtcMoreThanToPay() || data.isRmbMoreThanToPay()) {
            imgStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_unlock));
            tvTotalPay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            if (data.isRmbMoreThanToPay())
                notice = "RMB " + SpeedUtils.formatDecimal(data.getRmbLockedBefore(), 2);
            else
                notice = "BTC " + SpeedUtils.formatDecimal(data.getBtcLockedBefore(), 8);

            tvTotalPay.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
        }

        // This runs in every case, so the text is cleared to an empty string when neither branch
        // matched.
        tvTotalPay.setText(notice);

        // tvRmbRealPay is written only for RMB records; for other records its text is not touched
        // here.
        if (data.isRMB()) {
            TextView tvRmbRealPay = (TextView) parent.findViewById(R.id.tvRmbRealPay);

            String localRmbRealPay = getContext().getString(R.string.text_rmb_real_pay);
            String rmbRealPay = SpeedUtils.formatDecimal(data.getRmbRealPaid(), 2);

            tvRmbRealPay.setText(String.format(localRmbRealPay, rmbRealPay));
        }
    }

    /**
     * Mirrors setupBTCView step for step on the same view ids, but reads the Bch getters and uses
     * the BCH label strings.
     */
    private void setupBCHView(ViewGroup parent, View view) {

        TextView labelTotalPay = (TextView) parent.findViewById(R.id.labelTotalPay);
        TextView labelWork = (TextView) parent.findViewById(R.id.labelWork);
        TextView labelReward = (TextView) parent.findViewById(R.id.labelReward);

        labelTotalPay.setText(R.string.label_total_pay_bch);
        labelWork.setText(R.string.label_work_bch);
        labelReward.setText(R.string.label_reward_bch);

        TextView tvDate = (TextView) parent.findViewById(R.id.tvDate);
        TextView tvTotalProfit = (TextView) parent.findViewById(R.id.tvTotalProfit);
        TextView tvProfit = (TextView) parent.findViewById(R.id.tvProfit);
        TextView tvProfitPerP = (TextView) parent.findViewById(R.id.tvProfitPerP);
        TextView tvReward = (TextView) parent.findViewById(R.id.tvReward);
        TextView tvAverageSpeed = (TextView) parent.findViewById(R.id.tvAverageSpeed);
        Button btnAddress = (Button) parent.findViewById(R.id.btnAddress);

        tvDate.setText(data.getDate());
        tvTotalProfit.setText(SpeedUtils.formatDecimal(data.getBchToPay(), 8));
        tvProfit.setText(SpeedUtils.formatDecimal(data.getBchProfit(), 8));
        tvProfitPerP.setText(String.valueOf(data.getBchProfitPerP()));
        // In this layout the reward column is set to a literal 0 instead of being read from the
        // record.
        tvReward.setText("0");
        tvAverageSpeed.setText(SpeedUtils.formatDecimal(data.getBchAverageSpeed(), 3));
        btnAddress.setText(String.format(getContext().getString(R.string.text_pay_address), data.getBchAddressShort()));

        ViewToClickToExpand viewToClickToExpand = ViewToClickToExpand.builder()
                .highlightView(false)
                .setupCardElement(ViewToClickToExpand.CardElementUI.CARD);

        setViewToClickToExpand(viewToClickToExpand);

        TextView tvTotalPay = (TextView) parent.findViewById(R.id.tvTotalPay);
        ImageView imgStatus = (ImageView) parent.findViewById(R.id.imgStatus);

        tvTotalPay.setVisibility(View.INVISIBLE);
        imgStatus.setVisibility(View.INVISIBLE);

        String notice = "";
        // The BCH lock is tested with isBchLocked, but the RMB lock flag is shared with the BTC
        // layout, so an RMB lock shows the same RMB notice here.
        if (data.isBchLocked() || data.isRmbLocked()) {
            imgStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_lock));
            tvTotalPay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorOrange));

            if (data.isRmbLocked())
                notice = "RMB " + SpeedUtils.formatDecimal(data.getAccRmbToPay(), 2);
            else
                notice = "BCC " + SpeedUtils.formatDecimal(data.getAccBchToPay(), 8);

            tvTotalPay.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
        }

        // As in the BTC layout, this branch runs second and overrides the lock display when both
        // apply.
        if (data.isBchMoreThanToPay() || data.isRmbMoreThanToPay()) {
            imgStatus.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_unlock));
            tvTotalPay.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));

            if (data.isRmbMoreThanToPay())
                notice = "RMB " + SpeedUtils.formatDecimal(data.getRmbLockedBefore(), 2);
            else
                notice = "BCC " + SpeedUtils.formatDecimal(data.getBchLockedBefore(), 8);

            tvTotalPay.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.VISIBLE);
        }

        tvTotalPay.setText(notice);

        // This is the same RMB real-paid line as in the BTC layout, read from the same
        // getRmbRealPaid value.
        if (data.isRMB()) {
            TextView tvRmbRealPay = (TextView) parent.findViewById(R.id.tvRmbRealPay);

            String localRmbRealPay = getContext().getString(R.string.text_rmb_real_pay);
            String rmbRealPay = SpeedUtils.formatDecimal(data.getRmbRealPaid(), 2);

            tvRmbRealPay.setText(String.format(localRmbRealPay, rmbRealPay));
        }
    }
}
