/*
 * Text-input dialog built on Dialog. The constructor inflates the layout and keeps its views, and
 * the setters fill them. The caller reads getInput in its confirm listener, decides whether the
 * text is valid, and toggles showError or dismisses. Nothing here validates or closes the dialog
 * on its own.
 */
package melmeria.airlinesale.accelaero.view;

import melmeria.airlinesale.accelaero.R;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Dialog that asks for one line of text, with an icon, a title, a confirm and a cancel button and
 * an error line the caller shows when the text is not valid.
 */
public class LangCompatEditFieldAlertDialog extends Dialog {

    private final ImageView iconImage;
    private final TextView titleText;
    private final EditText inputField;
    private final TextView errorText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public LangCompatEditFieldAlertDialog(Activity activity) {
        super(activity);
        // Needs to run before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.lang_compat_edit_field_dialog);
        iconImage = findViewById(R.id.iv_dialog_icon);
        titleText = findViewById(R.id.tv_dialog_title);
        inputField = findViewById(R.id.et_dialog_input);
        errorText = findViewById(R.id.tv_dialog_error);
        positiveButton = findViewById(R.id.tv_dialog_positive);
        negativeButton = findViewById(R.id.tv_dialog_negative);
    }

    /**
     * An overload taking String, so a CharSequence argument would go to Dialog's own hidden title
     * instead.
     */
    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setIcon(int iconRes) {
        iconImage.setImageResource(iconRes);
    }

    public void setHint(String hint) {
        inputField.setHint(hint);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        // The button only calls the listener; dismissing on success and keeping the dialog open on
        // error are up to the listener.
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        // The cancel button does not close the dialog either unless the listener calls dismiss.
        negativeButton.setOnClickListener(listener);
    }

    /**
     * The entered text without leading and trailing spaces.
     */
    public String getInput() {
        // Trimmed, so input made only of spaces returns "", which callers can treat as empty.
        return inputField.getText().toString().trim();
    }

    public void showError(boolean show) {
        // GONE rather than INVISIBLE, so the hidden error line takes no space and the buttons move
        // up.
        errorText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the dialog unless the activity is finishing, when a new window can no longer be added.
     */
    public void showMe(Activity activity) {
        // Skips showing while the activity finishes; in that case the dialog is silently not
        // shown.
        if (!activity.isFinishing()) {
            show();
        }
    }
}
