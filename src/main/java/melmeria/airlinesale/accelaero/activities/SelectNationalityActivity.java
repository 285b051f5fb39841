/*
 * Lists the app data's nationalities through showItems and keeps the Nationalities objects in a
 * parallel list, so a tapped position maps back to its code. The two echoed extras are copied
 * unchanged from the incoming intent, which lets one caller reuse this picker for several rows.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Nationalities;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Nationality picker over the app data's nationalities; "headername" is the title. The result
 * (code 1) carries "NAME" and "CODE", and echoes "specificChildValue" and "selectedTag".
 */
public class SelectNationalityActivity extends SelectItemActivity {

    /**
     * Returned instead of RESULT_OK, so the caller has to match 1 to see a pick.
     */
    private static final int RESULT_NATIONALITY = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Nationalities> nationalities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getNationalities() != null) {
            for (Nationalities nationality : appData.getData().getNationalities()) {
                nationalities.add(nationality);
                // get(0) requires each nationality to have a name, and that first name is both
                // shown and returned.
                names.add(nationality.getNames().get(0).getName());
            }
        }

        showItems(names, position -> {
            Nationalities nationality = nationalities.get(position);
            Intent result = new Intent();
            result.putExtra("NAME", nationality.getNames().get(0).getName());
            result.putExtra("CODE", nationality.getCode());
            // Sends back 0 when the caller gave no value, and a null tag when none was given.
            result.putExtra("specificChildValue", getIntent().getIntExtra("specificChildValue", 0));
            result.putExtra("selectedTag", getIntent().getStringExtra("selectedTag"));
            setResult(RESULT_NATIONALITY, result);
            finish();
        });
    }
}
