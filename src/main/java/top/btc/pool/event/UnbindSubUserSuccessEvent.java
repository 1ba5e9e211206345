package top.btc.pool.event;

/**
 * Posted after a sub-user was unbound; carries the sub-user's name.
 */
public class UnbindSubUserSuccessEvent {

    private final String userName;

    public UnbindSubUserSuccessEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
