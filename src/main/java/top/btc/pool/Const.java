/*
 * Integer codes that tell the BTC card apart from the BCH card.
 */
package top.btc.pool;

public class Const {
    public static int BTC_CARD = 0;
    public static int BCH_CARD = 1;
}
