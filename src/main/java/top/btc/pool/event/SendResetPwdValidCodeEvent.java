package top.btc.pool.event;

/**
 * Asks to send a password reset code to the user, by the way the account was registered.
 */
public class SendResetPwdValidCodeEvent {

    private final String userName;
    private final String registerType;

    public SendResetPwdValidCodeEvent(String userName, String registerType) {
        this.userName = userName;
        this.registerType = registerType;
    }

    public String getUserName() {
        return userName;
    }

    public String getRegisterType() {
        return registerType;
    }
}
