/*
 * Fills a hellocharts line chart from a JSON array of speed samples with two lines, valid speed
 * and reject percent, and returns the unit used for the speed line. The hourly and daily methods
 * differ only in the x-axis label, hour of day versus month-day, and in the daily label width.
 * Sample i is plotted at x = i, and speeds are first taken in P; if the peak is below 10, the
 * speed points and the peak are multiplied by 1000 and the unit becomes T. The viewport runs from
 * 0 to the sample count on x and from 0 to the peak plus 5 on y, with both lines sharing one
 * y-axis.
 */
package top.btc.pool.util;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.R;

public class ChartUtils {

    /**
     * Returns "P" or "T" so the caller can label the speed values; reject percentages are never
     * scaled. Example: a peak of 0.25 P becomes 250 T, so y runs from 0 to 255. An empty array
     * leaves maxY at 0, so the unit is T, y runs 0 to 5 and x runs 0 to 0.
     */
    public static  String initSpeedHourlyChart(Context context, LineChartView chart, JSONArray data) {

        String unit = "P";

        List<PointValue> hashValues = new ArrayList<PointValue>();
        List<PointValue> rejectValues = new ArrayList<PointValue>();

        List<Line> lines = new ArrayList<Line>();

        List<Integer> hours = new ArrayList<Integer>();

        double maxY = 0;

        for (int i = 0; i < data.length(); i++) {

            JSONObject s = data.optJSONObject(i);

            // The label uses the hour from the calendar that DateUtils builds from the "at" text.
            Calendar calendar = DateUtils.convertFromTZFormat(s.optString("at"));
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            hours.add(hour);

            double hash = SpeedUtils.getValidSpeedInP(s);
            double reject = SpeedUtils.getRejectInPercent(s);

            if (maxY < hash) {
                maxY = hash;
            }

            hashValues.add(new PointValue(i, (float) hash));
            rejectValues.add(new PointValue(i, (float) reject));

        }

        // maxY is scaled along with the points so the viewport top matches them.
        if (maxY < 10) {
            unit = "T";
            int ratio = 1000;
            maxY = maxY * ratio;

            for (int j = 0; j < hashValues.size();j++) {
                PointValue hPv = hashValues.get(j);
                PointValue rPv = rejectValues.get(j);

                hashValues.get(j).set(hPv.getX(), hPv.getY() * ratio);
                rejectValues.get(j).set(rPv.getX(), rPv.getY());
            }

        }

        Line hashLine = new Line(hashValues);
        Line rejectLine = new Line(rejectValues);
        hashLine.setColor(Color.GRAY);

        int hashLineColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int rejectLineColor = ContextCompat.getColor(context, R.color.colorOrange);

        hashLine.setCubic(true);
        hashLine.setHasPoints(false);
        hashLine.setStrokeWidth(2);
        hashLine.setColor(hashLineColor);

        rejectLine.setCubic(true);
        rejectLine.setHasPoints(false);
        rejectLine.setStrokeWidth(2);
        rejectLine.setColor(rejectLineColor);


        lines.add(hashLine);
        lines.add(rejectLine);

        LineChartData chartData = new LineChartData(lines);

        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < hours.size(); i++) {
            // One label per sample, at the same x as its points; hour 7 gives "07:00".
            axisValues.add(new AxisValue(i).setLabel(String.format("%02d:00", hours.get(i))));
        }

        Axis axisX = new Axis(axisValues).setHasLines(true);

        Axis axisY = new Axis().setHasLines(true);

        // Copies the current maximum viewport and overrides all four edges, then sets it as both
        // the maximum and the current view, so the view starts at the full range.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = (float) maxY + 5;
        v.left = 0;
        // The right edge is the sample count, one past the last x index.
        v.right = data.length();

        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);


        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        chart.setLineChartData(chartData);

        return unit;

    }

    /**
     * Same steps as initSpeedHourlyChart but with month-day labels; returns "P" or "T" in the same
     * way.
     */
    public static String initSpeedDayChart(Context context, LineChartView chart, JSONArray data) {

        String unit = "P";

        List<PointValue> hashValues = new ArrayList<PointValue>();
        List<PointValue> rejectValues = new ArrayList<PointValue>();

        List<Line> lines = new ArrayList<Line>();

        List<String> dates = new ArrayList<String>();

        double maxY = 0;

        for (int i = 0; i < data.length(); i++) {
            JSONObject s = data.optJSONObject(i);

            Calendar calendar = DateUtils.convertFromTZFormat(s.optString("at"));
            // Calendar.MONTH counts from 0, so 1 is added; January 5 gives "01-05".
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);


            String strDate = String.format("%02d-%02d", month, day);

            dates.add(strDate);

            double hash = SpeedUtils.getValidSpeedInP(s);
            double reject = SpeedUtils.getRejectInPercent(s);

            if (maxY < hash) {
                maxY = hash;
            }

            hashValues.add(new PointValue(i, (float) hash));
            rejectValues.add(new PointValue(i, (float) reject));

        }

        if (maxY < 10) {
            unit = "T";
            int ratio = 1000;
            maxY = maxY * ratio;

            for (int j = 0; j < hashValues.size();j++) {
                PointValue hPv = hashValues.get(j);
                PointValue rPv = rejectValues.get(j);

                hashValues.get(j).set(hPv.getX(), hPv.getY() * ratio);
                rejectValues.get(j).set(rPv.getX(), rPv.getY());
            }

        }

        Line hashLine = new Line(hashValues);
        Line rejectLine = new Line(rejectValues);
        hashLine.setColor(Color.GRAY);

        int hashLineColor = ContextCompat.getColor(context, R.color.colorPrimary);
        int rejectLineColor = ContextCompat.getColor(context, R.color.colorOrange);

        hashLine.setCubic(true);
        hashLine.setHasPoints(false);
        hashLine.setStrokeWidth(2);
        hashLine.setColor(hashLineColor);

        rejectLine.setCubic(true);
        rejectLine.setHasPoints(false);
        rejectLine.setStrokeWidth(2);
        rejectLine.setColor(rejectLineColor);


        lines.add(hashLine);
        lines.add(rejectLine);

        LineChartData chartData = new LineChartData(lines);

        List<AxisValue> axisValues = new ArrayList<AxisValue>();

        for (int i = 0; i < dates.size(); i++) {
            axisValues.add(new AxisValue(i).setLabel(dates.get(i)));
        }

        Axis axisX = new Axis(axisValues).setHasLines(true);

        Axis axisY = new Axis().setHasLines(true);

        // Five characters fit the "MM-DD" label.
        axisX.setMaxLabelChars(5);

        chartData.setAxisXBottom(axisX);
        chartData.setAxisYLeft(axisY);
        chartData.setBaseValue(Float.NEGATIVE_INFINITY);

        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;
        v.top = (float) maxY + 5;
        v.left = 0;
        v.right = data.length();

        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);

        chart.setLineChartData(chartData);

        return unit;

    }
}
