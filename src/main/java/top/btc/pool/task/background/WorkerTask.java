/*
 * Loads a pool account's workers over HTTP, turns each one into a speed card, and keeps a card
 * list whose first entry is a summary of running and stopped workers. load hands the response to
 * buildList, which resets all state in initCards, puts the summary card at position 0, creates the
 * adapter and sorts; sortWorker and updateList then rebind the existing cards in the new order.
 * Add and remove requests change workerSpeeds and cardList together, so the card for
 * workerSpeeds[i] sits at cardList[i + 1]. Each request first installs its own response handler on
 * the shared workerService, and load must finish before the other methods use the lists it
 * creates.
 */
package top.btc.pool.task.background;

import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import top.btc.pool.R;
import top.btc.pool.activity.WorkerActivity;
import top.btc.pool.activity.WorkerSpeedActivity_;
import top.btc.pool.component.card.WorkerSpeedCard;
import top.btc.pool.component.card.WorkerSummeryCard;
import top.btc.pool.event.AddWorkerSuccessEvent;
import top.btc.pool.http.WorkerService;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.object.WorkerSpeed;
import top.btc.pool.util.DateUtils;
import top.btc.pool.util.SpeedUtils;
import top.btc.pool.util.TipUtils;
import top.btc.pool.util.TypeUtils;

@EBean
public class WorkerTask {
    @RootContext
    WorkerActivity context;

    @ViewById
    CardViewNative cardSpeedView;

    @ViewById
    CardListView cardListView;

    @Bean
    WorkerService workerService;

    /**
     * Created in buildList over cardList and replaced on every load.
     */
    CardArrayAdapter cardArrayAdapter;
    /**
     * Holds the summary card at index 0, then one WorkerSpeedCard per worker in workerSpeeds
     * order.
     */
    List<Card> cardList;
    WorkerSummeryCard summeryCard;
    /**
     * Backing data for the cards; sorting reorders this list, not cardList.
     */
    List<WorkerSpeed> workerSpeeds;
    /**
     * Names of workers whose 30-minute valid plus reject speed was not above 0.00001 at load; the
     * summary card shows it, and removeCard keeps it in step with stoppedCount.
     */
    List<String> emptyWorkNameList;
    int runningCount;
    int stoppedCount;

    // Shared by loaded and added cards.
    final Card.OnCardClickListener openWorkerSpeed = new Card.OnCardClickListener() {
        @Override
        public void onClick(Card card, View view) {
            // Reads the name from the card's current data, not a captured name, because
            // updateList rebinds cards after sorting.
            if (card instanceof WorkerSpeedCard) {
                WorkerSpeedActivity_.intent(WorkerTask.this.context)
                        .workerName(((WorkerSpeedCard) card).getData().getWorkerName())
                        .start();
            }
        }
    };

