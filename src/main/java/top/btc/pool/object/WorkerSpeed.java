/*
 * Holds one worker's speed and reject figures for three windows (5M, 30M, 5H), along with its name
 * and its update time as strings. Any figure can be read by numeric position through
 * getIndexValue. The sort position and sort direction are plain fields on each instance and are
 * read and written only through their accessors.
 */
package top.btc.pool.object;

import top.btc.pool.util.TypeUtils;

public class WorkerSpeed {

    /**
     * The default 5 selects speed5H in getIndexValue's ordering.
     */
    private int sortIndex = 5;
    private int sortType = TypeUtils.SORT_ASC;
    private double speed5M;
    private double reject5M;
    private double speed30M;
    private double reject30M;
    private double speed5H;
    private double reject5H;
    private String workerName;
    private String updateTime;


    /**
     * The parameter order differs from the field order: the name comes first, then the
     * speed/reject pairs from the shortest window to the longest, then the update time.
     */
    public WorkerSpeed(
            String workerName,
            double speed5M,
            double reject5M,
            double speed30M,
            double reject30M,
            double speed5H,
            double reject5H,
            String updateTime
    ) {
        this.speed5M = speed5M;
        this.reject5M = reject5M;
        this.speed30M = speed30M;
        this.reject30M = reject30M;
        this.speed5H = speed5H;
        this.reject5H = reject5H;
        this.workerName = workerName;
        this.updateTime = updateTime;
    }


    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public double getSpeed5M() {
        return speed5M;
    }

    public void setSpeed5M(double speed5M) {
        this.speed5M = speed5M;
    }

    public double getReject5M() {
        return reject5M;
    }

    public void setReject5M(double reject5M) {
        this.reject5M = reject5M;
    }

    public double getSpeed30M() {
        return speed30M;
    }

    public void setSpeed30M(double speed30M) {
        this.speed30M = speed30M;
    }

    public double getReject30M() {
        return reject30M;
    }

    public void setReject30M(double reject30M) {
        this.reject30M = reject30M;
    }

    public double getSpeed5H() {
        return speed5H;
    }

    public void setSpeed5H(double speed5H) {
        this.speed5H = speed5H;
    }

    public double getReject5H() {
        return reject5H;
    }

    public void setReject5H(double reject5H) {
        this.reject5H = reject5H;
    }

    /**
     * Position 0 holds a 0 placeholder, so positions 1 to 6 map to speed5M, reject5M, speed30M,
     * reject30M, speed5H and reject5H; getIndexValue(4), for example, returns reject30M. Any index
     * above 6 returns -1. A negative index throws ArrayIndexOutOfBoundsException, because only the
     * upper bound is checked.
     */
    public double getIndexValue(int index) {
        double[] list = {0, this.speed5M, this.reject5M, this.speed30M, this.reject30M, this.speed5H, this.reject5H};
        return index > 6 ? -1 : list[index];
    }

}
