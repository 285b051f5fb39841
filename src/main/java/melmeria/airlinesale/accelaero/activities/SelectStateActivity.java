package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.models.response.Country;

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
 * State picker over the states of the Country given as "DATA"; "headername" is the title. The
 * result (code 4) carries "NAME" and "CODE".
 */
public class SelectStateActivity extends BaseActivity {

    private static final int RESULT_STATE = 4;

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

        final List<Country.State> states = new ArrayList<>();
        List<String> names = new ArrayList<>();
        Country country = (Country) getIntent().getSerializableExtra("DATA");
        if (country != null && country.getStates() != null) {
            for (Country.State state : country.getStates()) {
                states.add(state);
                names.add(state.getNames().get(0).getName());
            }
        }

        ListView listView = (ListView) findViewById(R.id.lv_select_item);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Country.State state = states.get(position);
                Intent result = new Intent();
                result.putExtra("NAME", state.getNames().get(0).getName());
                result.putExtra("CODE", state.getCode());
                setResult(RESULT_STATE, result);
                finish();
            }
        });
    }
}
