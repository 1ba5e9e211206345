package top.btc.pool.object;

/**
 * One entry of the account menu. The id is the entry's position in R.array.account_menu.
 */
public class AccountMenuItem {

    private final int id;
    private final String name;

    public AccountMenuItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
