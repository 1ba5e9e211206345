/*
 * Lists the current account's sub-users as cards and lets the user unbind one. load asks the user
 * service for the list, and on success buildList turns the JSON array into SubUser objects and
 * cards, then puts a new adapter on the list view. confirmUnbindSubUser asks for confirmation
 * before unbindSubUser calls the service. A successful unbind reloads the list and posts an event
 * carrying the user name. Both requests go through the one shared service, each installing its own
 * response handler just before its request.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.SubUserActivity;
import top.btc.pool.component.card.SubUserCard;
import top.btc.pool.event.UnbindSubUserSuccessEvent;
import top.btc.pool.http.UserService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.object.SubUser;
import top.btc.pool.util.SpeedUtils;

@EBean
public class SubUserTask {

    @RootContext
    SubUserActivity context;

    @Bean
    UserService userService;

    @ViewById
    CardListView cardListView;

    /**
     * cardList and subUsers are rebuilt together by initCards and hold their entries in the same
     * order as the server array.
     */
    List<Card> cardList;

    CardArrayAdapter cardArrayAdapter;

    List<SubUser> subUsers;


    /**
     * Only the positive button leads to the unbind request; the negative one just closes the
     * dialog.
     */
    public void confirmUnbindSubUser(final String userName){
        new MaterialDialog.Builder(context)
                .title(R.string.tip_confirm)
                .content(R.string.text_confirm_remove_sub_user)
                .positiveText(R.string.btn_confirm)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        unbindSubUser(userName);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).build().show();
    }


    /**
     * After success, load() installs its own handler on the shared service, replacing this one,
     * before it requests the refreshed list.
     */
    public void unbindSubUser(final String userName){


        userService.setResponseHandler(new JsonHttpResponseHandler(context){
            @Override
            public void onSuccess(JSONObject json)
            {
                showSuccessTip("解除成功");
                load();
                EventBus.getDefault().post(new UnbindSubUserSuccessEvent(userName));
            }
        });
        userService.unbindSubUser(userName);
    }


    public void load(){


        userService.setResponseHandler(new JsonHttpResponseHandler(context,true){
            @Override
            public void onSuccess(JSONObject json)
            {
                buildList(json.optJSONArray("data"));
            }
        });

        userService.listSubUser();
    }



    /**
     * A new adapter is created on every build instead of updating the previous one, so the list
     * view always shows exactly the last response.
     */
    protected void buildList(JSONArray data){
        initCards(data);
        cardArrayAdapter = new CardArrayAdapter(context, cardList);
        cardArrayAdapter.setInnerViewTypeCount(2);
        cardListView.setAdapter(cardArrayAdapter);
    }

    protected void initCards(JSONArray data){
        cardList=new ArrayList<Card>();
        subUsers = new ArrayList<>();
        // Missing keys fall back to org.json defaults: an empty user name, zero worker counts and
        // false for it_is_me. For example, an entry with active_worker_cc 3 and worker_cc 5 yields
        // a SubUser with activeCount 3 and workerCount 5, with each speed computed by SpeedUtils
        // from its own speed object.
        for(int i = 0; i < data.length(); i++){
            JSONObject o = data.optJSONObject(i);
            SubUserCard card = new SubUserCard(context);
            double speed5M = SpeedUtils.getValidSpeedInP(o.optJSONObject("speed_in_5m"));
            double speed10M = SpeedUtils.getValidSpeedInP(o.optJSONObject("speed_in_10m"));
            double speed30M = SpeedUtils.getValidSpeedInP(o.optJSONObject("speed_in_30m"));
            double speed24H = SpeedUtils.getValidSpeedInP(o.optJSONObject("speed_in_24h"));
            String userName = o.optString("username");
            int activeCount = o.optInt("active_worker_cc");
            int totalCount = o.optInt("worker_cc");

            SubUser subUser = new SubUser(userName, speed5M, speed10M, speed30M, speed24H);
            subUser.setActiveCount(activeCount);
            subUser.setWorkerCount(totalCount);
            subUser.setSelf(o.optBoolean("it_is_me"));

            card.setData(subUser);
            subUsers.add(subUser);
            cardList.add(card);
        }

    }

}
