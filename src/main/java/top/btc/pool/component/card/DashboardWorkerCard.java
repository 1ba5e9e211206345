/*
 * Dashboard card that shows worker counts: a total, a running count and a stopped count. setData
 * stores them in a private Worker holder. setupInnerViewElements looks up the three text views and
 * writes each count as a decimal string. setData must run before the views are set up, because the
 * setup reads the holder without checking it.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.R;

public class DashboardWorkerCard extends Card {
    Worker worker;
    TextView tvWorkerTotal;
    TextView tvRunningCount;
    TextView tvStoppedCount;

    public DashboardWorkerCard(Context context) {
        this(context, R.layout.layout_dashboard_worker);
    }

    public DashboardWorkerCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    /**
     * The three counts are stored as given. Nothing checks that running plus stopped equals the
     * total, so a set such as 10, 6 and 3 is shown unchanged.
     */
    public void setData(int totalCount, int runningCount, int stoppedCount) {
        this.worker = new Worker(totalCount, runningCount, stoppedCount);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        tvWorkerTotal = (TextView) parent.findViewById(R.id.tvWorkerTotal);
        tvRunningCount = (TextView) parent.findViewById(R.id.tvRunningCount);
        tvStoppedCount = (TextView) parent.findViewById(R.id.tvStoppedCount);

        // String.valueOf on an int gives plain digits: 42 becomes "42", and a negative count keeps
        // its minus sign.
        tvWorkerTotal.setText(String.valueOf(worker.getTotalCount()));
        tvRunningCount.setText(String.valueOf(worker.getRunningCount()));
        tvStoppedCount.setText(String.valueOf(worker.getStoppedCount()));
    }

    private class Worker {
        private int totalCount;
        private int runningCount;
        private int stoppedCount;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public int getRunningCount() {
            return runningCount;
        }

        public void setRunningCount(int runningCount) {
            this.runningCount = runningCount;
        }

        public int getStoppedCount() {
            return stoppedCount;
        }

        public void setStoppedCount(int stoppedCount) {
            this.stoppedCount = stoppedCount;
        }

        public Worker() {
        }

        public Worker(int totalCount, int runningCount, int stoppedCount) {
            this.totalCount = totalCount;
            this.runningCount = runningCount;
            this.stoppedCount = stoppedCount;
        }
    }
}
