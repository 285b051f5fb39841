package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Languages;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Language picker over the app data's languages; "headername" is the title. The result carries
 * "NAME" and "CODE" with code 3, or 401 when "navigation_from" is "signup_screen" (the Air Rewards
 * communication language of the sign-up form).
 */
public class SelectLanguageActivity extends BaseActivity {

    private static final int RESULT_LANGUAGE = 3;
    private static final int RESULT_SIGN_UP_LANGUAGE = 401;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_item);
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(getIntent().getStringExtra("headername"));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final List<Languages> languages = new ArrayList<>();
        List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getLanguages() != null) {
            for (Languages language : appData.getData().getLanguages()) {
                languages.add(language);
                names.add(language.getNames().get(0).getName());
            }
        }
        final int resultCode = "signup_screen".equals(getIntent().getStringExtra("navigation_from"))
                ? RESULT_SIGN_UP_LANGUAGE : RESULT_LANGUAGE;

        ListView listView = (ListView) findViewById(R.id.lv_select_item);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Languages language = languages.get(position);
                Intent result = new Intent();
                result.putExtra("NAME", language.getNames().get(0).getName());
                result.putExtra("CODE", language.getCode());
                setResult(resultCode, result);
                finish();
            }
        });
    }
}