    /**
     * The success handler passes the "data" array to buildList, which discards all earlier lists
     * and counts.
     */
    public void load() {
        workerService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
            @Override
            public void onSuccess(JSONObject json) {
                buildList(json.optJSONArray("data"));
            }
        });
        workerService.listWorker();
    }

    public void addWorker(final String workerName) {
        // Both checks run locally, so an empty name or one with a dot never reaches workerService;
        // a null name throws on length().
        if (workerName.length() == 0) {
            TipUtils.error(this.context.getString(R.string.error_tip_name_empty), this.context);
        } else if (workerName.contains(".")) {
            TipUtils.error(this.context.getString(R.string.error_tip_worker_name_invalid), this.context);
        } else {
            workerService.setResponseHandler(new JsonHttpResponseHandler(context, true) {
                @Override
                public void onSuccess(JSONObject json) {
                    // On success the card is added locally instead of reloading, and subscribers
                    // learn of it through an AddWorkerSuccessEvent.
                    showSuccessTip("添加成功");
                    EventBus.getDefault().post(new AddWorkerSuccessEvent());
                    addCard(workerName);
                }
            });
            workerService.addWorker(workerName);
        }
    }

    /**
     * Sorts workerSpeeds ascending by name when index is 0, otherwise by getIndexValue(index),
     * then reverses for SORT_DESC, stamps each WorkerSpeed with the chosen index and type, and
     * rebinds the cards. Any other sortType, NO_SORT included, keeps the ascending order. Example:
     * values 3, 1, 2 with SORT_DESC sort to 1, 2, 3 and reverse to 3, 2, 1.
     */
    public void sortWorker(final int index, int sortType) {

        Collections.sort(workerSpeeds, new Comparator<WorkerSpeed>() {
            @Override
            public int compare(WorkerSpeed lhs, WorkerSpeed rhs) {
                int result;

                if (index == 0) {
                    result = lhs.getWorkerName().compareTo(rhs.getWorkerName());

                } else{

                    if (lhs.getIndexValue(index) > rhs.getIndexValue(index)) {
                        result = 1;
                    } else if (lhs.getIndexValue(index) < rhs.getIndexValue(index)) {
                        result = -1;
                    } else {
                        result = 0;
                    }

                }
                return result;
            }

        });


        if (sortType == TypeUtils.SORT_DESC) {
            Collections.reverse(workerSpeeds);
        }

        for (int i = 0; i < workerSpeeds.size(); i++) {
            workerSpeeds.get(i).setSortIndex(index);
            workerSpeeds.get(i).setSortType(sortType);
        }

        updateList();
    }

    /**
     * Cards keep their positions; each card from cardList[1] on gets the WorkerSpeed now at the
     * matching index, so a sort only changes which data a card shows. The cast needs every card
     * after index 0 to be a WorkerSpeedCard.
     */
    public void updateList() {

        for (int i = 0; i < workerSpeeds.size(); i++) {
            WorkerSpeed ws = workerSpeeds.get(i);
            WorkerSpeedCard card = (WorkerSpeedCard) cardList.get(i + 1);
            card.setData(ws);
        }

        cardArrayAdapter.notifyDataSetChanged();
        // Setting the adapter here also covers the first call from buildList, when the list view
        // has no adapter yet.
        cardListView.setAdapter(cardArrayAdapter);

    }

    /**
     * Deletes the given workers in one request and, on success, reloads the whole list so cards,
     * counts and the summary are rebuilt from the server's answer.
     */
    public void removeAllEmptyWorker(List<String> workerNames) {
        workerService.setResponseHandler(new JsonHttpResponseHandler(this.context, true) {
            @Override
            public void onSuccess(JSONObject json) {
                showSuccessTip("删除成功");
                load();
            }
        });
        workerService.removeAllStoppedWorker(workerNames);
    }

    /**
     * Cancel only dismisses the dialog, so no request is sent.
     */
    public void confirmRemoveWorker(final String workerName) {
        new MaterialDialog.Builder(this.context)
                .title(R.string.tip_confirm)
                .content(R.string.text_confirm_remove_worker)
                .positiveText(R.string.btn_confirm)
                .negativeText(R.string.btn_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the positive button removes.
                        removeWorker(workerName);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build().show();
    }

    /**
     * Unlike removeAllEmptyWorker, success removes the card locally through removeCard instead of
     * reloading.
     */
    public void removeWorker(final String workerName) {
        workerService.setResponseHandler(new JsonHttpResponseHandler(this.context, true) {
            @Override
            public void onSuccess(JSONObject json) {
                showSuccessTip("删除成功");
                removeCard(workerName);
            }
        });
        workerService.removeWorker(workerName);
    }

    /**
     * Build the summary card
     */
    protected void buildSummeryCard() {
        // The same summary card object is reused across loads, and each call only replaces its
        // data.
        if (summeryCard == null) {
            summeryCard = new WorkerSummeryCard(context);
        }
        summeryCard.setData(runningCount, stoppedCount, this.emptyWorkNameList);

    }

    protected void buildList(JSONArray data) {
        //Init an array of Card
        initCards(data);
        buildSummeryCard();
        // Inserted after initCards, so worker cards start at index 1, which gives the i + 1 offset
        // used elsewhere.
        cardList.add(0, summeryCard);

        //Set the adapter
        cardArrayAdapter = new CardArrayAdapter(context, cardList);
        // Two inner view types, matching the summary card and the worker speed cards.
        cardArrayAdapter.setInnerViewTypeCount(2);

        // The first sort also binds the cards and sets the adapter through updateList; index 5
        // goes straight to getIndexValue.
        sortWorker(5, TypeUtils.SORT_ASC);

    }

    protected void initCards(JSONArray data) {

        // Fresh lists and zero counts on each call, so a reload never keeps old workers.
        this.cardList = new ArrayList<Card>();
        this.workerSpeeds = new ArrayList<WorkerSpeed>();
        this.emptyWorkNameList = new ArrayList<String>();
        this.runningCount = 0;
        this.stoppedCount = 0;


        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            final String workerName = o.optString("workername");

            final WorkerSpeedCard card = new WorkerSpeedCard(this.context);
            card.setOnClickListener(openWorkerSpeed);

            JSONObject speedFor30M = o.optJSONObject("speed_for_30m");
            // optDouble gives NaN for a missing field, and NaN makes this test false, so such a
            // worker counts as stopped. Example: valid 0 and reject 0 sum to 0, so the name goes
            // to emptyWorkNameList.
            if (speedFor30M.optDouble("valid_speed") + speedFor30M.optDouble("reject_speed") > 0.00001) {
                this.runningCount++;
            } else {
                this.emptyWorkNameList.add(workerName);
                this.stoppedCount++;
            }

            // Speeds come back in T with three truncated decimals, and rejects in percent with
            // two.
            double speed5M = SpeedUtils.getValidSpeedInT(o.optJSONObject("speed_for_5m"));
            double reject5M = SpeedUtils.getRejectInPercent(o.optJSONObject("speed_for_5m"));

            double speed30M = SpeedUtils.getValidSpeedInT(o.optJSONObject("speed_for_30m"));
            double reject30M = SpeedUtils.getRejectInPercent(o.optJSONObject("speed_for_30m"));

            double speed5H = SpeedUtils.getValidSpeedInT(o.optJSONObject("speed_for_5h"));
            double reject5H = SpeedUtils.getRejectInPercent(o.optJSONObject("speed_for_5h"));
            String updateTime = o.optString("updated_at");

            WorkerSpeed speed = new WorkerSpeed(
                    workerName, speed5M, reject5M, speed30M, reject30M, speed5H, reject5H, updateTime
            );

            card.setData(speed);

            this.workerSpeeds.add(speed);

            cardList.add(card);
        }


    }

    private void addCard(String workerName) {
        // A new worker starts with zero speeds and the current time as its update time; the
        // running and stopped counts and the summary stay as they are.
        WorkerSpeed ws = new WorkerSpeed(workerName, 0, 0, 0, 0, 0, 0, DateUtils.convertToFormatString(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // Added at the front of both lists, workerSpeeds[0] and cardList[1], to keep the offset;
        // the current sort order is not applied.
        this.workerSpeeds.add(0, ws);

        WorkerSpeedCard card = new WorkerSpeedCard(this.context);
        card.setOnClickListener(openWorkerSpeed);
        card.setData(ws);

        cardList.add(1, card);
        cardArrayAdapter.notifyDataSetChanged();

    }

    /**
     * Removes only the first worker with this name; an unknown name changes nothing.
     */
    private void removeCard(String workerName) {

        int index = -1;
        for (int i = 0; i < this.workerSpeeds.size(); i++) {
            if (this.workerSpeeds.get(i).getWorkerName().equals(workerName)) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            this.workerSpeeds.remove(index);
            // Shifted by one for the summary card at index 0.
            cardList.remove(index + 1);
            // A stopped worker also leaves the summary's count and list.
            if (this.emptyWorkNameList.remove(workerName)) {
                this.stoppedCount--;
                buildSummeryCard();
            }
            cardArrayAdapter.notifyDataSetChanged();
        }


    }
}
