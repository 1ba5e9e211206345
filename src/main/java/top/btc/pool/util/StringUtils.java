package top.btc.pool.util;

import java.util.List;

public class StringUtils {

    /**
     * Joins the items with the separator, e.g. join(",", [a, b]) gives "a,b". A null or empty list
     * gives "".
     */
    public static String join(String separator, List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
