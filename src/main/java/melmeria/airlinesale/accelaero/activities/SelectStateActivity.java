/*
 * Lists the states of a Country read from the intent rather than from the app data, and keeps the
 * State objects in a parallel list so a tapped position maps back to its code. The caller must
 * pass a serialized Country for any row to appear.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.models.response.Country;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * State picker over the states of the Country given as "DATA"; "headername" is the title. The
 * result (code 4) carries "NAME" and "CODE".
 */
public class SelectStateActivity extends SelectItemActivity {

    /**
     * Returned instead of RESULT_OK, so the caller has to match 4 to see a pick.
     */
    private static final int RESULT_STATE = 4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Country.State> states = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // A missing extra, or a country whose states are null, leaves the list empty.
        Country country = (Country) getIntent().getSerializableExtra("DATA");
        if (country != null && country.getStates() != null) {
            for (Country.State state : country.getStates()) {
                states.add(state);
                // Each state needs at least one name, since the first name is both shown and
                // returned.
                names.add(state.getNames().get(0).getName());
            }
        }

        showItems(names, position -> {
            Country.State state = states.get(position);
            Intent result = new Intent();
            result.putExtra("NAME", state.getNames().get(0).getName());
            result.putExtra("CODE", state.getCode());
            setResult(RESULT_STATE, result);
            finish();
        });
    }
}
