/*
 * Builds the expanded section under a payout-record card. It paints the background and shows a
 * lock-reason block when the record is BTC or RMB locked. For RMB records it puts a line with the
 * BTC price and the accumulated RMB to pay in front of that reason. setData must be called first,
 * since the setup reads data directly.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.CardExpand;

import top.btc.pool.R;
import top.btc.pool.object.PayRecord;
import top.btc.pool.util.SpeedUtils;

public class PayRecordExpandCard extends CardExpand {

    PayRecord data;

    public PayRecordExpandCard(Context context) {
        this(context, R.layout.layout_card_pay_expand);
    }

    public PayRecordExpandCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData (PayRecord data) {
        this.data = data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        parent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorPayExpandBg));

        LinearLayout layoutReason = (LinearLayout) parent.findViewById(R.id.layoutReason);
        // The block is hidden by default, so only a locked record shows it.
        layoutReason.setVisibility(View.GONE);

        TextView tvLockReason = (TextView) parent.findViewById(R.id.tvLockReason);
        String notice = "";
        if (data.isBtcLocked()) {
            layoutReason.setVisibility(View.VISIBLE);
            notice = String.format(getContext().getString(R.string.text_btc_locked_reason), data.getBtcLockReason());
        }

        // This is checked after the BTC lock, so when both locks are set the RMB reason replaces
        // the BTC one.
        if (data.isRmbLocked()) {
            layoutReason.setVisibility(View.VISIBLE);
            notice = String.format(getContext().getString(R.string.text_rmb_locked_reason), data.getRmbLockReason());
        }

        if (data.isRMB()) {
            String btcPrice = SpeedUtils.formatDecimal(data.getBtcPrice(), 2);
            String rmbToPay = SpeedUtils.formatDecimal(data.getAccRmbToPay(), 2);

            String rmbDetail = String.format(getContext().getString(R.string.text_rmb_pay_detail),
                    btcPrice, rmbToPay);

            // The RMB detail and any lock reason are joined with a newline; for example, an RMB
            // record that is BTC locked gets the detail line, a newline, then the BTC reason.
            if (notice.length() > 0)
                notice = "\n" + notice;
            notice = rmbDetail + notice;
        }

        // With an empty notice the text view keeps its earlier content.
        if (notice.length() > 0)
            tvLockReason.setText(notice);
    }
}
