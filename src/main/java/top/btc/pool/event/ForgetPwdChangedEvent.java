package top.btc.pool.event;

/**
 * Password reset step three: the new password.
 */
public class ForgetPwdChangedEvent {

    private final String password;

    public ForgetPwdChangedEvent(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
