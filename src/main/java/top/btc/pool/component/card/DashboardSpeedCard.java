/*
 * Dashboard card that shows three hash-rate figures, named for 5-minute, 30-minute and 24-hour
 * windows. setData wraps them in a private Speed holder, and setupInnerViewElements writes each
 * one into its text view. setData must run first, because the setup reads the holder directly.
 */
package top.btc.pool.component.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.gmariotti.cardslib.library.internal.Card;

import top.btc.pool.R;

public class DashboardSpeedCard extends Card {
    Speed speed;
    TextView tv5MSpeed;
    TextView tv30MSpeed;
    TextView tv24HSpeed;

    public DashboardSpeedCard(Context context) {
        this(context, R.layout.layout_dashboard_speed);
    }

    public DashboardSpeedCard(Context context, int innerLayout) {
        super(context, innerLayout);
    }

    public void setData(double speed5M, double speed30M, double speed24H) {
        this.speed = new Speed(speed5M, speed30M, speed24H);
    }

    @Override
    public void setupInnerViewElements(ViewGroup parent, View view) {
        tv5MSpeed = (TextView) parent.findViewById(R.id.tv5MSpeed);
        tv30MSpeed = (TextView) parent.findViewById(R.id.tv30MSpeed);
        tv24HSpeed = (TextView) parent.findViewById(R.id.tv24HSpeed);

        // Values go through String.valueOf with no rounding or unit, so 12.5 shows as "12.5" and 3
        // shows as "3.0". Values of 10,000,000 or more switch to exponent form, such as "1.0E7".
        tv5MSpeed.setText(String.valueOf(speed.getSpeed5M()));
        tv30MSpeed.setText(String.valueOf(speed.getSpeed30M()));
        tv24HSpeed.setText(String.valueOf(speed.getSpeed24H()));
    }

    /**
     * Holder built fresh on each setData call, with all three values passed through the
     * three-argument constructor.
     */
    private class Speed {
        private double speed5M;
        private double speed30M;
        private double speed24H;

        public double getSpeed5M() {
            return speed5M;
        }

        public void setSpeed5M(double speed5M) {
            this.speed5M = speed5M;
        }

        public double getSpeed30M() {
            return speed30M;
        }

        public void setSpeed30M(double speed30M) {
            this.speed30M = speed30M;
        }

        public double getSpeed24H() {
            return speed24H;
        }

        public void setSpeed24H(double speed24H) {
            this.speed24H = speed24H;
        }

        public Speed() {
        }

        public Speed(double speed5M, double speed30M, double speed24H) {
            this.speed5M = speed5M;
            this.speed30M = speed30M;
            this.speed24H = speed24H;
        }
    }
}
