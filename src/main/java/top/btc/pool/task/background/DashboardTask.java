/*
 * Fetches the dashboard statistics and shows them as five cards: hash speed, worker counts,
 * payments, a 24-hour speed chart and a 30-day speed chart. load sets a response handler on
 * StatService and then starts the request. On success the "data" object goes to buildCards, which
 * hands that same object to each card builder in turn. Each builder keeps its card in a field: the
 * first response creates the card, attaches it to its view and shows the view, and later responses
 * only replace the card's data and notify it. The view fields must already be bound when a
 * response arrives.
 */
package top.btc.pool.task.background;

import android.view.View;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import top.btc.pool.activity.DashboardActivity;
import top.btc.pool.activity.PayRecordActivity_;
import top.btc.pool.activity.WorkerActivity_;
import top.btc.pool.component.card.DashboardPayCard;
import top.btc.pool.component.card.DashboardSpeedCard;
import top.btc.pool.component.card.DashboardWorkerCard;
import top.btc.pool.component.card.DayChartCard;
import top.btc.pool.component.card.HourChartCard;
import top.btc.pool.http.StatService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.util.SpeedUtils;

@EBean
public class DashboardTask {

    //卡片视图
    @ViewById
    CardViewNative cardSpeedView, cardWorkerView, cardPayView, cardHourChartView, cardDayChartView;

    @RootContext
    protected DashboardActivity context;

    /**
     * The card fields stay null until the first successful response; a non-null field is how each
     * builder knows to update the card instead of creating it.
     */
    DashboardSpeedCard cardSpeed;
    DashboardWorkerCard cardWorker;
    DashboardPayCard cardPay;
    HourChartCard hourChartCard;
    DayChartCard dayChartCard;

    @Bean
    protected StatService statService;

    public void load() {
        // The handler is set before loadDashboardInfo so that the response to this request reaches
        // buildCards.
        statService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(JSONObject response) {
                // optJSONObject gives null when "data" is missing or is not an object, and that
                // value is passed on as is to every builder.
                JSONObject jsonData = response.optJSONObject("data");
                buildCards(jsonData);
            }
        });
        statService.loadDashboardInfo();
    }

    /**
     * The builders run in a fixed order on the same object, and each reads only its own keys, so
     * no card's data depends on another card.
     */
    private void buildCards(JSONObject result) {
        buildSpeedCard(result);
        buildWorkerCard(result);
        buildPayCard(result);
        build24HSpeedCard(result);
        build30DSpeedCard(result);
    }

    private void buildSpeedCard(JSONObject result) {
        if (cardSpeed == null) {
            cardSpeed = new DashboardSpeedCard(context);
            // On the first response the card is filled before setCard, so it is attached to its
            // view already holding data.
            cardSpeed.setData(
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_5m")),
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_30m")),
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_24h")));
            cardSpeedView.setCard(cardSpeed);
            cardSpeedView.setVisibility(View.VISIBLE);
        } else {
            // An existing card is refilled and notifyDataSetChanged asks it to redraw; the view
            // and card objects stay the same ones.
            cardSpeed.setData(
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_5m")),
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_30m")),
                    SpeedUtils.getValidSpeedInT(result.optJSONObject("speed_in_24h")));
            cardSpeed.notifyDataSetChanged();
        }
    }

    private void buildWorkerCard(JSONObject result) {
        // optInt yields 0 for a missing key, so a response without worker counts shows 0 total, 0
        // online and 0 offline.
        int totalCount = result.optInt("worker_cc");
        int onlineCount = result.optInt("active_worker_cc");
        if (cardWorker == null) {
            cardWorker = new DashboardWorkerCard(context);
            // The third value, the offline count, is derived here: for example 10 workers with 7
            // active gives 10 - 7 = 3.
            cardWorker.setData(totalCount, onlineCount, totalCount - onlineCount);
            // The click listener that opens WorkerActivity_ is attached only when the card is
            // created; later refreshes keep it.
            cardWorker.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    WorkerActivity_.intent(context).start();
                }
            });
            cardWorkerView.setCard(cardWorker);
            cardWorkerView.setVisibility(View.VISIBLE);
        } else {
            cardWorker.setData(totalCount, onlineCount, totalCount - onlineCount);
            cardWorker.notifyDataSetChanged();
        }
    }

    private void buildPayCard(JSONObject result) {
        // optDouble yields NaN for a missing key, and that NaN is passed into scaleDecimal
        // unchanged.
        double money = result.optDouble("today_paid");
        double estimateMoney = result.optDouble("today_pps_profit");
        double bccMoney = result.optDouble("today_bch_paid");
        double bccEstimateMoney = result.optDouble("today_bch_pps_profit");
        if (cardPay == null) {
            cardPay = new DashboardPayCard(context);
            // The argument order differs from the read order: the estimate comes before the paid
            // amount, first for today_pps_profit and today_paid, then for the today_bch_* pair,
            // each passed through SpeedUtils.scaleDecimal with 8.
            cardPay.setData(SpeedUtils.scaleDecimal(estimateMoney, 8), SpeedUtils.scaleDecimal(money, 8),
                    SpeedUtils.scaleDecimal(bccEstimateMoney, 8), SpeedUtils.scaleDecimal(bccMoney, 8));
            // Tapping the payment card opens PayRecordActivity_; as with the worker card, the
            // listener is set only once.
            cardPay.setOnClickListener(new Card.OnCardClickListener() {
                @Override
                public void onClick(Card card, View view) {
                    PayRecordActivity_.intent(context).start();
                }
            });
            cardPayView.setCard(cardPay);
            cardPayView.setVisibility(View.VISIBLE);
        } else {
            cardPay.setData(SpeedUtils.scaleDecimal(estimateMoney, 8), SpeedUtils.scaleDecimal(money, 8),
                    SpeedUtils.scaleDecimal(bccEstimateMoney, 8), SpeedUtils.scaleDecimal(bccMoney, 8));
            cardPay.notifyDataSetChanged();
        }
    }

    private void build24HSpeedCard(JSONObject result) {
        if (hourChartCard == null) {
            hourChartCard = new HourChartCard(context);
            // The header titled 24小时算力 (24-hour hash rate) is added only at creation; updates keep
            // the same header.
            CardHeader header=new CardHeader(context);
            header.setTitle("24小时算力");
            hourChartCard.addCardHeader(header);
            // The chart gets the raw speed_hourly array; optJSONArray gives null when the key is
            // missing.
            hourChartCard.setData(result.optJSONArray("speed_hourly"));
            cardHourChartView.setCard(hourChartCard);
            cardHourChartView.setVisibility(View.VISIBLE);
        } else {
            hourChartCard.setData(result.optJSONArray("speed_hourly"));
            hourChartCard.notifyDataSetChanged();
        }
    }

    private void build30DSpeedCard(JSONObject result) {
        if (dayChartCard == null) {
            dayChartCard = new DayChartCard(context);
            CardHeader header=new CardHeader(context);
            // Follows the same pattern as the hourly chart, titled 30天算力 (30-day hash rate) and
            // fed from speed_daily.
            header.setTitle("30天算力");
            dayChartCard.addCardHeader(header);
            dayChartCard.setData(result.optJSONArray("speed_daily"));
            cardDayChartView.setCard(dayChartCard);
            cardDayChartView.setVisibility(View.VISIBLE);
        } else {
            dayChartCard.setData(result.optJSONArray("speed_daily"));
            dayChartCard.notifyDataSetChanged();
        }
    }

}
