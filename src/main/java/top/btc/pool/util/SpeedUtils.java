/*
 * Turns the "valid_speed" and "reject_speed" fields of a JSON speed object into scaled numbers by
 * dividing by powers of ten and truncating toward zero, and computes the reject share. The M, G
 * and T getters keep three decimals and the P getters keep six; the "Speed" getters add reject to
 * valid, and the "ValidSpeed" getters use valid alone.
 */
package top.btc.pool.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class SpeedUtils {

    /**
     * Builds a pattern of "0." followed by size zeros; size 2 gives "0.00", so 3.14159 prints as
     * "3.14".
     */
    public static String formatDecimal(double d, int size) {
        String format = "0.";

        for (int i = 0; i < size; i++) {
            format = format + "0";
        }

        DecimalFormat df = new DecimalFormat(format);

        return df.format(d);
    }

    public static double scaleDecimal(double d, int size) {
        // Truncates toward zero on the shortest decimal form of d, so 0.29 at scale 2 stays 0.29.
        return BigDecimal.valueOf(d).setScale(size, BigDecimal.ROUND_DOWN).doubleValue();
    }


    public static double getSpeedInM(JSONObject speed) {
        return scaleDecimal(
                (speed.optDouble("valid_speed") + speed.optDouble("reject_speed")) / 1000000
                , 3);
    }

    public static double getSpeedInG(JSONObject speed) {
        return scaleDecimal(
                (speed.optDouble("valid_speed") + speed.optDouble("reject_speed")) / 1000000000
                , 3);
    }

    public static double getValidSpeedInM(JSONObject speed) {
        return scaleDecimal(
                speed.optDouble("valid_speed") / 1000000,
                3);
    }

    public static double getValidSpeedInG(JSONObject speed) {
        return scaleDecimal(
                speed.optDouble("valid_speed") / 1000000000,
                3);
    }

    public static double getSpeedInT(JSONObject speed) {
        return scaleDecimal(
                (speed.optDouble("valid_speed") + speed.optDouble("reject_speed")) / 1000000000000.0,
                3);
    }

    /**
     * Example: valid_speed 1234567000000000 divided by 10^12 gives 1234.567.
     */
    public static double getValidSpeedInT(JSONObject speed) {
        return scaleDecimal(
                speed.optDouble("valid_speed") / 1000000000000.0,
                3);
    }

    public static double getSpeedInP(JSONObject speed) {
        return scaleDecimal(
                (speed.optDouble("valid_speed") + speed.optDouble("reject_speed")) / 1000000000000000.0,
                6);
    }

    /**
     * Six decimals keep small P values visible; 1234567000000 gives 0.001234.
     */
    public static double getValidSpeedInP(JSONObject speed) {
        return scaleDecimal(
                speed.optDouble("valid_speed") / 1000000000000000.0,
                6);
    }

    public static double getReject(JSONObject speed) {
        double valid = speed.optDouble("valid_speed");
        double reject = speed.optDouble("reject_speed");

        double tot = valid + reject;

        // Totals below 0.00001 return 0 instead of dividing by a near-zero total.
        if (tot < 0.00001) {
            return 0;
        }

        return scaleDecimal(
                (reject / tot),
                4);
    }

    public static double getRejectInPercent(JSONObject speed) {

        double valid = speed.optDouble("valid_speed");
        double reject = speed.optDouble("reject_speed");

        double tot = valid + reject;

        // Example: valid 95 and reject 5 give 5 / 100 * 100 = 5.0; a zero total returns 0 rather
        // than NaN.
        if (tot < 0.00001) {
            return 0;
        }

        return scaleDecimal(
                (reject / tot) * 100,
                2);
    }

}
