/*
 * Checks the payment record screen opened from the dashboard's pay card. A summary row at position
 * 0 holds the coin total and reward button. The record rows below it show a status badge and
 * expandable detail according to their lock, overpay and RMB state. A toolbar action rebuilds the
 * list for BCH and back. Expected strings come from PoolApiServer's payment data, and one case
 * builds a PayRecord directly from an edited server record.
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.object.PayRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PayRecordTest extends AppDriver {

    @Test
    public void payCardListsRecordsWithTotalAndExpandsTheirDetail() throws Exception {
        Activity pay = payRecords();
        View summary = row(list(pay), 0);
        assertEquals("BTC 总额", text(summary, R.id.labelTotal));
        assertEquals("0.00015170", text(summary, R.id.tvTotalBtc));
        // The summary plus the record rows make seven rows, so record indexes start at 1.
        assertEquals(7, list(pay).getAdapter().getCount());

        View first = row(list(pay), 1);
        assertEquals("2026-12-16", text(first, R.id.tvDate));
        assertEquals("0.00002680", text(first, R.id.tvTotalProfit));
        assertEquals("0.041", text(first, R.id.tvAverageSpeed));
        // Addresses are cut to their first ten characters plus an ellipsis, so the stored address
        // shows as 1DemoPayou....
        assertEquals("地址：1DemoPayou...", text(first, R.id.btnAddress));
        // A record with no lock or overpay keeps its status image invisible.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.imgStatus).getVisibility());

        View locked = row(list(pay), 2);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.imgStatus).getVisibility());
        assertEquals("BTC 0.00002710", text(locked, R.id.tvTotalPay));
        assertTrue(badge(locked, R.drawable.icon_lock));
        String reason = "BTC锁定原因：收款地址修改未满 48 小时，暂停支付";
        // The lock reason is absent until the row is clicked, which expands its detail.
        assertNull(find(locked, reason));
        locked.performClick();
        assertNotNull(find(locked, reason));

        // Before 2018-02-14 the reward share is the reward over net profit: 0.05 / 0.4.
        JSONObject old = api("/api/payment/list", "").getJSONArray("data").getJSONObject(0)
                .put("at", "2018-01-01T00:00:00Z").put("profit", 0.5).put("bch_cost", 0.1).put("total_profit", 0.45);
        // getRewardP is a percentage, so 0.05 over 0.4 reads 12.5, compared with zero delta.
        assertEquals(12.5, new PayRecord(old).getRewardP(), 0);
    }

    @Test
    public void overpaidAndRmbRecordsShowTheirBadgeAndDetail() throws Exception {
        Activity pay = payRecords();
        View overpaid = row(list(pay), 3);
        assertEquals(View.VISIBLE, overpaid.findViewById(R.id.imgStatus).getVisibility());
        assertEquals("BTC 0.00002710", text(overpaid, R.id.tvTotalPay));
        // An overpaid record carries the unlock icon, not the lock icon.
        assertTrue(badge(overpaid, R.drawable.icon_unlock));
        assertFalse(badge(overpaid, R.drawable.icon_lock));

        View rmb = row(list(pay), 4);
        assertTrue(text(rmb, R.id.tvTotalPay).startsWith("RMB 18.8"));
        assertTrue(badge(rmb, R.drawable.icon_lock));
        rmb.performClick();
        String detail = text(rmb, R.id.tvLockReason);
        // The RMB detail begins with the BTC price and the amount due and ends with the RMB lock
        // reason. The test leaves the digits in between unchecked.
        assertTrue(detail, detail.startsWith("BTC价格：701000.00元，应付：18.8"));
        assertTrue(detail, detail.endsWith("元\n人民币锁定原因：支付宝账户未实名认证，请认证后联系客服"));
    }

    @Test
    public void switchCoinRebuildsTheListInBchAndBack() throws Exception {
        Activity pay = payRecords();
        switchCoin(pay);
        // After the switch, the summary shows the BCC total, and the rows use the BCH labels and
        // the BCH address, cut to qpdemo0bch....
        assertEquals("BCC 总额", text(row(list(pay), 0), R.id.labelTotal));
        assertEquals("0.00078760", text(row(list(pay), 0), R.id.tvTotalBtc));
        View bch = row(list(pay), 6);
        assertEquals(pay.getString(R.string.label_total_pay_bch), text(bch, R.id.labelTotalPay));
        assertTrue(text(bch, R.id.tvTotalProfit).startsWith("0.000389"));
        assertTrue(text(bch, R.id.tvTotalPay).startsWith("BCC 0.000389"));
        assertEquals("地址：qpdemo0bch...", text(row(list(pay), 5), R.id.btnAddress));

        // Switching again must restore the BTC labels on the same rows.
        switchCoin(pay);
        assertEquals("BTC 总额", text(row(list(pay), 0), R.id.labelTotal));
        assertEquals(pay.getString(R.string.label_total_pay), text(row(list(pay), 6), R.id.labelTotalPay));
    }

    @Test
    public void rewardButtonOpensReferRewards() throws Exception {
        Activity pay = payRecords();
        View reward = row(list(pay), 0).findViewById(R.id.btnReward);
        assertEquals(View.VISIBLE, reward.getVisibility());
        reward.performClick();
        Activity rewards = next(pay);
        assertTrue(rewards instanceof ReferRewardActivity);
        // The test waits for the rewards list to get an adapter before counting its rows.
        await(() -> list(rewards).getAdapter() != null);
        assertEquals(2, list(rewards).getAdapter().getCount());
        View first = row(list(rewards), 0);
        assertEquals("2026-12-16", text(first, R.id.tvDate));
        assertEquals("friend01", text(first, R.id.tvUserName));
        assertEquals("0.00000320", text(first, R.id.tvReward));
        assertEquals("2.500", text(first, R.id.tvAverageSpeed));
        assertEquals("0.00160000", text(first, R.id.tvProfitInTheory));
    }

    private Activity payRecords() throws Exception {
        Activity dashboard = signIn();
        ((ViewGroup) view(dashboard, R.id.cardPayView)).getChildAt(0).performClick();
        Activity pay = next(dashboard);
        // Waits for the list adapter so that callers can read rows straight away.
        await(() -> list(pay).getAdapter() != null);
        return pay;
    }

    private void switchCoin(Activity pay) {
        ((Toolbar) view(pay, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionSwitchCoin, 0);
    }

    private static ListView list(Activity activity) {
        return view(activity, R.id.cardListView);
    }


    private static boolean badge(View card, int icon) {
        // Drawables loaded from the same resource share a ConstantState, so a reference comparison
        // tells which icon is set without comparing pixels.
        return ((ImageView) card.findViewById(R.id.imgStatus)).getDrawable().getConstantState()
                == ContextCompat.getDrawable(card.getContext(), icon).getConstantState();
    }

}
