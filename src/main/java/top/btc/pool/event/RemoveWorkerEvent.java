package top.btc.pool.event;

/**
 * Asks to remove one worker (after confirmation); carries the worker's name.
 */
public class RemoveWorkerEvent {

    private final String workerName;

    public RemoveWorkerEvent(String workerName) {
        this.workerName = workerName;
    }

    public String getWorkerName() {
        return workerName;
    }
}
