/*
 * Application subclass, set up through AndroidAnnotations, that keeps the current and root user
 * names in memory for the whole process and gives every screen the API base address.
 */
package top.btc.pool;

import android.app.Application;

import org.androidannotations.annotations.EApplication;

import top.btc.pool.object.User;

@EApplication
public class ApplicationContext extends Application {
    public static final boolean OnTest = true;
    String currentUserName;
    String rootUserName;

    private User user;

    /**
     * Static, so callers need no instance; it returns the test site from Config, and the online
     * site constant is not read here.
     */
    public static final String getAPISite() {
        return Config.TEST_API_SITE;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String userName) {
        this.currentUserName = userName;
    }

    public String getRootUserName() {
        return rootUserName;
    }

    public void setRootUserName(String userName) {
        this.rootUserName = userName;
    }
}
