/*
 * Click listener that drops taps arriving less than MIN_DELAY_MILLIS after the last accepted one
 * and hands the rest to performClick. Its timing state belongs to the listener instance, so views
 * that share one instance also share the throttle.
 */
package melmeria.airlinesale.accelaero.view;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a tap on to performClick only when at least MIN_DELAY_MILLIS have
 * passed since the last tap it passed on, so a double tap opens the next screen once.
 */
public abstract class SummeryDelayClick implements View.OnClickListener {

    private static final long MIN_DELAY_MILLIS = 1000;
    /**
     * Zero means no tap has been accepted yet, so the first tap always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is unaffected by changes to the wall clock, so a clock change cannot
        // block or release taps.
        long now = SystemClock.elapsedRealtime();
        // Example: taps at 5000, 5600 and 6100 ms; 5600 is dropped (600 < 1000) and 6100 passes
        // (1100 since 5000), since a dropped tap does not move lastClickTime.
        if (lastClickTime != 0 && now - lastClickTime < MIN_DELAY_MILLIS) {
            return;
        }
        lastClickTime = now;
        performClick(v);
    }

    public abstract void performClick(View v);
}
