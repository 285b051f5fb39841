/*
 * Filters the app data's currencies by the optional carrier list into shownCurrencies, builds one
 * display row for each kept currency, and on a tap returns that currency and closes. The rows and
 * shownCurrencies are filled in the same order, so one list position indexes both. currencyName
 * gives every row and result a label even when a currency has no names.
 */
package melmeria.airlinesale.accelaero.activities;

import melmeria.airlinesale.accelaero.R;
import melmeria.airlinesale.accelaero.app.AirArebiaApplication;
import melmeria.airlinesale.accelaero.models.response.AppData;
import melmeria.airlinesale.accelaero.models.response.Currencies;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Currency picker over the app data's currencies, limited to "carrier_currencies" when given. The
 * result carries "F" (0), "REQ_CODE3" ("CODE-Name") and "CURRENCY" (the name).
 */
public class SelectCurrencyCodeActivity extends BaseActivity {

    /**
     * A field, shared by the filtering in onCreate and the click listener, so a tap reads the same
     * filtered list the adapter was built from.
     */
    private final List<Currencies> shownCurrencies = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_list);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_tittle_toolbar)).setText(intent.getStringExtra("headername"));
        findViewById(R.id.iv_back_toolbar).setOnClickListener(this);

        ArrayList<String> carrierCurrencies = intent.getStringArrayListExtra("carrier_currencies");
        AppData appData = AirArebiaApplication.getAppContext().getAppData();
        if (appData != null && appData.getData() != null) {
            for (Currencies currency : appData.getData().getCurrencies()) {
                // A null carrier list shows every currency. An empty one shows none, because
                // contains is then always false.
                if (carrierCurrencies == null || carrierCurrencies.contains(currency.getCode())) {
                    shownCurrencies.add(currency);
                }
            }
        }

        List<String> rows = new ArrayList<>();
        for (Currencies currency : shownCurrencies) {
            // The row text has spaces around the dash, while REQ_CODE3 below has none.
            rows.add(currency.getCode() + " - " + currencyName(currency));
        }
        ListView listView = findViewById(R.id.lv_select_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Currencies currency = shownCurrencies.get(position);
            Intent result = new Intent();
            result.putExtra("F", 0);
            // Written as code, dash and name with no spaces, in contrast to the displayed row.
            result.putExtra("REQ_CODE3", currency.getCode() + "-" + currencyName(currency));
            result.putExtra("CURRENCY", currencyName(currency));
            setResult(RESULT_OK, result);
            finish();
        });
    }

    /**
     * Falls back to the code when names is null or empty. For example, a currency with no names
     * shows as "CODE - CODE" and returns "CODE-CODE".
     */
    private String currencyName(Currencies currency) {
        return currency.getNames() != null && !currency.getNames().isEmpty() ? currency.getNames().get(0).getName() : currency.getCode();
    }
}
