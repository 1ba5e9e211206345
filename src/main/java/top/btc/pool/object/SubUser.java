/*
 * Plain holder for one sub-account: its name, four speed readings named 5M, 10M, 30M and 24H, an
 * id, active and worker counts, and an isSelf flag.
 */
package top.btc.pool.object;

public class SubUser {
    private String name;
    private double speed5M;
    private double speed10M;
    private double speed30M;
    private double speed24H;
    private int id;
    /**
     * activeCount and workerCount are set independently; nothing here keeps activeCount at or
     * below workerCount.
     */
    private int activeCount;
    private int workerCount;
    private boolean isSelf;

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public int getActiveCount() {
        return activeCount;
    }

    public void setActiveCount(int activeCount) {
        this.activeCount = activeCount;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    /**
     * Only the name and the four speeds are set here; id, the counts and isSelf keep 0 or false
     * until their setters run.
     */
    public SubUser(String name, double speed5M, double speed10M, double speed30M, double speed24H) {
        this.name = name;
        this.speed5M = speed5M;
        this.speed10M = speed10M;
        this.speed30M = speed30M;
        this.speed24H = speed24H;
    }

    /**
     * Until setId is called this returns 0, so an unset id can't be told apart from an id of 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getSpeed5M() {
        return speed5M;
    }

    public void setSpeed5M(double speed5M) {
        this.speed5M = speed5M;
    }

    public double getSpeed10M() {
        return speed10M;
    }

    public void setSpeed10M(double speed10M) {
        this.speed10M = speed10M;
    }

    public double getSpeed30M() {
        return speed30M;
    }

    public void setSpeed30M(double speed30M) {
        this.speed30M = speed30M;
    }

    public double getSpeed24H() {
        return speed24H;
    }

    public void setSpeed24H(double speed24H) {
        this.speed24H = speed24H;
    }
}
