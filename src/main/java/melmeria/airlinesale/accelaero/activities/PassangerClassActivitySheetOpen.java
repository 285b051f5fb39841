/*
 * Builds a single-choice list of at most two cabin-class names from the shared app data and ticks
 * the row matching the incoming name. A tap returns the chosen name and the cabin code at the same
 * index, then closes the screen. The list position is the only link between a name and its code,
 * so the order of the flight classes in the app data decides which code each name gets.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Cabin class picker over the app data's flight classes; "Class" is the current class name. The
 * result carries "flag" 0 (chosen), "CLASSNAME" and "CLASS", the cabin code sent in the search:
 * the classes are listed economy first, then business.
 */
public class PassangerClassActivitySheetOpen extends BaseActivity {

    /**
     * Indexed by list position, and its length also caps how many flight classes are listed, so
     * every row has a code.
     */
    private static final String[] CABIN_CODES = {"Y", "C"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(getString(R.string.select_seat_type));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(this);

        final List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getFlightClasses() != null) {
            for (AppData.FlightClass flightClass : appData.getData().getFlightClasses()) {
                // Classes after the second are skipped; for example, three classes in the data
                // give two rows. This keeps names.get(position) and CABIN_CODES[position] in step.
                // Each listed class needs at least one name, because get(0) is read.
                if (names.size() < CABIN_CODES.length) {
                    names.add(flightClass.getNames().get(0).getName());
                }
            }
        }

        ListView listView = findViewById(R.id.lv_select_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // indexOf returns -1 when the extra is missing or matches no row, and then no row is
        // pre-ticked.
        int current = names.indexOf(getIntent().getStringExtra("Class"));
        if (current >= 0) {
            listView.setItemChecked(current, true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent result = new Intent();
            result.putExtra("flag", 0);
            result.putExtra("CLASSNAME", names.get(position));
            result.putExtra("CLASS", CABIN_CODES[position]);
            setResult(RESULT_OK, result);
            finish();
        });
    }
}
