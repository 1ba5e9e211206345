/*
 * Runs the worker list screen: once its views exist, init() sets up the toolbar and asks
 * WorkerTask to load the list. Every action ends in the single WorkerTask bean. The activity only
 * gathers input through dialogs and hands over a worker name, a column index with a sort
 * direction, or a list of names. Removal requests come in over the default EventBus, and only
 * while the screen is between onStart and onStop.
 */
package top.btc.pool.activity;

import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.btc.pool.R;
import top.btc.pool.event.RemoveAllWorkerEvent;
import top.btc.pool.event.RemoveWorkerEvent;
import top.btc.pool.task.background.WorkerTask;
import top.btc.pool.util.TypeUtils;

/**
 * Worker list with toolbar actions to add a worker and to sort the list. Removals requested by the
 * cards arrive as events and are passed to WorkerTask.
 */
@EActivity(R.layout.activity_worker)
public class WorkerActivity extends BaseActivity {

    /**
     * Injected before init() runs, so every dialog callback and event handler can use it without a
     * null check.
     */
    @Bean
    WorkerTask workerTask;

    /**
     * Runs once the layout is set rather than in onCreate, because the toolbar must already exist.
     */
    @AfterViews
    protected void init() {
        enableBack();
        setBarTitle(R.string.title_worker);
        initBarMenu(R.menu.worker_toolbar_menu);
        // The listener is set after the menu is inflated. The two ids are checked separately, so
        // any other item does nothing.
        getToolBar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.actionAddWorker)
                    openAddWorkerDialog();
                if (item.getItemId() == R.id.actionSort)
                    openSortDialog();
                // Returning false reports the click as not consumed, even though a dialog may
                // already have been opened.
                return false;
            }
        });
        workerTask.load();
    }

    /**
     * The name is checked by WorkerTask.addWorker, which shows a tip for an empty or invalid one.
     */
    protected void openAddWorkerDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.action_add_worker)
                .input(getString(R.string.hint_worker_name), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        // The raw text is passed on as typed, so a blank entry reaches addWorker
                        // as "".
                        workerTask.addWorker(input.toString());
                    }
                })
                .positiveText(R.string.btn_confirm)
                .negativeText(R.string.btn_cancel)
                .build().show();
    }

    /**
     * One column is picked from R.array.worker_sort_columns, whose order is WorkerSpeedCard's sort
     * index order; the positive button sorts ascending, the negative one descending.
     */
    protected void openSortDialog() {
        // Item 0 is preselected, so pressing a button without tapping a row sorts by the first
        // column.
        new MaterialDialog.Builder(this)
                .title(R.string.action_sort)
                .items(R.array.worker_sort_columns)
                .itemsCallbackSingleChoice(0, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Returning true accepts the tapped radio choice, so getSelectedIndex
                        // reports it later.
                        return true;
                    }
                })
                .positiveText(R.string.btn_sort_asc)
                .negativeText(R.string.btn_sort_desc)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The column is read only when the button is pressed. For example, picking
                        // the third row and pressing the positive button calls sortWorker(2,
                        // SORT_ASC).
                        workerTask.sortWorker(dialog.getSelectedIndex(), TypeUtils.SORT_ASC);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The dialog has no separate confirm button: each button both confirms the
                        // column and picks the direction.
                        workerTask.sortWorker(dialog.getSelectedIndex(), TypeUtils.SORT_DESC);
                    }
                })
                .build().show();
    }

    /**
     * ThreadMode.MAIN calls WorkerTask on the UI thread whichever thread posted the event.
     * EventBus picks between the two onMessageEvent overloads by the event's type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveWorkerEvent event) {
        // Only the name is passed; any confirmation is left to confirmRemoveWorker.
        workerTask.confirmRemoveWorker(event.getWorkerName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveAllWorkerEvent event) {
        // The event's list object is handed on as it is.
        workerTask.removeAllEmptyWorker(event.getWorkerNames());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the screen is visible, like ForgetPasswordActivity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart. An event posted while the screen is stopped is
        // not delivered here, and the next onStart registers again without a duplicate.
        EventBus.getDefault().unregister(this);
    }
}
