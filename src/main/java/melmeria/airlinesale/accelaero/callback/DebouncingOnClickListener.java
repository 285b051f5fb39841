/*
 * Debounces clicks across the whole app. A single static flag is shared by every instance, so one
 * click blocks all debounced views, not just the tapped one. The flag is turned back on by a task
 * posted to the main looper, which runs after the click currently being handled, and the code
 * expects every click to arrive on the main thread.
 */
package melmeria.airlinesale.accelaero.callback;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Click listener that lets one click through and ignores further clicks on any view until the
 * main thread has handled the current one. Subclasses put their work in doClick.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    /**
     * Not synchronized; the code relies on clicks and the re-enable task both running on the main
     * thread.
     */
    private static boolean enabled = true;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            enabled = false;
            // Posted before doClick, so the flag is re-enabled even if doClick throws, and any
            // work doClick posts runs after the re-enable.
            MAIN.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
