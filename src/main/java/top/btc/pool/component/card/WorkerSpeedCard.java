/*
 * Binds one worker's speed and reject figures over three time windows to its card. When the list
 * is sorted, it highlights the sorted column with a sort-direction icon. The remove button posts a
 * RemoveWorkerEvent with the worker name on the default EventBus instead of removing anything
 * itself. The sort state comes from the WorkerSpeed record through getSortType and getSortIndex.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import org.greenrobot.eventbus.EventBus;

import top.btc.pool.R;
import top.btc.pool.event.RemoveWorkerEvent;
import top.btc.pool.object.WorkerSpeed;
import top.btc.pool.util.TypeUtils;

public class WorkerSpeedCard extends Card {

    private WorkerSpeed data;

    public WorkerSpeedCard(Context context) {
        this(context, R.layout.layout_card_worker_item);
    }

    public WorkerSpeedCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData (WorkerSpeed data) {
        this.data = data;
    }

    public WorkerSpeed getData() {
        return data;
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {

        ImageButton btnRemove = (ImageButton) parent.findViewById(R.id.btnRemove);

        btnRemove.setOnClickListener(null);
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // data is read at click time, so the name sent is that of the record set last on
                // this card.
                EventBus.getDefault().post(new RemoveWorkerEvent(data.getWorkerName()));
            }
        });


        TextView tv5MSpeed = (TextView) parent.findViewById(R.id.tv5MSpeed);
        TextView tv5MReject = (TextView) parent.findViewById(R.id.tv5MReject);

        TextView tv30MSpeed = (TextView) parent.findViewById(R.id.tv30MSpeed);
        TextView tv30MReject = (TextView) parent.findViewById(R.id.tv30MReject);

        TextView tv5HSpeed = (TextView) parent.findViewById(R.id.tv5HSpeed);
        TextView tv5HReject = (TextView) parent.findViewById(R.id.tv5HReject);

        TextView tvUpdateTime = (TextView) parent.findViewById(R.id.tvUpdateTime);
        TextView tvWorkerName = (TextView) parent.findViewById(R.id.tvWorkerName);

        TextView tv5MSpeedLabel = (TextView) parent.findViewById(R.id.tv5MSpeedLabel);
        TextView tv5MRejectLabel = (TextView) parent.findViewById(R.id.tv5MRejectLabel);
        TextView tv30MSpeedLabel = (TextView) parent.findViewById(R.id.tv30MSpeedLabel);
        TextView tv30MRejectLabel = (TextView) parent.findViewById(R.id.tv30MRejectLabel);
        TextView tv5HSpeedLabel = (TextView) parent.findViewById(R.id.tv5HSpeedLabel);
        TextView tv5HRejectLabel = (TextView) parent.findViewById(R.id.tv5HRejectLabel);

        // views and labels are parallel arrays indexed by sortIndex. Index 0 is the worker name in
        // both, and indexes 1 to 6 hold 5M speed, 5M reject, 30M speed, 30M reject, 5H speed and
        // 5H reject.
        TextView[] views = {
                tvWorkerName, tv5MSpeed, tv5MReject, tv30MSpeed,
                tv30MReject, tv5HSpeed, tv5HReject
        };

        TextView[] labels = {
                tvWorkerName, tv5MSpeedLabel, tv5MRejectLabel, tv30MSpeedLabel, tv30MRejectLabel,
                tv5HSpeedLabel, tv5HRejectLabel
        };

        tvWorkerName.setText(data.getWorkerName());

        tv5MSpeed.setText(String.valueOf(data.getSpeed5M()));
        tv5MReject.setText(String.valueOf(data.getReject5M()));
        tv30MSpeed.setText(String.valueOf(data.getSpeed30M()));
        tv30MReject.setText(String.valueOf(data.getReject30M()));
        tv5HSpeed.setText(String.valueOf(data.getSpeed5H()));
        tv5HReject.setText(String.valueOf(data.getReject5H()));
        tvUpdateTime.setText(String.format(
                getContext().getString(R.string.text_update_time),
                data.getUpdateTime()));

        int sortIndex = data.getSortIndex();
        // With NO_SORT the colors and icons are not reset here, so the views keep what the layout
        // or an earlier bind left on them.
        if (data.getSortType() != TypeUtils.NO_SORT) {

            // Any sort type other than SORT_DESC, including unknown values, gets the ascending
            // icon.
            int resId = R.drawable.icon_sort_asc;
            if (data.getSortType() == TypeUtils.SORT_DESC) {
                resId = R.drawable.icon_sort_desc;
            }

            tvWorkerName.setTextColor(ContextCompat.getColor(getContext(), R.color.md_black_1000));
            // Passing 0 for all four drawables removes any icon; the relative variant puts an icon
            // given as the third argument at the end side of the text.
            tvWorkerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            // The loop starts at 1 because index 0 is the name, which is handled separately. Each
            // column is first reset to dark gray with no icon, then the one at sortIndex is
            // switched to blue with the icon; for example, sortIndex 3 highlights the 30M speed
            // value and its label.
            for (int i = 1; i < views.length; i++) {
                views[i].setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                labels[i].setTextColor(ContextCompat.getColor(getContext(), R.color.colorDarkGray));
                labels[i].setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                if (i == sortIndex) {
                    views[i].setTextColor(ContextCompat.getColor(getContext(), R.color.button_blue));
                    labels[i].setTextColor(ContextCompat.getColor(getContext(), R.color.button_blue));
                    labels[i].setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
                }
            }

            // A sortIndex outside 0 to 6 highlights nothing and leaves every column reset.
            if (sortIndex == 0) {
                tvWorkerName.setTextColor(ContextCompat.getColor(getContext(), R.color.button_blue));
                tvWorkerName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
            }
        }
    }
}
