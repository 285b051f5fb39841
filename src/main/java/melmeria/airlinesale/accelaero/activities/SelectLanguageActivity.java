/*
 * Lists the app data's languages through showItems and keeps the Languages objects in a parallel
 * list, so a tapped position maps back to its code. The result code is chosen once from the intent
 * before the list is shown. That code is the only thing that tells the two callers' results apart.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Languages;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Language picker over the app data's languages; "headername" is the title. The result carries
 * "NAME" and "CODE" with code 3, or 401 when "navigation_from" is "signup_screen" (the Air Rewards
 * communication language of the sign-up form).
 */
public class SelectLanguageActivity extends SelectItemActivity {

    /**
     * Both are returned instead of RESULT_OK, so a caller has to match the exact code.
     */
    private static final int RESULT_LANGUAGE = 3;
    private static final int RESULT_SIGN_UP_LANGUAGE = 401;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<Languages> languages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getLanguages() != null) {
            for (Languages language : appData.getData().getLanguages()) {
                languages.add(language);
                // Each language needs at least one name, since the first name is both shown here
                // and returned.
                names.add(language.getNames().get(0).getName());
            }
        }
        // equals is called on the literal, so a missing extra gives RESULT_LANGUAGE with no
        // exception. For example, "signup_screen" yields 401 and any other value yields 3.
        final int resultCode = "signup_screen".equals(getIntent().getStringExtra("navigation_from"))
                ? RESULT_SIGN_UP_LANGUAGE : RESULT_LANGUAGE;

        showItems(names, position -> {
            Languages language = languages.get(position);
            Intent result = new Intent();
            result.putExtra("NAME", language.getNames().get(0).getName());
            result.putExtra("CODE", language.getCode());
            setResult(resultCode, result);
            finish();
        });
    }
}
