package top.btc.pool;

/**
 * Keeps the running application in a static field, set in onCreate before the superclass runs.
 */
public final class ApplicationContext_
    extends ApplicationContext
{

    private static ApplicationContext INSTANCE_;

    public static ApplicationContext getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(ApplicationContext application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
    }

}
