package melmeria.airlinesale.accelaero.fragments;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.listener.TravelDialogBackToParent;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the adult an infant travels with. The picked name is written into the
 * infant's travel-with view, whose tag becomes the adult's position among all adults (Integer).
 * The names still free for other infants go back to the parent: mode 0 is the first pick, 1 a
 * pick for another infant, 2 a change of an earlier pick (the earlier adult becomes free again).
 * The caller's index lists and last pick are not needed here: the free names are passed in.
 */
public class TravelWithDialogFragment extends DialogFragment {

    private final TextView travelWithView;
    private final ArrayList<String> names;
    private final TravelDialogBackToParent listener;
    private final int mode;
    private final ArrayList<String> adultNames;

    public TravelWithDialogFragment(TextView travelWithView, ArrayList<String> names, ArrayList<Integer> indexList,
                                    List<Integer> childIndexList, TravelDialogBackToParent listener, int mode,
                                    String lastPick, ArrayList<String> adultNames) {
        this.travelWithView = travelWithView;
        this.names = names;
        this.listener = listener;
        this.mode = mode;
        this.adultNames = adultNames;
    }

    /**
     * Used by the fragment manager when it recreates the dialog (rotation, restore): the caller's
     * view and listener are gone then, so the dialog closes and the user opens it again.
     */
    public TravelWithDialogFragment() {
        this(null, new ArrayList<>(), null, null, null, 0, null, new ArrayList<>());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (travelWithView == null) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final String[] items = names.toArray(new String[0]);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(getString(R.string.travel_with))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNamePicked(items[which]);
                    }
                })
                .create();
    }

    private void onNamePicked(String name) {
        String previous = travelWithView.getText().toString().trim();
        travelWithView.setText(name);
        travelWithView.setTag(adultNames.indexOf(name));

        ArrayList<String> remaining = new ArrayList<>(names);
        remaining.remove(name);
        if (mode == 2 && !TextUtils.isEmpty(previous) && !previous.equals(name) && !remaining.contains(previous)) {
            remaining.add(previous);
        }
        if (mode == 0) {
            ArrayList<Integer> remainingIndexes = new ArrayList<>();
            for (String remainingName : remaining) {
                remainingIndexes.add(adultNames.indexOf(remainingName));
            }
            listener.travelDialogBackToParent(name, remaining, remainingIndexes);
        } else {
            listener.travelDialogBackToParent(name, remaining);
        }
    }
}
