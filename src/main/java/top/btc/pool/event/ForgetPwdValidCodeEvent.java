package top.btc.pool.event;

/**
 * Password reset step two: the verification code the user typed.
 */
public class ForgetPwdValidCodeEvent {

    private final String validCode;

    public ForgetPwdValidCodeEvent(String validCode) {
        this.validCode = validCode;
    }

    public String getValidCode() {
        return validCode;
    }
}
