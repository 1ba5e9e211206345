/*
 * Loads the user's pay records and shows them as a card list headed by a summary card. load sends
 * the request, and its success handler passes the data array to buildCardList. buildCardList makes
 * one expandable card per record, sums the profit for the current coin type, and puts the summary
 * card in front. switchCoin flips the coin type and rebuilds from the stored array, so it depends
 * on an earlier successful load.
 */
package top.btc.pool.task.background;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.Const;
import top.btc.pool.activity.PayRecordActivity;
import top.btc.pool.component.card.PayRecordCard;
import top.btc.pool.component.card.PayRecordExpandCard;
import top.btc.pool.component.card.PayRecordSummeryCard;
import top.btc.pool.http.PayRecordService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.object.PayRecord;

@EBean
public class PayRecordTask {
    @RootContext
    PayRecordActivity context;
    @ViewById
    CardListView cardListView;

    @ViewById
    CardViewNative cardSpeedView;

    CardArrayAdapter cardArrayAdapter;

    @Bean
    PayRecordService payRecordService;

    List<PayRecord> payRecords;
    List<Card> cardList;

    PayRecordSummeryCard summeryCard;
    /**
     * Reset to 0 on each rebuild and summed from the field chosen by cardType.
     */
    double totalProfit=0.0f;

    /**
     * Set to true by any record with refer_profit above 1e-8 and never set back, so it stays true
     * across switchCoin rebuilds.
     */
    boolean hasRefer=false;

    int cardType=Const.BTC_CARD;

    JSONArray cardJSONData;

    public void load(){
        
        payRecordService.setResponseHandler(new JsonHttpResponseHandler(context,true) {

            @Override
            public void onSuccess(JSONObject json) {
                buildCardList(json.optJSONArray("data"));
            }
        });
        
        payRecordService.listPay();
    }


    /**
     * Creates the summary card once and reuses it, updating its totals and coin type on each
     * rebuild.
     */
    protected void buildSummeryCard(){
        if(summeryCard==null) {
            summeryCard = new PayRecordSummeryCard(context);
        }

        summeryCard.setData(totalProfit,hasRefer);
        summeryCard.setCardType(cardType);
    }


    protected void buildCardList(JSONArray data){

        this.cardJSONData=data;
        initCards(data);

        buildSummeryCard();

        // The summary is inserted at index 0 after the record cards are built, so it always sits
        // above them.
        cardList.add(0, summeryCard);
        
        cardArrayAdapter = new CardArrayAdapter(context, cardList);

        // Two inner view types are set because the list holds two kinds of card, the summary card
        // and the record cards.
        cardArrayAdapter.setInnerViewTypeCount(2);
        cardListView.setAdapter(cardArrayAdapter);
    }


    /**
     * 1 - cardType swaps between two values: 0 becomes 1 and 1 becomes 0. It needs cardJSONData
     * from a successful load, because initCards reads data.length().
     */
    public void switchCoin(){
        cardType=1-cardType;
        cardList.clear();
        buildCardList(cardJSONData);
    }

    protected void initCards(JSONArray data){
        cardList = new ArrayList<>();
        payRecords=new ArrayList<>();
        // The sum starts again from zero each time, so switching coins twice brings back the same
        // total rather than adding to it.
        totalProfit=0.0f;

        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);

            // The 1e-8 threshold treats tiny values, such as 1e-9, as no referral profit.
            // org.json's optDouble gives NaN for a missing key, and the comparison is then false.
            if(o.optDouble("refer_profit")>0.00000001) {
                hasRefer=true;
            }


            // For example, records with total_profit 0.5 and 0.25 give a BTC total of 0.75, while
            // the other card type sums bch_to_pay instead. A missing key adds NaN, which turns the
            // whole total into NaN.
            if(cardType==Const.BTC_CARD){
                totalProfit+=o.optDouble("total_profit");
            }
            else
            {
                totalProfit+=o.optDouble("bch_to_pay");
            }
            

            PayRecordCard card = new PayRecordCard(context);

            PayRecord payRecord = new PayRecord(o);

            PayRecordExpandCard expandCard=new PayRecordExpandCard(context);

            expandCard.setData(payRecord);
            
            card.addCardExpand(expandCard);

            card.setData(payRecord);
            card.setCardType(cardType);

            payRecords.add(payRecord);
            cardList.add(card);
        }
    }

}
