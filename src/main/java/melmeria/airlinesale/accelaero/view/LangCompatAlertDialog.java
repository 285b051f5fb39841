/*
 * One-button alert built on Dialog. The constructor inflates the layout and keeps its views, the
 * setters write straight into those views, and showMe displays it. Because the setters touch the
 * views directly, they work before or after the dialog is shown.
 */
package melmeria.airlinesale.accelaero.view;

import melmeria.airlinesale.accelaero.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Alert with an icon, a title, a message and one button, laid out by the app so it follows the
 * app language's text direction.
 */
public class LangCompatAlertDialog extends Dialog {

    private final ImageView iconImage;
    private final TextView titleText;
    private final TextView messageText;
    private final TextView positiveButton;

    public LangCompatAlertDialog(Activity activity) {
        super(activity);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lang_compat_alert_dialog);
        // The views can be looked up only after setContentView, so these lookups follow it.
        iconImage = findViewById(R.id.iv_dialog_icon);
        titleText = findViewById(R.id.tv_dialog_title);
        messageText = findViewById(R.id.tv_dialog_message);
        positiveButton = findViewById(R.id.tv_dialog_positive);
    }

    /**
     * Overloads Dialog's setTitle(CharSequence) rather than overriding it: a call with a
     * CharSequence goes to the hidden window title, not to this text view.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setIcon(int iconRes) {
        iconImage.setImageResource(iconRes);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // The button does not dismiss the dialog by itself; the listener has to call dismiss.
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Shows the dialog unless the activity is finishing, when a new window can no longer be added.
     */
    public void showMe(Activity activity) {
        if (!activity.isFinishing()) {
            show();
        }
    }
}
