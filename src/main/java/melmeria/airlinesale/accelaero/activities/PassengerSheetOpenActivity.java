/*
 * Keeps three passenger counts in one array, indexed adult 0, child 1 and infant 2, seeded from
 * the intent and shown in three text views in the same order. Each minus or plus button calls
 * changeCount with its index and a step of one, and changeCount refreshes the texts. Done packs
 * the counts into the result and closes the screen, while back goes through onBackPressed.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.utilities.AppConstant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Passenger counts of the search form: adults, children and infants, each with minus and plus.
 * The counts come in as ints under AppConstant.ADULT_COUNT, CHILD_COUNT and INFANT_COUNT; Done
 * returns "flag" "1" and the counts as decimal strings under the same keys.
 */
public class PassengerSheetOpenActivity extends BaseActivity {

    /**
     * The index order must match countTexts, the seeding in onCreate, the switch in onClick and
     * the extras written on Done.
     */
    private final int[] counts = new int[3];
    private TextView[] countTexts;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passenger_sheet);
        Intent intent = getIntent();
        // When the caller sends no counts, the defaults are one adult, no children and no infants.
        counts[0] = intent.getIntExtra(AppConstant.ADULT_COUNT, 1);
        counts[1] = intent.getIntExtra(AppConstant.CHILD_COUNT, 0);
        counts[2] = intent.getIntExtra(AppConstant.INFANT_COUNT, 0);
        // Built after setContentView, because findViewById needs the inflated layout, and before
        // showCounts, which reads this array.
        countTexts = new TextView[]{findViewById(R.id.tv_sheet_adult_count),
                findViewById(R.id.tv_sheet_child_count), findViewById(R.id.tv_sheet_infant_count)};
        int[] buttonIds = {R.id.tv_sheet_adult_minus, R.id.tv_sheet_child_minus, R.id.tv_sheet_infant_minus,
                R.id.tv_sheet_adult_plus, R.id.tv_sheet_child_plus, R.id.tv_sheet_infant_plus,
                R.id.iv_back_list, R.id.btn_sheet_done};
        for (int id : buttonIds) {
            findViewById(id).setOnClickListener(this);
        }
        showCounts();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sheet_adult_minus:
                changeCount(0, -1);
                break;
            case R.id.tv_sheet_child_minus:
                changeCount(1, -1);
                break;
            case R.id.tv_sheet_infant_minus:
                changeCount(2, -1);
                break;
            case R.id.tv_sheet_adult_plus:
                changeCount(0, 1);
                break;
            case R.id.tv_sheet_child_plus:
                changeCount(1, 1);
                break;
            case R.id.tv_sheet_infant_plus:
                changeCount(2, 1);
                break;
            case R.id.iv_back_list:
                onBackPressed();
                break;
            case R.id.btn_sheet_done:
                Intent result = new Intent();
                // These come back as strings, unlike the int extras read in onCreate, so reading
                // them back takes getStringExtra rather than getIntExtra.
                result.putExtra("flag", "1");
                result.putExtra(AppConstant.ADULT_COUNT, String.valueOf(counts[0]));
                result.putExtra(AppConstant.CHILD_COUNT, String.valueOf(counts[1]));
                result.putExtra(AppConstant.INFANT_COUNT, String.valueOf(counts[2]));
                setResult(RESULT_OK, result);
                finish();
                break;
        }
    }

    private void changeCount(int index, int step) {
        // Only a lower bound of zero is kept, and there is no upper limit. For example, adults at
        // 1 minus becomes 0, infants at 0 minus is ignored, and plus always applies.
        if (counts[index] + step >= 0) {
            counts[index] += step;
            showCounts();
        }
    }

    /**
     * Rewrites all three texts, not just the one that changed, so the views always match the
     * array.
     */
    private void showCounts() {
        for (int i = 0; i < counts.length; i++) {
            countTexts[i].setText(String.valueOf(counts[i]));
        }
    }
}
