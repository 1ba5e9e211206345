/*
 * Tests the worker screen, opened from the dashboard's worker card, against PoolApiServer's worker
 * routes. It covers the worker list, sorting by a column with that column highlighted, adding and
 * removing workers, the per-worker chart screen, and a cancelled request whose reply never reaches
 * its handler. Row 0 of the list is a summary card that holds the running and stopped counts and
 * the remove-all button. That is why names() starts at row 1, and row i shows names().get(i - 1).
 */
package top.btc.pool.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.btc.pool.AppDriver;
import top.btc.pool.R;
import top.btc.pool.http.WorkerService;
import top.btc.pool.http.WorkerService_;
import top.btc.pool.http.handler.JsonHttpResponseHandler;
import top.btc.pool.stub.PoolApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorkerTest extends AppDriver {

    @Test
    public void workerCardListsWorkersWithCountsAndTapOpensTheirCharts() throws Exception {
        Activity workers = workers();
        // The first screen shows the workers in this order, not sorted by name.
        assertEquals(Arrays.asList("s9-03", "s9-04", "s9-02", "s9-01"), names(workers));
        // The summary card splits the four workers into two running and two stopped.
        assertEquals("2", text(row(list(workers), 0), R.id.tvRunningCount));
        assertEquals("2", text(row(list(workers), 0), R.id.tvStoppedCount));

        // Row 4 is the fourth worker, s9-01, because row 0 is the summary.
        row(list(workers), 4).performClick();
        Activity speed = next(workers);
        assertEquals("s9-01", speed.getIntent().getStringExtra("workerName"));
        assertEquals("矿工 s9-01", ((Toolbar) view(speed, R.id.toolbarTop)).getTitle().toString());
        // The day chart becomes visible only after its data arrives.
        await(() -> view(speed, R.id.cardDayChartView).getVisibility() == View.VISIBLE);
        assertEquals("24小时算力（TH/s）", text(view(speed, R.id.cardHourChartView), R.id.labelHourSpeed));
        assertEquals("30天算力（TH/s）", text(view(speed, R.id.cardDayChartView), R.id.labelDaySpeed));
    }

    @Test
    public void sortDialogReordersCardsAndMarksTheColumn() throws Exception {
        Activity workers = workers();
        // Column index 3 is the 30-minute speed, so its label turns blue and the 5-hour label does
        // not.
        sort(workers, 3, DialogAction.NEGATIVE);
        assertEquals(Arrays.asList("s9-01", "s9-02"), names(workers).subList(0, 2));
        // Row 1 holds the first worker.
        View first = row(list(workers), 1);
        assertEquals(blue(workers), color(first, R.id.tv30MSpeedLabel));
        assertNotEquals(blue(workers), color(first, R.id.tv5HSpeedLabel));

        // Column 0 with POSITIVE gives name order s9-01 to s9-04 and moves the highlight to the
        // name.
        sort(workers, 0, DialogAction.POSITIVE);
        assertEquals(Arrays.asList("s9-01", "s9-02", "s9-03", "s9-04"), names(workers));
        assertEquals(blue(workers), color(row(list(workers), 1), R.id.tvWorkerName));
        assertNotEquals(blue(workers), color(row(list(workers), 1), R.id.tv30MSpeedLabel));
    }

    @Test
    public void addWorkerRefusesBadNamesAndPutsNewOneFirst() throws Exception {
        Activity workers = workers();
        // An empty name and a name with a dot are refused by the screen's own tips before any
        // request; the duplicate name is refused by the server's WORKER_EXISTS message.
        add(workers, "");
        awaitText(workers, workers.getString(R.string.error_tip_name_empty));
        add(workers, "s9.05");
        awaitText(workers, workers.getString(R.string.error_tip_worker_name_invalid));
        add(workers, "s9-01");
        awaitText(workers, "矿工名已存在");
        assertEquals(4, names(workers).size());

        add(workers, "s9-05");
        await(() -> names(workers).size() == 5);
        // A new worker goes to the top, which is row 1, below the summary card.
        assertEquals("s9-05", names(workers).get(0));
        row(list(workers), 1).performClick();
        assertEquals("s9-05", next(workers).getIntent().getStringExtra("workerName"));
    }

    @Test
    public void removeOneThenAllStoppedDropsTheirCards() throws Exception {
        Activity workers = workers();
        // Row 3 is the third worker, s9-02. Cancelling once leaves it in place, and confirming the
        // second time removes it.
        row(list(workers), 3).findViewById(R.id.btnRemove).performClick();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        row(list(workers), 3).findViewById(R.id.btnRemove).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> names(workers).size() == 3);
        assertEquals(Arrays.asList("s9-03", "s9-04", "s9-01"), names(workers));

        // Remove-all on the summary card drops the stopped workers s9-03 and s9-04, leaving s9-01
        // with counts 1 and 0.
        row(list(workers), 0).findViewById(R.id.btnRemoveAll).performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        await(() -> names(workers).equals(Arrays.asList("s9-01")));
        assertEquals("1", text(row(list(workers), 0), R.id.tvRunningCount));
        assertEquals("0", text(row(list(workers), 0), R.id.tvStoppedCount));
    }

    @Test
    public void requestsCancelledForTheirScreenGiveNoReply() throws Exception {
        Activity workers = workers();
        WorkerService service = WorkerService_.getInstance_(workers);
        List<Object> replies = new ArrayList<>();
        service.setResponseHandler(new JsonHttpResponseHandler(workers) {
            @Override
            public void onSuccess(JSONObject json) {
                replies.add(json);
            }
        });
        // The stand-in holds its reply while its lock is taken, so the request is still running.
        synchronized (PoolApiServer.class) {
            service.listWorker();
            // Cancels by this activity, the same one that the handler was built with, while the
            // server is still holding the reply.
            service.cancelRequest(workers);
            Thread.sleep(300);
        }
        // About half a second of looper idling gives a reply that was not cancelled time to be
        // delivered, so an empty list means the cancel held.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(0, replies.size());
    }

    /**
     * Taps the first child of the dashboard's worker card and waits until the worker list has
     * loaded.
     */
    private Activity workers() throws Exception {
        Activity dashboard = signIn();
        ((ViewGroup) view(dashboard, R.id.cardWorkerView)).getChildAt(0).performClick();
        Activity workers = next(dashboard);
        await(() -> list(workers).getAdapter() != null);
        return workers;
    }

    /**
     * Opens the sort dialog, preselects the column index, and closes the dialog with the button
     * that picks the direction.
     */
    private void sort(Activity workers, int column, DialogAction order) {
        ((Toolbar) view(workers, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionSort, 0);
        MaterialDialog dialog = dialog();
        dialog.setSelectedIndex(column);
        dialog.getActionButton(order).performClick();
    }

    /**
     * Opens the add dialog, types the name, and submits with the positive button.
     */
    private void add(Activity workers, String name) {
        ((Toolbar) view(workers, R.id.toolbarTop)).getMenu().performIdentifierAction(R.id.actionAddWorker, 0);
        MaterialDialog dialog = dialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static ListView list(Activity activity) {
        return view(activity, R.id.cardListView);
    }


    /**
     * Starts at 1 to skip the summary card.
     */
    private static List<String> names(Activity workers) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list(workers).getAdapter().getCount(); i++) {
            names.add(text(row(list(workers), i), R.id.tvWorkerName));
        }
        return names;
    }


    private static int color(View view, int id) {
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    /**
     * The colour that marks the active sort column.
     */
    private static int blue(Activity activity) {
        return ContextCompat.getColor(activity, R.color.button_blue);
    }
}
