/*
 * Plain holder for account state: the root and current user names, admin, sub and maintain flags,
 * and a list of sub-user names. Fields stay null or false until set, and no setter checks them
 * against each other.
 */
package top.btc.pool.object;

import java.util.List;

public class User {
    private String rootUserName;
    private String currentUserName;
    private boolean isAdmin;
    /**
     * isSub and isAdmin are independent; nothing here prevents both from being true.
     */
    private boolean isSub;
    private boolean isMaintain;
    private List<String> subUsers;

    public String getRootUserName() {
        return rootUserName;
    }

    public void setRootUserName(String rootUserName) {
        this.rootUserName = rootUserName;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String currentUserName) {
        this.currentUserName = currentUserName;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public boolean isMaintain() {
        return isMaintain;
    }

    public void setMaintain(boolean maintain) {
        isMaintain = maintain;
    }

    public List<String> getSubUsers() {
        return subUsers;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getSubUsers.
     */
    public void setSubUsers(List<String> subUsers) {
        this.subUsers = subUsers;
    }
}
