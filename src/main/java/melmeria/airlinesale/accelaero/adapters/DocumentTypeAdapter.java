/*
 * Backs a spinner with a plain list of strings, leaving it to ArrayAdapter to inflate each row
 * from the given layout resource and put one string into it.
 */
package melmeria.airlinesale.accelaero.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner adapter over the travel document type names (passport, national identity card); each
 * row is the given layout, whose root is a TextView.
 */
public class DocumentTypeAdapter extends ArrayAdapter<String> {

    public DocumentTypeAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
