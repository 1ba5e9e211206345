/*
 * Loads the referral rewards and shows one card per entry. load sends the request through
 * payRecordService, and its success handler takes data.list from the reply and builds the list.
 * Each entry's date, speed, profit, reward and user name go into a ReferReward value and a card,
 * and the cards feed a new adapter on cardListView.
 */
package top.btc.pool.task.background;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.activity.ReferRewardActivity;
import top.btc.pool.component.card.ReferRewardCard;
import top.btc.pool.http.PayRecordService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.object.ReferReward;

@EBean
public class ReferRewardTask {

    @RootContext
    ReferRewardActivity context;
    @ViewById
    CardListView cardListView;

    CardArrayAdapter cardArrayAdapter;
    List<ReferReward> rewards;

    @Bean
    PayRecordService payRecordService;

    List<Card> cardList;


    public void load(){
        
        payRecordService.setResponseHandler(new JsonHttpResponseHandler(context,true) {

            @Override
            public void onSuccess(JSONObject json) {
                // Expects the reply to have a "data" object holding a "list" array. If "data" is
                // missing, optJSONObject returns null and optJSONArray is then called on null.
                buildList(json.optJSONObject("data").optJSONArray("list"));
            }
        });
        
        payRecordService.listReferReward();
    }


    /**
     * Builds a new adapter each time, replacing the list's contents instead of adding to them.
     */
    protected void buildList(JSONArray data){
        initCards(data);
        cardArrayAdapter = new CardArrayAdapter(context, cardList);
        cardListView.setAdapter(cardArrayAdapter);

    }


    protected void initCards(JSONArray data){

        // Both lists start fresh on every call, so a reload does not keep entries from before.
        cardList = new ArrayList<>();
        rewards=new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {

            JSONObject o = data.optJSONObject(i);
            ReferRewardCard card=new ReferRewardCard(context);

            String date=o.optString("date");
            // The raw speed is divided by 1e15; for example, 3e15 becomes 3.0. A missing speed
            // gives NaN, and NaN divided stays NaN.
            double speed=o.optDouble("speed")/1000000000000000.0;
            double profit=o.optDouble("profit");
            double reward=o.optDouble("reward");
            String userName=o.optString("username");

            ReferReward referReward=new ReferReward(userName,date,reward,speed,profit);

            card.setData(referReward);

            rewards.add(referReward);
            cardList.add(card);
        }
    }

}
