/*
 * Sort-type codes; sortWorker reverses only for SORT_DESC.
 */
package top.btc.pool.util;

public class TypeUtils {

    public static int NO_SORT = 0;
    public static int SORT_ASC = 1;
    public static int SORT_DESC = 2;
}
