package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Nationalities;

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
 * Nationality picker over the app data's nationalities; "headername" is the title. The result
 * (code 1) carries "NAME" and "CODE", and echoes "specificChildValue" and "selectedTag".
 */
public class SelectNationalityActivity extends BaseActivity {

    private static final int RESULT_NATIONALITY = 1;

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

        final List<Nationalities> nationalities = new ArrayList<>();
        List<String> names = new ArrayList<>();
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null && appData.getData().getNationalities() != null) {
            for (Nationalities nationality : appData.getData().getNationalities()) {
                nationalities.add(nationality);
                names.add(nationality.getNames().get(0).getName());
            }
        }

        ListView listView = (ListView) findViewById(R.id.lv_select_item);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Nationalities nationality = nationalities.get(position);
                Intent result = new Intent();
                result.putExtra("NAME", nationality.getNames().get(0).getName());
                result.putExtra("CODE", nationality.getCode());
                result.putExtra("specificChildValue", getIntent().getIntExtra("specificChildValue", 0));
                result.putExtra("selectedTag", getIntent().getStringExtra("selectedTag"));
                setResult(RESULT_NATIONALITY, result);
                finish();
            }
        });
    }
}
