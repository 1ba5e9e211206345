package top.btc.pool.event;

import java.util.List;

/**
 * Asks to remove all the given (stopped) workers at once. The list is passed as is, not copied.
 */
public class RemoveAllWorkerEvent {

    private final List<String> workerNames;

    public RemoveAllWorkerEvent(List<String> workerNames) {
        this.workerNames = workerNames;
    }

    public List<String> getWorkerNames() {
        return workerNames;
    }
}
