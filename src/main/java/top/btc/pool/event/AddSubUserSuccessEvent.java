package top.btc.pool.event;

/**
 * Posted after a sub-user was created; carries the new sub-user's name.
 */
public class AddSubUserSuccessEvent {

    private final String userName;

    public AddSubUserSuccessEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
