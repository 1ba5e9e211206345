/*
 * Dashboard card that shows four payout amounts: two plain ones and two BCH-prefixed ones. setData
 * packs the four values into a private Pay holder. setupInnerViewElements then looks up the four
 * value text views and writes each amount through SpeedUtils.formatDecimal. setData has to run
 * before the views are built, because the setup reads the Pay object directly.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.R;
import top.btc.pool.util.SpeedUtils;

public class DashboardPayCard extends Card {
    /**
     * Replaced as a whole by each setData call, and null until the first one.
     */
    Pay pay;
    /**
     * These view fields are looked up again on every setup pass, so they point at the views of the
     * layout the card was most recently bound to.
     */
    TextView tvNotPayToday;
    TextView tvPaidYesterday;
    TextView tvBchNotPayToday;
    TextView tvBchPaidYesterday;

    public DashboardPayCard(Context context) {
        this(context, R.layout.layout_dashboard_pay);
    }

    public DashboardPayCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(double notPayToday, double paidYesterday, double bchNotPayToday, double bchPaidYesterday) {
        this.pay = new Pay(notPayToday, paidYesterday, bchNotPayToday, bchPaidYesterday);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        tvNotPayToday = (TextView) parent.findViewById(R.id.tvNotPayTodayVal);
        tvPaidYesterday = (TextView) parent.findViewById(R.id.tvPaidYesterdayVal);
        tvBchNotPayToday = (TextView) parent.findViewById(R.id.tvBchNotPayTodayVal);
        tvBchPaidYesterday = (TextView) parent.findViewById(R.id.tvBchPaidYesterdayVal);

        // All four amounts are formatted the same way, with 8 passed as the second argument of
        // formatDecimal.
        tvNotPayToday.setText(SpeedUtils.formatDecimal(pay.getNotPayToday(), 8));
        tvPaidYesterday.setText(SpeedUtils.formatDecimal(pay.getPaidYesterday(), 8));
        tvBchNotPayToday.setText(SpeedUtils.formatDecimal(pay.getBchNotPayToday(), 8));
        tvBchPaidYesterday.setText(SpeedUtils.formatDecimal(pay.getBchPaidYesterday(), 8));
    }

    /**
     * Inner holder for the four amounts. setData builds a fresh instance through the four-argument
     * constructor each time rather than updating an existing one through the setters.
     */
    private class Pay {
        private double notPayToday;
        private double paidYesterday;
        private double bchNotPayToday;
        private double bchPaidYesterday;

        public double getBchNotPayToday() {
            return bchNotPayToday;
        }

        public void setBchNotPayToday(double bchNotPayToday) {
            this.bchNotPayToday = bchNotPayToday;
        }

        public double getBchPaidYesterday() {
            return bchPaidYesterday;
        }

        public void setBchPaidYesterday(double bchPaidYesterday) {
            this.bchPaidYesterday = bchPaidYesterday;
        }

        public double getNotPayToday() {
            return notPayToday;
        }

        public void setNotPayToday(double notPayToday) {
            this.notPayToday = notPayToday;
        }


        public double getPaidYesterday() {
            return paidYesterday;
        }

        public void setPaidYesterday(double paidYesterday) {
            this.paidYesterday = paidYesterday;
        }

        public Pay() {
        }

        /**
         * Leaves the two BCH amounts at their default of 0.0.
         */
        public Pay(double notPayToday, double paidYesterday) {
            this.notPayToday = notPayToday;
            this.paidYesterday = paidYesterday;
        }

        public Pay(double notPayToday, double paidYesterday, double bchNotPayToday, double bchPaidYesterday) {
            this.notPayToday = notPayToday;
            this.paidYesterday = paidYesterday;
            this.bchNotPayToday = bchNotPayToday;
            this.bchPaidYesterday = bchPaidYesterday;
        }
    }
}
