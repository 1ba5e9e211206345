/*
 * Card that draws a daily hash-rate line chart from a JSONArray passed in through setData, and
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

public class DayChartCard extends Card {
    private LineChartView chartView;
    private JSONArray data;

    public DayChartCard(Context context) {
        this(context, R.layout.layout_day_chart);
    }

    public DayChartCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(JSONArray data) {
        this.data = data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        chartView = (LineChartView) parent.findViewById(R.id.chartDay);
        TextView labelDaySpeed = (TextView) parent.findViewById(R.id.labelDaySpeed);
        // Automatic viewport fitting is switched off before ChartUtils fills the chart, so the
        // chart does not refit its view when data is set. The returned unit is substituted into
        // the label_day_hash format string.
        chartView.setViewportCalculationEnabled(false);
        String unit = ChartUtils.initSpeedDayChart(getContext(), chartView, this.data);
        labelDaySpeed.setText(String.format(getContext().getString(R.string.label_day_hash), unit));
    }
}
