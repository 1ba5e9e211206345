package top.btc.pool.event;

/**
 * Password reset step one: the user name to check.
 */
public class ForgetPwdValidUserEvent {

    private final String userName;

    public ForgetPwdValidUserEvent(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
