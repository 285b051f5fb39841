/*
 * DialogFragment showing a title, an optional icon and one button for a route's baggage rates. The
 * setters only store values in fields, and onCreateView copies them onto the inflated layout.
 * Setters must therefore run before the view is created, and later calls do not change a shown
 * dialog. The fields are not saved in arguments or state, so after the system recreates the
 * fragment they are back at their defaults.
 */
package melmeria.airlinesale.accelaero.view.baggagerates;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.BaggageRate.BaggageRates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Dialog with the baggage rates of a route. The setters are called before show, so the values are
 * kept in fields and put on the views when the view is created. BaggageRates has no field yet (no
 * code reads one), so the rates are kept but there is nothing per rate to draw.
 */
public class BaggageRatesDialog extends DialogFragment {

    private String title;
    private int iconRes;
    /**
     * Starts as an empty list, so it is never null unless a caller passes null.
     */
    private ArrayList<BaggageRates> baggageRates = new ArrayList<>();
    private String positiveText;
    private View.OnClickListener positiveListener;

    public static BaggageRatesDialog newInstance() {
        return new BaggageRatesDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style has to be in place before the fragment builds its
        // dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_baggage_rates, container, false);
        ((TextView) view.findViewById(R.id.tv_dialog_title)).setText(title);
        // Zero means no icon was set, so the layout's own image stays.
        if (iconRes != 0) {
            ((ImageView) view.findViewById(R.id.iv_dialog_icon)).setImageResource(iconRes);
        }
        TextView positiveButton = view.findViewById(R.id.tv_dialog_positive);
        // A null text, when setPositiveButton was never called, leaves the button label empty.
        positiveButton.setText(positiveText);
        // The dialog is not dismissed by this button unless the listener does it.
        positiveButton.setOnClickListener(positiveListener);
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setBaggageRates(ArrayList<BaggageRates> baggageRates) {
        this.baggageRates = baggageRates;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }
}
