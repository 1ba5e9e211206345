package top.btc.pool.event;

/**
 * Asks to unbind a sub-user (after confirmation); carries the sub-user's name.
 */
public class UnbindSubUserEvent {

    private final String userName;

    public UnbindSubUserEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
