/*
 * Binds one referral-reward record to its card: the user name and the date, the reward and
 * theoretical profit with 8 as the formatDecimal digits argument, and the average speed with 3.
 * setData must be called before the card is bound, because setupInnerViewElements reads data
 * without a null check.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.R;
import top.btc.pool.object.ReferReward;
import top.btc.pool.util.SpeedUtils;

public class ReferRewardCard extends Card {

    private ReferReward data;

    public ReferRewardCard(Context context) {
        this(context, R.layout.layout_card_refer_reward);
    }

    public ReferRewardCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData (ReferReward data) {
        this.data = data;
    }

    public ReferReward getData() {
        return this.data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        TextView tvDate = (TextView) parent.findViewById(R.id.tvDate);
        TextView tvUserName = (TextView) parent.findViewById(R.id.tvUserName);
        // The reward view is looked up under the id tvReward and the speed view under
        // tvAverageSpeed.
        TextView tvReferReward = (TextView) parent.findViewById(R.id.tvReward);
        TextView tvAvgSpeed = (TextView) parent.findViewById(R.id.tvAverageSpeed);
        TextView tvProfitInTheory = (TextView) parent.findViewById(R.id.tvProfitInTheory);

        tvUserName.setText(data.getName());
        tvDate.setText(data.getDate());
        tvReferReward.setText(SpeedUtils.formatDecimal(data.getReward(), 8));
        tvAvgSpeed.setText(SpeedUtils.formatDecimal(data.getAvgSpeed(), 3));
        tvProfitInTheory.setText(SpeedUtils.formatDecimal(data.getProfitInTheory(), 8));
    }
}
