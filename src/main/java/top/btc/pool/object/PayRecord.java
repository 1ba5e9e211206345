/*
 * Builds a display model of one payout record from a server JSON object, with getters and setters
 * that simply expose the fields. The JSON constructor derives net profit, the reward share, per-P
 * yields, RMB amounts, lock flags and BCH figures, rounding most of them through
 * SpeedUtils.scaleDecimal. Values are read with optString and optDouble, so a missing string
 * becomes "" and a missing number becomes NaN. Any comparison against NaN is false, so a missing
 * field leaves its lock or overpayment flag false.
 */
package top.btc.pool.object;

import java.util.Date;

import org.json.JSONObject;

import top.btc.pool.util.DateUtils;
import top.btc.pool.util.SpeedUtils;

public class PayRecord {

    private String address;
    /**
     * The first ten characters of address plus "...", or the whole address when it has ten
     * characters or fewer.
     */
    private String addressShort;
    private double reward;
    /**
     * reward as a percentage of net profit, to two decimals.
     */
    private double rewardP;
    private double profit;
    private String payCategory;
    private String date;
    private double profitPerP;
    private double averageSpeed;
    private double totalProfit;
    private double btcPrice;
    private double rmbToPay;
    private boolean isRMB;
    private double bchCost;
    private double rmbPaid;
    /**
     * 99.7% of rmbPaid, rounded to two decimals.
     */
    private double rmbRealPaid;

    private boolean isBtcLocked;
    private String btcLockReason;
    private double accBtcToPay;

    private boolean isRmbLocked;
    private String rmbLockReason;
    private double accRmbToPay;

    private boolean btcMoreThanToPay;
    /**
     * btc_paid minus btc_to_pay; it is negative when less was paid than was due.
     */
    private double btcLockedBefore;

    private boolean rmbMoreThanToPay;
    private double rmbLockedBefore;

    private double bchAverageSpeed;
    private double bchProfitPerP;
    private double bchProfit;
    private double bchPpsFee;
    private double bchPpsFeePercent;
    private double bchToPay;
    private String bchAddress;
    private String bchAddressShort;

    private boolean isBchLocked;
    private String bchLockReason;
    private double accBchToPay;

    private boolean bchMoreThanToPay;
    private double bchLockedBefore;

    public double getBchAverageSpeed() {
        return bchAverageSpeed;
    }

    public void setBchAverageSpeed(double bchAverageSpeed) {
        this.bchAverageSpeed = bchAverageSpeed;
    }

    public double getBchProfitPerP() {
        return bchProfitPerP;
    }

    public void setBchProfitPerP(double bchProfitPerP) {
        this.bchProfitPerP = bchProfitPerP;
    }

    public double getBchCost() {
        return bchCost;
    }

    public void setBchCost(double bchCost) {
        this.bchCost = bchCost;
    }

    public double getBchProfit() {
        return bchProfit;
    }

    public void setBchProfit(double bchProfit) {
        this.bchProfit = bchProfit;
    }

    public double getBchPpsFee() {
        return bchPpsFee;
    }

    public void setBchPpsFee(double bchPpsFee) {
        this.bchPpsFee = bchPpsFee;
    }

    public double getBchPpsFeePercent() {
        return bchPpsFeePercent;
    }

    public void setBchPpsFeePercent(double bchPpsFeePercent) {
        this.bchPpsFeePercent = bchPpsFeePercent;
    }

    public double getBchToPay() {
        return bchToPay;
    }

    public void setBchToPay(double bchToPay) {
        this.bchToPay = bchToPay;
    }

    public String getBchAddress() {
        return bchAddress;
    }

    public void setBchAddress(String bchAddress) {
        this.bchAddress = bchAddress;
    }

    public String getBchAddressShort() {
        return bchAddressShort;
    }

    public void setBchAddressShort(String bchAddressShort) {
        this.bchAddressShort = bchAddressShort;
    }

    public boolean isBchLocked() {
        return isBchLocked;
    }

    public void setBchLocked(boolean bchLocked) {
        isBchLocked = bchLocked;
    }

    public String getBchLockReason() {
        return bchLockReason;
    }

    public void setBchLockReason(String bchLockReason) {
        this.bchLockReason = bchLockReason;
    }

