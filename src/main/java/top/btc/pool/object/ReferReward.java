package top.btc.pool.object;

/**
 * One day's referral reward for a referred user. avgSpeed is in P, reward and profitInTheory in
 * coins.
 */
public class ReferReward {

    private final String name;
    private final String date;
    private final double reward;
    private final double avgSpeed;
    private final double profitInTheory;

    public ReferReward(String name, String date, double reward, double avgSpeed, double profitInTheory) {
        this.name = name;
        this.date = date;
        this.reward = reward;
        this.avgSpeed = avgSpeed;
        this.profitInTheory = profitInTheory;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public double getReward() {
        return reward;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getProfitInTheory() {
        return profitInTheory;
    }
}
