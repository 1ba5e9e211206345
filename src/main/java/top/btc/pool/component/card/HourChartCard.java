/*
 * Card that draws an hourly hash-rate line chart from a JSONArray passed in through setData, and
 * labels it with the unit that ChartUtils returns for that data.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;

import top.btc.pool.R;
import top.btc.pool.util.ChartUtils;

public class HourChartCard extends Card {
    private LineChartView chartView;
    private JSONArray data;

    public HourChartCard(Context context) {
        this(context, R.layout.layout_hour_chart);
    }

    public HourChartCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        chartView = (LineChartView) parent.findViewById(R.id.chartHour);
        TextView labelHourSpeed = (TextView) parent.findViewById(R.id.labelHourSpeed);
        // Automatic viewport fitting is switched off before ChartUtils fills the chart, so the
        // chart does not refit its view when data is set. The returned unit is substituted into
        // the label_hour_hash format string.
        chartView.setViewportCalculationEnabled(false);
        String unit = ChartUtils.initSpeedHourlyChart(getContext(), chartView, this.data);
        labelHourSpeed.setText(String.format(getContext().getString(R.string.label_hour_hash), unit));
    }
}
