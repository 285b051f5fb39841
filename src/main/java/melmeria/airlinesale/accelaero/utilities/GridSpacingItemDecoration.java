/*
 * Adds space around RecyclerView grid items. getItemOffsets takes the item's adapter position,
 * derives its column as position modulo spanCount, and sets the left and right insets from the
 * spacing with a divisor of three. With includeEdge, the top inset comes from two dimension
 * resources read through the stored activity: the larger one for the first three positions and the
 * small one for the rest.
 */
package melmeria.airlinesale.accelaero.utilities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.activities.BaseActivity;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private BaseActivity activity;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, BaseActivity activity) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        int veticalColum = position / 3; // item row

        int small = (int) activity.getResources().getDimensionPixelSize(R.dimen._1sdp);
        int medium = (int) activity.getResources().getDimensionPixelSize(R.dimen._12sdp);

        // offsets are spread over three columns
        if (includeEdge) {
            // Integer math multiplies before it divides. With spacing 12: column 0 gets left 12
            // and right 4, column 1 gets left 8 and right 8, and column 2 gets left 4 and right
            // 12.
            outRect.left = spacing - column * spacing / 3;
            outRect.right = (column + 1) * spacing / 3;

            if (position < 3) { // top edge
                outRect.top = medium;
            } else {
                outRect.top = small;
            }
            outRect.bottom = 0; // item bottom
        } else {
            outRect.left = column * spacing / 3;
            outRect.right = spacing - (column + 1) * spacing / 3;
            // The first three positions keep whatever top value outRect already holds, because top
            // is set only from the fourth item on.
            if (position >= 3) {
                outRect.top = spacing; // item top
            }
        }
    }
}