    public double getAccBchToPay() {
        return accBchToPay;
    }

    public void setAccBchToPay(double accBchToPay) {
        this.accBchToPay = accBchToPay;
    }

    public boolean isBchMoreThanToPay() {
        return bchMoreThanToPay;
    }

    public void setBchMoreThanToPay(boolean bchMoreThanToPay) {
        this.bchMoreThanToPay = bchMoreThanToPay;
    }

    public double getBchLockedBefore() {
        return bchLockedBefore;
    }

    public void setBchLockedBefore(double bchLockedBefore) {
        this.bchLockedBefore = bchLockedBefore;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressShort() {
        return addressShort;
    }

    public void setAddressShort(String addressShort) {
        this.addressShort = addressShort;
    }

    public double getReward() {
        return reward;
    }

    public void setReward(double reward) {
        this.reward = reward;
    }

    public double getRewardP() {
        return rewardP;
    }

    public void setRewardP(double rewardP) {
        this.rewardP = rewardP;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }

    public String getPayCategory() {
        return payCategory;
    }

    public void setPayCategory(String payCategory) {
        this.payCategory = payCategory;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getProfitPerP() {
        return profitPerP;
    }

    public void setProfitPerP(double profitPerP) {
        this.profitPerP = profitPerP;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getBtcPrice() {
        return btcPrice;
    }

    public void setBtcPrice(double btcPrice) {
        this.btcPrice = btcPrice;
    }

    public double getRmbToPay() {
        return rmbToPay;
    }

    public void setRmbToPay(double rmbToPay) {
        this.rmbToPay = rmbToPay;
    }

    public boolean isRMB() {
        return isRMB;
    }

    public void setRMB(boolean RMB) {
        isRMB = RMB;
    }

    public double getRmbPaid() {
        return rmbPaid;
    }

    public void setRmbPaid(double rmbPaid) {
        this.rmbPaid = rmbPaid;
    }

    public double getRmbRealPaid() {
        return rmbRealPaid;
    }

    public void setRmbRealPaid(double rmbRealPaid) {
        this.rmbRealPaid = rmbRealPaid;
    }

    public boolean isBtcLocked() {
        return isBtcLocked;
    }

    public void setBtcLocked(boolean btcLocked) {
        isBtcLocked = btcLocked;
    }

    public String getBtcLockReason() {
        return btcLockReason;
    }

    public void setBtcLockReason(String btcLockReason) {
        this.btcLockReason = btcLockReason;
    }

    public double getAccBtcToPay() {
        return accBtcToPay;
    }

    public void setAccBtcToPay(double accBtcToPay) {
        this.accBtcToPay = accBtcToPay;
    }

    public boolean isRmbLocked() {
        return isRmbLocked;
    }

    public void setRmbLocked(boolean rmbLocked) {
        isRmbLocked = rmbLocked;
    }

    public String getRmbLockReason() {
        return rmbLockReason;
    }

    public void setRmbLockReason(String rmbLockReason) {
        this.rmbLockReason = rmbLockReason;
    }

    public double getAccRmbToPay() {
        return accRmbToPay;
    }

    public void setAccRmbToPay(double accRmbToPay) {
        this.accRmbToPay = accRmbToPay;
    }

    public boolean isBtcMoreThanToPay() {
        return btcMoreThanToPay;
    }

    public void setBtcMoreThanToPay(boolean btcMoreThanToPay) {
        this.btcMoreThanToPay = btcMoreThanToPay;
    }

    public double getBtcLockedBefore() {
        return btcLockedBefore;
    }

    public void setBtcLockedBefore(double btcLockedBefore) {
        this.btcLockedBefore = btcLockedBefore;
    }

    public boolean isRmbMoreThanToPay() {
        return rmbMoreThanToPay;
    }

    public void setRmbMoreThanToPay(boolean rmbMoreThanToPay) {
        this.rmbMoreThanToPay = rmbMoreThanToPay;
    }

    public double getRmbLockedBefore() {
        return rmbLockedBefore;
    }

    public void setRmbLockedBefore(double rmbLockedBefore) {
        this.rmbLockedBefore = rmbLockedBefore;
    }

    /**
     * Leaves numbers at 0, strings null and flags false, for callers that fill the record through
     * setters.
     */
    public PayRecord() {

    }

    /**
     * The order of steps matters: reward and rewardP are computed from the unrounded values, and
     * the later 96% cut changes profit but not the profitPerP already stored.
     */
    public PayRecord(JSONObject payRecord) {
        double speed = SpeedUtils.getValidSpeedInP(payRecord);
        double profitPerP = 0;
        // Records stamped after this fixed cutoff take the adjusted profit and reward split
        // further down.
        long specTime = DateUtils.convertToDate("2018-02-14").getTime();
        Date time = DateUtils.convertFromTZFormat(payRecord.optString("at")).getTime();

        // Net profit; for example profit 0.01 and bch_cost 0.002 give 0.008.
        profit = payRecord.optDouble("profit") - payRecord.optDouble("bch_cost");

        totalProfit = payRecord.optDouble("total_profit");

        // profitPerP stays 0 when speed is zero or negative, which avoids dividing by zero; for
        // example 0.008 / 2 gives 0.004.
        if (speed > 0) {
            profitPerP = SpeedUtils.scaleDecimal(profit/speed, 8);
        }

        date = DateUtils.convertToFormatString(time, "yyyy-MM-dd");

        averageSpeed = SpeedUtils.scaleDecimal(speed, 3);

        this.profitPerP = profitPerP;

        address = payRecord.optString("address");
        // A missing address reads as "", which is kept whole.
        if (address.length() > 10) {
            addressShort = address.substring(0, 10) + "...";
        }
        else {
            addressShort = address;
        }

        // total_profit minus the net profit; for example total 0.0085 and net 0.008 give 0.0005.
        reward = SpeedUtils.scaleDecimal(totalProfit - payRecord.optDouble("profit") + payRecord.optDouble("bch_cost"), 8);
        // For example 0.0005 / 0.008 * 100 gives 6.25; a net profit under 1e-8, including a
        // negative one, gives 0.
        rewardP = profit < 0.00000001 ? 0 : SpeedUtils.scaleDecimal(((totalProfit - payRecord.optDouble("profit") + payRecord.optDouble("bch_cost"))/profit) * 100, 2);

        // After the cutoff, net profit shrinks to 96% and the 4% taken off is added to reward.
        if (time.getTime() - specTime > 0) {
            profit *= 0.96;

            // 打赏部分
            double payProfit = totalProfit - payRecord.optDouble("profit") + payRecord.optDouble("bch_cost");
            // For example 0.0005 + 0.008 * 0.04 gives 0.00082, while profit becomes 0.00768.
            double rew = payProfit + (payRecord.optDouble("profit") - payRecord.optDouble("bch_cost")) * 0.04;

            reward = SpeedUtils.scaleDecimal(rew, 8);
            // The percentage divides by the net profit before the 96% cut, so 0.00082 / 0.008 *
            // 100 gives 10.25.
            rewardP = payRecord.optDouble("profit") - payRecord.optDouble("bch_cost") < 0.00000001 ? 0 : SpeedUtils.scaleDecimal((rew/(payRecord.optDouble("profit") - payRecord.optDouble("bch_cost"))) * 100, 2);
        }

        // Rounding comes last so that the reward figures above used the unrounded totals.
        totalProfit = SpeedUtils.scaleDecimal(totalProfit, 8);
        profit = SpeedUtils.scaleDecimal(profit, 8);

        btcPrice = payRecord.optDouble("btc_price");
        rmbToPay = SpeedUtils.scaleDecimal(payRecord.optDouble("rmb_to_pay"), 2);
        payCategory = payRecord.optString("address_type");
        // This compares with "RMB" exactly and is case-sensitive.
        isRMB = "RMB".equals(payCategory);
        bchCost = SpeedUtils.scaleDecimal(payRecord.optDouble("bch_cost"), 8);

        rmbPaid = payRecord.optDouble("rmb_paid");

        // Amounts below 1e-8, negatives included, count as 0; for example 100 gives 99.7.
        rmbRealPaid = SpeedUtils.scaleDecimal((rmbPaid < 0.00000001 ? 0 : rmbPaid) * 0.997, 2);
        rmbPaid = rmbPaid < 0.00000001 ? 0 : rmbPaid;

        // Locked when the accumulated amount exceeds what was paid, with no tolerance, unlike the
        // BCH check.
        isBtcLocked = payRecord.optDouble("acc_btc_to_pay") > payRecord.optDouble("btc_paid");
        btcLockReason = payRecord.optString("btc_lock_reason");
        accBtcToPay = SpeedUtils.scaleDecimal(payRecord.optDouble("acc_btc_to_pay"), 8);

        // This compares against the raw rmb_paid from the JSON, not the clamped field.
        isRmbLocked = payRecord.optDouble("acc_rmb_to_pay") > payRecord.optDouble("rmb_paid");
        rmbLockReason = payRecord.optString("rmb_lock_reason");
        accRmbToPay = SpeedUtils.scaleDecimal(payRecord.optDouble("acc_rmb_to_pay"), 2);

        // The 1e-8 tolerance keeps rounding noise from setting the flag: paid 0.01000001 against
        // due 0.01 stays false.
        btcMoreThanToPay = payRecord.optDouble("btc_paid") > payRecord.optDouble("btc_to_pay") + 0.00000001;
        btcLockedBefore = SpeedUtils.scaleDecimal(payRecord.optDouble("btc_paid") - payRecord.optDouble("btc_to_pay"), 8);

        rmbMoreThanToPay = payRecord.optDouble("rmb_paid") > payRecord.optDouble("rmb_to_pay") + 0.00000001;
        // Left unrounded, unlike btcLockedBefore.
        rmbLockedBefore = payRecord.optDouble("rmb_paid") - payRecord.optDouble("rmb_to_pay");

        // Speed scaled by the bch_cost / profit share; for example speed 2, bch_cost 0.002 and
        // profit 0.01 give 0.4.
        bchAverageSpeed = SpeedUtils.scaleDecimal(payRecord.optDouble("profit") < 0.00000001 ? 0 : payRecord.optDouble("bch_cost")*speed/payRecord.optDouble("profit"), 3);
        // bch_profit divided by that same BCH speed, for example 0.05 / 0.4 gives 0.125; it is 0
        // if any of the three inputs is under 1e-8.
        bchProfitPerP = SpeedUtils.scaleDecimal((speed < 0.00000001 || payRecord.optDouble("profit") < 0.00000001 || payRecord.optDouble("bch_cost") < 0.00000001) ? 0 : payRecord.optDouble("bch_profit")/(payRecord.optDouble("bch_cost")*speed/payRecord.optDouble("profit")), 8);
        bchProfit = SpeedUtils.scaleDecimal(payRecord.optDouble("bch_profit"), 8);
        // The fee is bch_pps_profit negated, so -0.001 gives 0.001.
        bchPpsFee = SpeedUtils.scaleDecimal(0 - payRecord.optDouble("bch_pps_profit"), 8);
        // For example 0.001 / 0.05 * 100 gives 2; a bch_profit under 1e-8 gives 0.
        bchPpsFeePercent = SpeedUtils.scaleDecimal(payRecord.optDouble("bch_profit") < 0.00000001 ? 0 : -payRecord.optDouble("bch_pps_profit")/payRecord.optDouble("bch_profit") * 100, 2);

        bchToPay = SpeedUtils.scaleDecimal(payRecord.optDouble("bch_to_pay"), 8);

        bchAddress = payRecord.optString("bch_address");
        // Same ten-character truncation as addressShort.
        if (bchAddress.length() > 10) {
            bchAddressShort = bchAddress.substring(0, 10) + "...";
        }
        else {
            bchAddressShort = bchAddress;
        }

        // Unlike the BTC lock, this check allows a 1e-8 tolerance.
        isBchLocked = payRecord.optDouble("acc_bch_to_pay") > payRecord.optDouble("bch_paid") + 0.00000001;
        bchLockReason = payRecord.optString("bch_lock_reason");
        accBchToPay = SpeedUtils.scaleDecimal(payRecord.optDouble("acc_bch_to_pay"), 8);

        bchMoreThanToPay = payRecord.optDouble("bch_paid") > payRecord.optDouble("bch_to_pay") + 0.00000001;
        // bch_paid minus bch_to_pay, rounded to 8 decimals.
        bchLockedBefore = SpeedUtils.scaleDecimal(payRecord.optDouble("bch_paid") - payRecord.optDouble("bch_to_pay"), 8);
    }
}
