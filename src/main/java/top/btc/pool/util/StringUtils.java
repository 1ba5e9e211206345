package top.btc.pool.util;

import android.text.TextUtils;

import java.util.List;

public class StringUtils {

    /**
     * Joins the items with the separator, e.g. join(",", [a, b]) gives "a,b".
     */
    public static String join(String separator, List<String> list) {
        return TextUtils.join(separator, list);
    }
}
