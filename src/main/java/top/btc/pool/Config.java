/*
 * Holds the test and online API base addresses as mutable statics.
 */
package top.btc.pool;

public class Config {
    public static String TEST_API_SITE = "https://test.mining.example";
    public static String ONLINE_API_SITE = "https://www.mining.example";
}
