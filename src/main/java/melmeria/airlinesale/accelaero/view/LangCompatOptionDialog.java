/*
 * Two-button question dialog built on Dialog. The constructor inflates the layout and keeps its
 * views. The setters change texts, visibility, colour and font, and showMe displays it. Button
 * texts come from the layout unless a non-null text is passed, and neither button dismisses the
 * dialog by itself.
 */
package melmeria.airlinesale.accelaero.view;

import melmeria.airlinesale.accelaero.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Question with a title, a message and a positive and a negative button. A null button text
 * keeps "Yes" or "No".
 */
public class LangCompatOptionDialog extends Dialog {

    private final TextView titleText;
    private final TextView messageText;
    private final View lineSeparator;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public LangCompatOptionDialog(Activity activity) {
        super(activity);
        // Has to precede setContentView, which would otherwise make the request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lang_compat_option_dialog);
        titleText = findViewById(R.id.tv_dialog_title);
        messageText = findViewById(R.id.tv_dialog_message);
        lineSeparator = findViewById(R.id.view_dialog_separator);
        positiveButton = findViewById(R.id.tv_dialog_positive);
        negativeButton = findViewById(R.id.tv_dialog_negative);
    }

    /**
     * A String overload; Dialog's setTitle(CharSequence) still exists and sets the hidden window
     * title instead.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        // A null text keeps the label from the layout, so callers can change only the listener.
        if (text != null) {
            positiveButton.setText(text);
        }
        // The listener is set even when text is null, and it must dismiss the dialog itself if the
        // tap should close it.
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        if (text != null) {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(listener);
    }

    /**
     * GONE removes the title's space, so the message moves to the top.
     */
    public void setTitleVisibilty(boolean visible) {
        titleText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPositiveVisibilty(boolean visible) {
        // Hiding the positive button leaves the negative one as the only action.
        positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the line between the message and the buttons.
     */
    public void setLineSeparetor(boolean visible) {
        lineSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * colorRes is a colour resource id, resolved through the given context, not a packed colour
     * value.
     */
    public void setNegativeColor(int colorRes, Context context) {
        negativeButton.setTextColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Draws the negative button's text in the app's bold font.
     */
    public void setNegativeStyle(Context context) {
        // Uses the single-argument setTypeface, so the button shows the bold font file with no
        // extra style; the asset is read again on every call.
        negativeButton.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf"));
    }

    /**
     * Shows the dialog unless the activity is finishing, when a new window can no longer be added.
     */
    public void showMe(Activity activity) {
        // Nothing is shown once the activity is finishing.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
