/*
 * Fills two parallel lists from the shared app data, the Country objects and their first names,
 * and passes the names to showItems. A tap's position indexes back into the Country list, whose
 * fields fill the result before the screen closes. When the app data or its countries are missing,
 * the list is empty and there is nothing to tap.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Country;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Country picker over the app data's countries; "headername" is the title. The result (code 2)
 * carries "NAME", "CODE", "PHONE_CODE", the Country as "DATA", and echoes "specificChildValue" and
 * "selectedTag" so the form knows which passenger row asked.
 */
public class SelectCountryActivity extends SelectItemActivity {

    /**
     * Returned in place of RESULT_OK, so the caller has to check for 2 to see a pick.
     */
    private static final int RESULT_COUNTRY = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country> countries = new ArrayList<>();
        List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getCountries() != null) {
            for (Country country : appData.getData().getCountries()) {
                countries.add(country);
                // Each country needs at least one name, since get(0) is read here and again in the
                // result.
                names.add(country.getNames().get(0).getName());
            }
        }

        showItems(names, position -> {
            Country country = countries.get(position);
            Intent result = new Intent();
            result.putExtra("NAME", country.getNames().get(0).getName());
            result.putExtra("CODE", country.getCode());
            result.putExtra("PHONE_CODE", country.getPhoneCode());
            result.putExtra("DATA", country);
            // Sends back 0 when the caller gave no specificChildValue, and a null selectedTag when
            // none was given.
            result.putExtra("specificChildValue", getIntent().getIntExtra("specificChildValue", 0));
            result.putExtra("selectedTag", getIntent().getStringExtra("selectedTag"));
            setResult(RESULT_COUNTRY, result);
            finish();
        });
    }
}
