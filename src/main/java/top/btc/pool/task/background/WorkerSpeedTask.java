/*
 * Loads one worker's speed history and shows it as two chart cards, one hourly and one daily. load
 * installs a response handler on the worker service and requests the data. On success, both cards
 * are built from the same data object; each is filled, put into its view and only then made
 * visible. Both card views must already be bound when the response arrives.
 */
package top.btc.pool.task.background;

import android.view.View;

import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.view.CardViewNative;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import top.btc.pool.activity.WorkerSpeedActivity;
import top.btc.pool.component.card.DayChartCard;
import top.btc.pool.component.card.HourChartCard;
import top.btc.pool.http.WorkerService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;

@EBean
public class WorkerSpeedTask {

    @RootContext
    WorkerSpeedActivity context;

    @Bean
    WorkerService workerService;

    @ViewById
    CardViewNative cardHourChartView;


    @ViewById
    CardViewNative cardDayChartView;

    /**
     * Both builders read the same data object: the hourly card from speed_hourly and the daily
     * card from speed_daily.
     */
    public void load(String workerName){

        workerService.setResponseHandler(new JsonHttpResponseHandler(context,true){
            @Override
            public void onSuccess(JSONObject json)
            {
                build24HSpeedCard(json.optJSONObject("data"));
                build30DSpeedCard(json.optJSONObject("data"));
            }
        });

        workerService.loadWorkerSpeed(workerName);
    }


    private void build24HSpeedCard(JSONObject data){
        HourChartCard hourChartCard = new HourChartCard(context);

        CardHeader header = new CardHeader(context);
        header.setTitle("24小时算力");
        hourChartCard.addCardHeader(header);
        hourChartCard.setData(data.optJSONArray("speed_hourly"));

        //Set card in the cardView
        cardHourChartView.setCard(hourChartCard);

        // The view becomes visible only after its filled card is set, so it is never shown empty.
        cardHourChartView.setVisibility(View.VISIBLE);
    }

    private void build30DSpeedCard(JSONObject data){
        DayChartCard dayChartCard = new DayChartCard(context);

        //Create a CardHeader
        CardHeader header = new CardHeader(context);

        //Set the header title
        header.setTitle("30天算力");

        dayChartCard.addCardHeader(header);
        dayChartCard.setData(data.optJSONArray("speed_daily"));

        //Set card in the cardView
        cardDayChartView.setCard(dayChartCard);

        cardDayChartView.setVisibility(View.VISIBLE);
    }

}
