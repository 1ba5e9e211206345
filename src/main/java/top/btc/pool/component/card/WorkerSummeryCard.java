/*
 * Shows counts of running and stopped workers on a card and, behind a confirmation dialog, asks
 * for all stopped workers to be removed by posting a RemoveAllWorkerEvent on the default EventBus.
 * setData must run before the card's inner views are set up, since setupInnerViewElements only
 * copies the stored counts into the text views. The list handed to setData is what the event later
 * carries. The dialog is built on the first click and reused after that.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import it.gmariotti.cardslib.library.internal.Card;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.btc.pool.R;
import top.btc.pool.event.RemoveAllWorkerEvent;

/**
 * 矿工汇总信息
 * 
 */
public class WorkerSummeryCard extends Card {

	/**
	 * Both counts start at 0, so a card shown before setData displays zeros.
	 */
	private int runningCount;
	private int stoppedCount;
	/**
	 * Kept by reference and read only when the user confirms, so the event carries whatever list
	 * the latest setData call supplied; it stays null until setData runs.
	 */
	private List<String> stoppedWorkerList;
	/**
	 * Built lazily on the first click; its positive callback reads the stoppedWorkerList field
	 * rather than a captured copy, so the reused dialog still sends the current list.
	 */
	private MaterialDialog confirmDialog;

	public WorkerSummeryCard(Context context) {
		this(context, R.layout.layout_card_worker_summery);
	}

	public WorkerSummeryCard(Context context, int innerLayout) {
		super(context, innerLayout);
	}

	public void setData(int running, int stopped, List<String> stoppedWorkerList) {
		this.runningCount = running;
		this.stoppedCount = stopped;
		this.stoppedWorkerList = stoppedWorkerList;
	}

	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		Button btnRemove = (Button) parent.findViewById(R.id.btnRemoveAll);
		TextView tvRunningCount = (TextView) parent.findViewById(R.id.tvRunningCount);
		TextView tvStoppedCount = (TextView) parent.findViewById(R.id.tvStoppedCount);

		tvRunningCount.setText(String.valueOf(runningCount));
		tvStoppedCount.setText(String.valueOf(stoppedCount));
		btnRemove.setOnClickListener(null);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 确认后从服务端删除所有已停止的矿工
				removeAllEmptyWorker();
			}
		});
	}

	/**
	 * 删除矿工的Dialog
	 */
	private void removeAllEmptyWorker() {
		if (confirmDialog == null) {
			confirmDialog = new MaterialDialog.Builder(getContext()).title(R.string.tip_confirm).content(R.string.text_confirm_remove_empty_worker).positiveText(R.string.btn_confirm)
					.negativeText(R.string.btn_cancel).onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							EventBus.getDefault().post(new RemoveAllWorkerEvent(stoppedWorkerList));
						}
					}).onNegative(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							dialog.dismiss();
						}
					}).build();
		}
		confirmDialog.show();
	}
}
