/*
 * Locks a button for sixty seconds, rewriting its text with the seconds left on each one-second
 * tick, then unlocks it and restores the send-code label.
 */
package top.btc.pool.manager;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

import top.btc.pool.R;

public class CountdownButtonManager {

    private Activity context;
    private Button button;

    public CountdownButtonManager(Activity context, Button button) {
        this.context = context;
        this.button = button;
    }

    public void start() {
        this.button.setEnabled(false);
        this.button.setClickable(false);

        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 59,400 ms left shows 59.
                long reSec = millisUntilFinished/1000;
                // The string resource serves as a format pattern taking the seconds as one string
                // argument.
                String text = String.format(context.getString(R.string.btn_text_countdown), String.valueOf(reSec));
                button.setText(text);
            }

            public void onFinish() {
                button.setEnabled(true);
                button.setClickable(true);
                button.setText(context.getString(R.string.btn_send_valid_code));
            }
        }.start();
    }
}
