/*
 * Binds each bundle line to a TextView, choosing its colour from the soldOut flag and its height
 * from collapseState. The adapter stores the caller's collapseState map itself rather than a copy,
 * so expanded lines survive a new adapter if the caller passes the same map again. A tap flips
 * that line's entry and rebinds only that row.
 */
package melmeria.airlinesale.accelaero.fragments.ticketfare.adapter;

import melmeria.airlinesale.accelaero.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the services included in a fare bundle, one line each. A sold-out bundle shows its lines
 * in the muted colour. Tapping a line expands or collapses it; collapseState holds the expanded
 * lines by position.
 */
public class IncludedBundlesAdapter extends RecyclerView.Adapter<IncludedBundlesAdapter.ViewHolder> {

    /**
     * Height of a collapsed line, in text lines; an expanded line gets Integer.MAX_VALUE instead.
     */
    private static final int COLLAPSED_LINES = 2;
    private final Context context;
    private final List<String> lines;
    private final boolean soldOut;
    private final HashMap<Integer, Boolean> collapseState;

    public IncludedBundlesAdapter(Context context, List<String> lines, boolean soldOut, HashMap<Integer, Boolean> collapseState) {
        this.context = context;
        this.lines = lines;
        this.soldOut = soldOut;
        this.collapseState = collapseState;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_included_bundle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.lineText.setText(lines.get(position));
        holder.lineText.setTextColor(ContextCompat.getColor(context,
                soldOut ? R.color.service_bundles_text_color : R.color.TextViewColor));
        // A missing key counts as collapsed: get() returns null and Boolean.TRUE.equals(null) is
        // false, so new lines start at two text lines.
        boolean expanded = Boolean.TRUE.equals(collapseState.get(position));
        holder.lineText.setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        holder.lineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time because the position passed to onBindViewHolder may no longer
                // hold after the list changes.
                int index = holder.getAdapterPosition();
                // Flips the entry: absent or false becomes true, and true becomes false. For
                // example, a first tap on row 3 stores 3 to true, and the rebind lifts its line
                // limit.
                collapseState.put(index, !Boolean.TRUE.equals(collapseState.get(index)));
                notifyItemChanged(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView lineText;

        public ViewHolder(View itemView) {
            super(itemView);
            lineText = itemView.findViewById(R.id.tv_bundle_line);
        }
    }
}
