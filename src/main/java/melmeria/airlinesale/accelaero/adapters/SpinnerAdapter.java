/*
 * Shows SpinnerModel names in a spinner, using the same layout and the same binding for both the
 * closed spinner and its drop-down list. Rows are recycled through convertView, and a new one is
 * inflated only when none is given.
 */
package melmeria.airlinesale.accelaero.adapters;

import melmeria.airlinesale.accelaero.models.SpinnerModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over title codes: each row shows the SpinnerModel's name in the given layout,
 * whose root is a TextView.
 */
public class SpinnerAdapter extends ArrayAdapter<SpinnerModel> {

    /**
     * The layout id is kept for bindRow, which inflates it for both the selected view and the
     * drop-down rows.
     */
    private final int resource;

    public SpinnerAdapter(Context context, int resource, ArrayList<SpinnerModel> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindRow(position, convertView, parent);
    }

    private View bindRow(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }
}
